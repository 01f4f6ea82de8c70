/*
 * Reads one page of a transaction list from under data: the transactions, a redirect url and three
 * counts. Simple XML fills the fields directly, and the getters only return them.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.Transaction;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class TransactionListResponse extends BaseResponse {

    @ElementList(name = "transactions", required = false)
    @Path("data")
    private List<Transaction> transactionList;

    @Element(name = "redirecturl", required = false)
    @Path("data")
    private String redirectUrl;

    /**
     * The counts are primitives, so a missing element leaves 0 rather than null. A reply without
     * data, such as an error reply, therefore reads as zero receipts, end index 0 and zero
     * records. totalRecords is a long.
     */
    @Element(name = "totalreceipts", required = false)
    @Path("data")
    private int totalReceipts;

    @Element(name = "endindex", required = false)
    @Path("data")
    private int endIndex;

    @Element(name = "totalrecords", required = false)
    @Path("data")
    private long totalRecords;

    public TransactionListResponse() {
    }

    public List<Transaction> getTransactionList() {
        return transactionList;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTotalReceipts() {
        return totalReceipts;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public long getTotalRecords() {
        return totalRecords;
    }
}
