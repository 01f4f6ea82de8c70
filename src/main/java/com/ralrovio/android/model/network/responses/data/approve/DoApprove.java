/*
 * Reads the transactionid element of a transaction reply; the getter returns null when the server
 * leaves that element out.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "transaction", strict = false)
public class DoApprove {

    @Element(name = "transactionid", required = false)
    private String transactionId;

    public DoApprove() {
    }

    public String getTransactionId() {
        return transactionId;
    }
}
