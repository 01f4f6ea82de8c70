/*
 * Maps an invoice transaction from an XML element named unit. It adds vendor, invoice number,
 * requestor, VAT and amount figures, image links and a list of Split lines to the shared
 * TransactionEntry fields. All values arrive through the XML annotations, the setters or the full
 * constructor. getSplit gives indexed access to the split list.
 */
package com.ralrovio.android.model.objects.transaction.invoice;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The root element is named unit, not invoice, so this is the element name expected when reading
 * and produced when writing. strict=false skips unknown elements.
 */
@Root(name = "unit", strict = false)
public class Invoice extends TransactionEntry {
    @Element(name = "redirecturl", required = false)
    private String redirectUrl;

    /**
     * An empty list is omitted on write because of empty=false. A missing element leaves the field
     * null.
     */
    @ElementList(name = "imagelinks", entry = "imagelink", required = false, empty = false)
    private ArrayList<String> imageLinks;

    @Element(name = "vendor", required = false)
    private String vendor;

    @Element(name = "invoicenum", required = false)
    private String invoiceNum;

    @Element(name = "requestor", required = false)
    private String requestor;

    /**
     * amountNoVat, vat and totalAmount are each parsed separately through the converter and held
     * as received. Nothing here derives one from the others.
     */
    @Element(name = "amountnovat", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double amountNoVat;

    @Element(name = "vat", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double vat;

    @Element(name = "totalamount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double totalAmount;

    /**
     * Unlike the inline list in SplitCost, these entries sit inside a wrapping splits element,
     * each one named split.
     */
    @ElementList(name = "splits", entry = "split", required = false, empty = false)
    private ArrayList<Split> splits;

    public Double getAmountNoVat() {
        return amountNoVat;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRequestor() {
        return requestor;
    }

    /**
     * Returns null only when no list exists. With a list present, an index outside 0 to size-1
     * throws IndexOutOfBoundsException: with two splits, getSplit(1) returns the second and
     * getSplit(2) throws.
     */
    public Split getSplit(int i) {
        if (splits != null) {
            return splits.get(i);
        }
        return null;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Double getVat() {
        return vat;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAmountNoVat(Double amountNoVat) {
        this.amountNoVat = amountNoVat;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public void setSplits(ArrayList<Split> splits) {
        this.splits = splits;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVat(Double vat) {
        this.vat = vat;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public Invoice() {

    }

    /**
     * The first 23 arguments go unchanged to TransactionEntry. The invoice fields are then stored
     * as given, with imageLinks and splits kept by reference rather than copied.
     */
    public Invoice(Long id, String transactionId, int transactionType, String title, String description, Date date,
                   String referenceCurrency, String referenceCurrencyCode, Double amount, String employee,
                   String employeeName, String approver, String approverName, String department, String project,
                   String costCentre, String location, String category, String reference, String note,
                   String attachment, int isReconciled, int veritaxStatus, String redirectUrl,
                   ArrayList<String> imageLinks, String vendor, String invoiceNum, String requestor,
                   Double amountNoVat, Double vat, Double totalAmount, ArrayList<Split> splits) {
        super(id, transactionId, transactionType, title, description, date, referenceCurrency,
              referenceCurrencyCode, amount, employee, employeeName, approver, approverName,
              department, project, costCentre, location, category, reference, note, attachment,
              isReconciled, veritaxStatus);
        this.redirectUrl = redirectUrl;
        this.imageLinks = imageLinks;
        this.vendor = vendor;
        this.invoiceNum = invoiceNum;
        this.requestor = requestor;
        this.amountNoVat = amountNoVat;
        this.vat = vat;
        this.totalAmount = totalAmount;
        this.splits = splits;
    }
}
