/*
 * Carries one transaction from an approval listing, as the Simple framework reads it from a
 * transaction element. It has a no-argument constructor for the framework and an all-field
 * constructor for building one directly. Accessors only store and return values; no method here
 * checks, converts or derives anything. An absent element leaves the matching int at 0 and any
 * object field at null.
 */
package com.ralrovio.android.model.objects.approve;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.TransactionDateConverter;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * With strict = false, child elements that have no matching field are skipped when reading rather
 * than failing the parse.
 */
@Root(name = "transaction", strict = false)
public class Approval {

    /**
     * The int fields, such as counter, transType and the show flags, stay 0 when their element is
     * missing, so a sent 0 cannot be told apart from an absent element.
     */
    @Element(name = "counter", required = false)
    private int counter;

    @Element(name = "emplname", required = false)
    private String emplName;

    @Element(name = "transemplid", required = false)
    private String transEmplId;

    @Element(name = "transcompid", required = false)
    private String transCompId;

    @Element(name = "transid", required = false)
    private String transId;

    @Element(name = "transtype", required = false)
    private int transType;

    @Element(name = "transname", required = false)
    private String transName;

    @Element(name = "categoryvalue", required = false)
    private String categoryValue;

    /**
     * Parsed by TransactionDateConverter, which, like the value converter, takes effect only when
     * the Persister uses an AnnotationStrategy. The field stays null if the element is absent.
     */
    @Element(name = "date", required = false)
    @Convert(TransactionDateConverter.class)
    private Date date;

    @Element(name = "currency", required = false)
    private String currency;

    @Element(name = "unit", required = false)
    private String unit;

    /**
     * A nullable Double, so a missing value element leaves null rather than 0.
     */
    @Element(name = "value", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double value;

    @Element(name = "heading", required = false)
    private String heading;

    @Element(name = "description1", required = false)
    private String description1;

    @Element(name = "description2", required = false)
    private String description2;

    /**
     * Four int flags taken from the show elements; nothing in this class interprets them beyond
     * storing them.
     */
    @Element(name = "showapprove", required = false)
    private int showApprove;

    @Element(name = "showdecline", required = false)
    private int showDecline;

    @Element(name = "showviolation", required = false)
    private int showViolation;

    @Element(name = "showimages", required = false)
    private int showImages;

    /**
     * Expects an images wrapper element holding imagelink entries, each read as one string in
     * document order. Without the wrapper, the list stays null rather than empty.
     */
    @ElementList(name = "images", entry = "imagelink", required = false)
    private ArrayList<String> images;

    public Approval() {
    }

    /**
     * Stores every argument as given. The images list reference is kept, not copied, so later
     * changes to the caller's list show through getImages.
     */
    public Approval(int counter, String emplName, String transEmplId, String transCompId, String transId, int transType, String transName, String categoryValue, Date date, String currency, String unit, Double value, String heading, String description1, String description2, int showApprove, int showDecline, int showViolation, int showImages, ArrayList<String> images) {
        this.counter = counter;
        this.emplName = emplName;
        this.transEmplId = transEmplId;
        this.transCompId = transCompId;
        this.transId = transId;
        this.transType = transType;
        this.transName = transName;
        this.categoryValue = categoryValue;
        this.date = date;
        this.currency = currency;
        this.unit = unit;
        this.value = value;
        this.heading = heading;
        this.description1 = description1;
        this.description2 = description2;
        this.showApprove = showApprove;
        this.showDecline = showDecline;
        this.showViolation = showViolation;
        this.showImages = showImages;
        this.images = images;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public int getCounter() {
        return counter;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getEmplName() {
        return emplName;
    }

    public String getHeading() {
        return heading;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public int getShowApprove() {
        return showApprove;
    }

    public int getShowDecline() {
        return showDecline;
    }

    public int getShowImages() {
        return showImages;
    }

    public int getShowViolation() {
        return showViolation;
    }

    public String getTransCompId() {
        return transCompId;
    }

    public String getTransEmplId() {
        return transEmplId;
    }

    public String getTransId() {
        return transId;
    }

    public String getTransName() {
        return transName;
    }

    public int getTransType() {
        return transType;
    }

    public String getUnit() {
        return unit;
    }

    public Double getValue() {
        return value;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setEmplName(String emplName) {
        this.emplName = emplName;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setShowApprove(int showApprove) {
        this.showApprove = showApprove;
    }

    public void setShowDecline(int showDecline) {
        this.showDecline = showDecline;
    }

    public void setShowImages(int showImages) {
        this.showImages = showImages;
    }

    public void setShowViolation(int showViolation) {
        this.showViolation = showViolation;
    }

    public void setTransCompId(String transCompId) {
        this.transCompId = transCompId;
    }

    public void setTransEmplId(String transEmplId) {
        this.transEmplId = transEmplId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
