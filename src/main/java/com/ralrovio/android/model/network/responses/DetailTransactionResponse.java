/*
 * Reads one transaction element from the data part of a reply into a DetailTransaction. On an
 * error reply, or any reply without it, getTransaction returns null.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.DetailTransaction;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class DetailTransactionResponse extends BaseResponse {

    @Element(name = "transaction", required = false)
    @Path("data")
    private DetailTransaction transaction;

    public DetailTransactionResponse() {
    }

    public DetailTransaction getTransaction() {
        return transaction;
    }
}
