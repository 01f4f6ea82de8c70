/*
 * Maps a travel pay entry to and from the XML element named travelpay. It adds a date and time
 * range, a purpose, a redirect URL and enclosures to the shared transaction fields. Because it
 * keeps nothing in extras, the inherited parseExtras and prepareExtras do nothing for it.
 */
package com.ralrovio.android.model.objects.transaction;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown elements are skipped. Each field below is optional and stays null
 * when its element is absent.
 */
@Root(name = "travelpay", strict = false)
public class TravelPay extends TransactionEntry {
    @Element(name = "datefrom", required = false)
    private String dateFrom;

    @Element(name = "timefrom", required = false)
    private String timeFrom;

    /**
     * Unlike Time, which reads dateto into a Long through a converter, this class keeps the
     * element's text as a String.
     */
    @Element(name = "dateto", required = false)
    private String dateTo;

    @Element(name = "timeto", required = false)
    private String timeTo;

    @Element(name = "purpose", required = false)
    private String purpose;

    @Element(name = "redirecturl", required = false)
    private String redirectUrl;

    /**
     * Read from a nested enclosures element, whose content is mapped by the Enclosures class.
     */
    @Element(name = "enclosures", required = false)
    private Enclosures enclosures;

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public Enclosures getEnclosures() {
        return enclosures;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setEnclosures(Enclosures enclosures) {
        this.enclosures = enclosures;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public TravelPay() {
    }

    /**
     * Passes the 23 shared values to TransactionEntry, then stores the seven travel pay values.
     * The extras value is kept as given.
     */
    public TravelPay(Long id, String parentId, int recieptType, String recieptName, String declineReason, Date date, String countryIso, String currencyIso, Double amount, String comment, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, String extras, String authorizer, int status, int okToSubmit, String dateFrom, String timeFrom, String dateTo, String timeTo, String purpose, String redirectUrl, Enclosures enclosures) {
        super(id, parentId, recieptType, recieptName, declineReason, date, countryIso, currencyIso, amount, comment, dim1, dim2, dim3, dim4, dim5, dim6, dim7, dim8, dim9, extras, authorizer, status, okToSubmit);
        this.dateFrom = dateFrom;
        this.timeFrom = timeFrom;
        this.dateTo = dateTo;
        this.timeTo = timeTo;
        this.purpose = purpose;
        this.redirectUrl = redirectUrl;
        this.enclosures = enclosures;
    }
}
