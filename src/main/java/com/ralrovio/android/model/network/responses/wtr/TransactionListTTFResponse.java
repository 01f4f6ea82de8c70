/*
 * Maps a reply that carries a transaction list together with an hrs value, a report id, an
 * approval history and a decline reason. All five are read from under the data element, and each
 * one is optional.
 */
package com.ralrovio.android.model.network.responses.wtr;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class TransactionListTTFResponse extends BaseResponse {

    @ElementList(name = "transactions", required = false)
    @Path("data")
    private List<Transaction> transactionList;

    /**
     * A primitive float, so an absent hrs element leaves 0 and callers cannot tell a missing value
     * from zero hours.
     */
    @Element(name = "hrs", required = false)
    @Path("data")
    private float hrs;

    @Element(name = "reportid", required = false)
    @Path("data")
    private String reportId;

    /**
     * Parsed into an ApprovalHistory object; null when the element is absent, like reportId and
     * declineReason.
     */
    @Element(name = "approvalhistory", required = false)
    @Path("data")
    private ApprovalHistory approvalHistory;

    @Element(name = "declinereason", required = false)
    @Path("data")
    private String declineReason;

    public TransactionListTTFResponse() {
    }

    public List<Transaction> getTransactionList() {
        return transactionList;
    }

    public float getHrs() {
        return hrs;
    }

    public String getReportId() {
        return reportId;
    }

    public ApprovalHistory getApprovalHistory() {
        return approvalHistory;
    }

    public String getDeclineReason() {
        return declineReason;
    }
}
