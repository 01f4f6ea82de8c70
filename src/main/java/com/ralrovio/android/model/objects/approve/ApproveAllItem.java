/*
 * Describes one transaction, by id and type, to be placed in an approve-all request. Unlike the
 * parsed approval types, its root does not set strict to false, and only the constructor assigns
 * the fields.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One transaction of an approve-all request.
 */
@Root(name = "transaction")
public class ApproveAllItem {

    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Element(name = "transactiontype", required = false)
    private int transactionType;

    public ApproveAllItem(String transactionId, int transactionType) {
        this.transactionId = transactionId;
        this.transactionType = transactionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getTransactionType() {
        return transactionType;
    }
}
