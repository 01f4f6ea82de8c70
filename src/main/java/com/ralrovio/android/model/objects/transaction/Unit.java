/*
 * Maps a unit-based entry to and from the XML element named unit. It adds a unit type key, a rate,
 * a units count, image links, a redirect URL, and the commentreq and origtransaction values to the
 * shared transaction fields. Like TravelPay, it keeps nothing in extras, so the inherited
 * parseExtras and prepareExtras do nothing for it.
 */
package com.ralrovio.android.model.objects.transaction;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "unit", strict = false)
public class Unit extends TransactionEntry {

    @Element(name = "redirecturl", required = false)
    private String redirectUrl;

    /**
     * Read from an imagelinks element whose imagelink children become the list items. For example,
     * two children with text a and b give the list [a, b]. With empty = false, an empty list is
     * not written out as an empty element.
     */
    @ElementList(name = "imagelinks", required = false, empty = false, entry = "imagelink")
    private ArrayList<String> imageLinks;

    @Element(name = "unittypekey", required = false)
    private String unitTypeKey;

    /**
     * rate and units are boxed Doubles read through FormDoubleToStringConverter, so each stays
     * null when its element is absent.
     */
    @Element(name = "rate", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double rate;

    @Element(name = "units", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double units;

    @Element(name = "commentreq", required = false)
    private String commentReq;

    /**
     * An int that starts at 0, so a missing origtransaction element leaves it 0.
     */
    @Element(name = "origtransaction", required = false)
    protected int origTransaction = 0;

    public Unit() {
    }

    public String getCommentReq() {
        return commentReq;
    }

    /**
     * Returns the stored list itself, so edits made through it change this entry.
     */
    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public int getOrigTransaction() {
        return origTransaction;
    }

    public Double getRate() {
        return rate;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getUnitTypeKey() {
        return unitTypeKey;
    }

    public Double getUnits() {
        return units;
    }

    public void setCommentReq(String commentReq) {
        this.commentReq = commentReq;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public void setOrigTransaction(int origTransaction) {
        this.origTransaction = origTransaction;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setUnitTypeKey(String unitTypeKey) {
        this.unitTypeKey = unitTypeKey;
    }

    public void setUnits(Double units) {
        this.units = units;
    }

    /**
     * Passes the 23 shared values to TransactionEntry, then stores the seven unit values. The
     * origTransaction argument replaces the field's 0 starting value.
     */
    public Unit(Long id, String parentId, int recieptType, String recieptName, String declineReason, Date date, String countryIso, String currencyIso, Double amount, String comment, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, String extras, String authorizer, int status, int okToSubmit, String redirectUrl, ArrayList<String> imageLinks, String unitTypeKey, Double rate, Double units, String commentReq, int origTransaction) {
        super(id, parentId, recieptType, recieptName, declineReason, date, countryIso, currencyIso, amount, comment, dim1, dim2, dim3, dim4, dim5, dim6, dim7, dim8, dim9, extras, authorizer, status, okToSubmit);
        this.redirectUrl = redirectUrl;
        this.imageLinks = imageLinks;
        this.unitTypeKey = unitTypeKey;
        this.rate = rate;
        this.units = units;
        this.commentReq = commentReq;
        this.origTransaction = origTransaction;
    }
}
