/*
 * Maps one enclosure element of server XML onto a read-only bean with getters but no setters or
 * declared constructors, so in this class its fields are filled only through XML deserialization.
 * Most fields come straight from child elements, while transactiondate, value and mileagetype pass
 * through converter classes that turn the element text into a Date, a Double and a TripType. Every
 * element is optional and strict is false, so unknown elements are skipped and absent ones leave
 * references null and ints 0.
 */
package com.ralrovio.android.model.objects.transaction;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.TransactionDateConverter;
import com.ralrovio.android.model.network.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.mileage.TripType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

import java.util.ArrayList;
import java.util.Date;

/**
 * A transaction enclosed in a travel pay (expense report), as the server sends it.
 */
@Root(name = "enclosure", strict = false)
public class Enclosure {

    @Element(name = "no", required = false)
    private int no;

    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Element(name = "transactiontype", required = false)
    private int transactionType;

    @Element(name = "transactionname", required = false)
    private String transactionName;

    @Element(name = "header", required = false)
    private String header;

    /**
     * The Convert annotation takes effect only when the Persister is built with an
     * AnnotationStrategy, in which case TransactionDateConverter turns the text into a Date; a
     * missing element leaves null.
     */
    @Element(name = "transactiondate", required = false)
    @Convert(TransactionDateConverter.class)
    private Date transactionDate;

    @Element(name = "currencyiso", required = false)
    private String currencyIso;

    /**
     * Boxed Double read through FormDoubleToStringConverter, so an absent value stays null rather
     * than 0.0 and needs a check before unboxing.
     */
    @Element(name = "value", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double value;

    @Element(name = "unit", required = false)
    private String unit;

    @Element(name = "description1", required = false)
    private String description1;

    @Element(name = "description2", required = false)
    private String description2;

    @Element(name = "account", required = false)
    private String account;

    /**
     * An int flag rather than a boolean; a missing oktosubmit element reads as 0.
     */
    @Element(name = "oktosubmit", required = false)
    private int okToSubmit;

    /**
     * dim1 to dim9 hold the transaction's nine dimension values as plain strings, each null when
     * its element is missing.
     */
    @Element(name = "dim1", required = false)
    private String dim1;

    @Element(name = "dim2", required = false)
    private String dim2;

    @Element(name = "dim3", required = false)
    private String dim3;

    @Element(name = "dim4", required = false)
    private String dim4;

    @Element(name = "dim5", required = false)
    private String dim5;

    @Element(name = "dim6", required = false)
    private String dim6;

    @Element(name = "dim7", required = false)
    private String dim7;

    @Element(name = "dim8", required = false)
    private String dim8;

    @Element(name = "dim9", required = false)
    private String dim9;

    /**
     * Strings from imagelink children inside an imagelinks wrapper; when the wrapper is absent the
     * list is null, so callers must check before iterating.
     */
    @ElementList(name = "imagelinks", entry = "imagelink", required = false, empty = false)
    private ArrayList<String> imageLinks;

    /**
     * Converted to a TripType by TripTypeConverter and left null when the element is absent.
     */
    @Element(name = "mileagetype", required = false)
    @Convert(TripTypeConverter.class)
    private TripType mileageType;

    public int getNo() {
        return no;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public String getHeader() {
        return header;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public Double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getAccount() {
        return account;
    }

    public int getOkToSubmit() {
        return okToSubmit;
    }

    public String getDim1() {
        return dim1;
    }

    public String getDim2() {
        return dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public String getDim9() {
        return dim9;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public TripType getMileageType() {
        return mileageType;
    }
}
