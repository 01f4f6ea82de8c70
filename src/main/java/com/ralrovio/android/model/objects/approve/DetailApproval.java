/*
 * Parses a transaction element that holds an id, an authorizer and one of six typed entities:
 * expense, mileage, per diem, unit, travel pay or invoice. getApprovalEntity hands back whichever
 * entity was filled, typed as the shared BaseApprovalEntity, so callers need not test each field
 * themselves.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An approval's details; the server sends one element named after the transaction kind.
 */
@Root(name = "transaction", strict = false)
public class DetailApproval {

    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Element(name = "authorizer", required = false)
    private String authorizer;

    @Element(name = "expense", required = false)
    private ExpenseApprovalEntity expense;

    @Element(name = "mileage", required = false)
    private MileageApprovalEntity mileage;

    @Element(name = "perdiem", required = false)
    private PerDiemApprovalEntity perDiem;

    @Element(name = "unit", required = false)
    private UnitApprovalEntity unit;

    @Element(name = "travelpay", required = false)
    private TravelPayApprovalEntity travelPay;

    @Element(name = "invoice", required = false)
    private InvoiceApprovalEntity invoice;

    public String getTransactionId() {
        return transactionId;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    /**
     * The entity that was sent, or null when none was.
     */
    public BaseApprovalEntity getApprovalEntity() {
        // Fields are tested in a fixed order and the first non-null one wins. If none is set, the
        // method returns invoice, which is then null.
        if (expense != null) return expense;
        if (mileage != null) return mileage;
        if (perDiem != null) return perDiem;
        if (unit != null) return unit;
        if (travelPay != null) return travelPay;
        return invoice;
    }
}
