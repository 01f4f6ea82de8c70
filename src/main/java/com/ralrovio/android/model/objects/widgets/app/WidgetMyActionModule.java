package com.ralrovio.android.model.objects.widgets.app;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "module", strict = false)
public class WidgetMyActionModule {

    @Element(name = "transactiontypecode", required = false)
    private int transactionTypeCode;

    @Element(name = "transactionname", required = false)
    private String transactionName;

    @Element(name = "count", required = false)
    private int count;

    public WidgetMyActionModule() {
    }

    public WidgetMyActionModule(int transactionTypeCode, String transactionName, int count) {
        this.transactionTypeCode = transactionTypeCode;
        this.transactionName = transactionName;
        this.count = count;
    }

    public int getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public void setTransactionTypeCode(int transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
