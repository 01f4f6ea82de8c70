/*
 * A plain record with no XML mapping that pairs a transaction id and type code with the decline
 * reason text shown for it.
 */
package com.ralrovio.android.model.objects;

/**
 * Records that the decline reason of a transaction was shown, so it is shown only once per
 * transaction id and type.
 */
public class DeclineReason {

    /**
     * Left null by the three-argument constructor; only the four-argument constructor or setId
     * gives it a value.
     */
    private Long id;

    private String transactionId;

    /**
     * A primitive int, so it is 0 after the no-argument constructor, and 0 is also the code that
     * FilterType maps to Cash.
     */
    private int transactionType;

    private String declineReason;

    public DeclineReason() {
    }

    public DeclineReason(Long id, String transactionId, int transactionType, String declineReason) {
        this.id = id;
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.declineReason = declineReason;
    }

    /**
     * Leaves id null, for a record that does not yet have one.
     */
    public DeclineReason(String transactionId, int transactionType, String declineReason) {
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.declineReason = declineReason;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }
}
