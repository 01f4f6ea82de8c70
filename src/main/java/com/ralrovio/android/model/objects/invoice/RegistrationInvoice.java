/*
 * Builds the registration XML element with three child elements, transactionid, receipttype and
 * splits, written in that order. The splits element holds every split item directly inside it. The
 * class extends BaseRegistration, but its overrides for status, employee and dimensions do nothing
 * or return fixed values: 0 for status and null for lookups. requestId is transient and is kept
 * only in memory, not in the XML.
 */
package com.ralrovio.android.model.objects.invoice;

import com.ralrovio.android.model.network.requestbodies.invoice.InvoiceSplit;
import com.ralrovio.android.model.objects.BaseRegistration;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Sets the order of the child elements in the output, no matter how the fields are declared.
 */
@Order(elements = {"transactionid", "receipttype", "splits"})
@Root(name = "registration", strict = false)
public class RegistrationInvoice extends BaseRegistration {

    @Element(name = "transactionid", required = false)
    private String  transactionId = "";
    // Starts at 11 with the no-argument constructor; the all-args constructor replaces it with the
    // value passed in.
    @Element(name = "receipttype", required = false)
    private int receiptType = 11;
    // The items are written inline inside one splits element, with no extra list wrapper. Because
    // the list is not required, a null list is left out when writing.
    @ElementList(inline = true, required = false)
    @Path(value = "splits")
    private List<InvoiceSplit> splits;
    // Transient: never part of the XML, so a parsed object leaves this field null.
    @Transient
    private String requestId;

    public RegistrationInvoice() {
    }


    // Always 0, whatever this registration holds.
    @Override
    public int getTransactionStatus() {
        return 0;
    }

    @Override
    public String getEmployee() {
        return null;
    }

    // Ignores its argument, so getEmployee still returns null.
    @Override
    public void setEmployee(String employee) {
    }

    // No-op: dimension values are not stored on this type.
    @Override
    public void updateDimensions(String carClass, String issueCode, String vehicleMake, String licensePlate, String model, String driverCost, String driverHours, String driverDefaultCost, String supplier) {
    }

    // No-op: getDimensionKeyById returns null for every id.
    @Override
    public void setDimensionKeyById(long dimId, String selectedKey) {
    }

    @Override
    public String getDimensionKeyById(long dimId) {
        return null;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<InvoiceSplit> getSplits() {
        return splits;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSplits(List<InvoiceSplit> splits) {
        this.splits = splits;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // Sets every field, including the transient requestId.
    public RegistrationInvoice(String transactionId, int receiptType, List<InvoiceSplit> splits, String requestId) {
        this.transactionId = transactionId;
        this.receiptType = receiptType;
        this.splits = splits;
        this.requestId = requestId;
    }
}
