/*
 * Simple XML writes this as a transaction element holding the id and the numeric type. equals and
 * hashCode agree, so it works as a key in hash sets and maps.
 */
package com.ralrovio.android.model.objects.export;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A transaction picked for export. Two are equal when id and type match.
 */
@Root(name = "transaction")
public class ExportTransaction {

    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Element(name = "transactiontype", required = false)
    private int transactionType;

    public ExportTransaction(String transactionId, int transactionType) {
        this.transactionId = transactionId;
        this.transactionType = transactionType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ExportTransaction that = (ExportTransaction) obj;
        // TextUtils.equals treats two null ids as equal, so null ids with the same type match.
        return transactionType == that.transactionType && TextUtils.equals(transactionId, that.transactionId);
    }

    @Override
    public int hashCode() {
        // A null id counts as 0, so id null with type 3 hashes to 31*0+3 = 3, in line with equals.
        return 31 * (transactionId != null ? transactionId.hashCode() : 0) + transactionType;
    }
}
