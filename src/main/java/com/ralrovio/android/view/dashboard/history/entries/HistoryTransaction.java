/*
 * Mutable holder for one history registration, filled through setters and read by
 * HistoryRecyclerAdapter when it binds a row. The adapter reads type, name, description, value,
 * date and transactionId. value is already text, so any formatting of the amount has to happen
 * before it is set. No setter checks its input, and every field starts out null or zero.
 */
package com.ralrovio.android.view.dashboard.history.entries;

import com.ralrovio.android.model.objects.FilterType;

import java.util.Date;

/**
 * A registration in the dashboard history: its kind, texts, amount and the ids that open it.
 */
public class HistoryTransaction extends HistoryItem {

    /**
     * Null is allowed; the adapter then shows its fallback icon.
     */
    private FilterType type;
    private String typeParams;
    private String value;
    private String description;
    private String name;
    /**
     * May be null; the adapter then shows an empty date.
     */
    private Date date;
    /**
     * When this is null or empty, the adapter's row ignores taps.
     */
    private String transactionId;
    private String transactionParentId;
    /**
     * Stays 0 when it is never set.
     */
    private int transactionStatus;
    private String path;

    public FilterType getType() {
        return type;
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    public String getTypeParams() {
        return typeParams;
    }

    public void setTypeParams(String typeParams) {
        this.typeParams = typeParams;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionParentId() {
        return transactionParentId;
    }

    public void setTransactionParentId(String transactionParentId) {
        this.transactionParentId = transactionParentId;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
