/*
 * Maps one transaction from the detail reply. Each entry kind has its own child element bound to
 * its own field, and entry() folds those fields into a single TransactionEntry. The id is not read
 * from XML and is set only through the constructor or setId.
 */
package com.ralrovio.android.model.objects;

import com.ralrovio.android.model.objects.transaction.Advance;
import com.ralrovio.android.model.objects.transaction.Mileage;
import com.ralrovio.android.model.objects.transaction.PerDiem;
import com.ralrovio.android.model.objects.transaction.Time;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.objects.transaction.TravelPay;
import com.ralrovio.android.model.objects.transaction.Unit;
import com.ralrovio.android.model.objects.transaction.expense.Expense;
import com.ralrovio.android.model.objects.transaction.invoice.Invoice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A transaction as the detail request returns it: its id, the file path it belongs to and its one
 * entry, whose element tells its kind.
 */
@Root(name = "transaction", strict = false)
public class DetailTransaction {

    /**
     * Transient, so the parser never fills it; it comes only from the three-argument constructor
     * or setId.
     */
    @Transient
    private Long id;

    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Element(name = "filepath", required = false)
    private String filePath;

    /**
     * Each of the eight entry fields from here on is optional and stays null unless the reply
     * holds that element.
     */
    @Element(name = "expense", required = false)
    private Expense expense;

    @Element(name = "mileage", required = false)
    private Mileage mileage;

    @Element(name = "time", required = false)
    private Time time;

    @Element(name = "perdiem", required = false)
    private PerDiem perdiem;

    @Element(name = "unit", required = false)
    private Unit unit;

    @Element(name = "advance", required = false)
    private Advance advance;

    @Element(name = "travelpay", required = false)
    private TravelPay travelpay;

    @Element(name = "invoice", required = false)
    private Invoice invoice;

    public DetailTransaction() {
    }

    /**
     * Sets no entry field, so entry() on an object built this way returns null.
     */
    public DetailTransaction(Long id, String transactionId, String filePath) {
        this.id = id;
        this.transactionId = transactionId;
        this.filePath = filePath;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The entry the response carried, or null when it carried none of the known kinds.
     */
    public TransactionEntry entry() {
        // Checked in a fixed order, so if a reply held more than one entry element, the first
        // non-null field here wins; for example, with expense and time both set, the expense is
        // returned.
        if (expense != null) {
            return expense;
        }
        if (mileage != null) {
            return mileage;
        }
        if (time != null) {
            return time;
        }
        if (perdiem != null) {
            return perdiem;
        }
        if (unit != null) {
            return unit;
        }
        if (advance != null) {
            return advance;
        }
        if (travelpay != null) {
            return travelpay;
        }
        if (invoice != null) {
            return invoice;
        }
        // Reached when no entry element was parsed, as for a reply with only transactionid and
        // filepath.
        return null;
    }
}
