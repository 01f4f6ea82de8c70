/*
 * Reads the transactionid element under the root's data child, in addition to what BaseResponse
 * maps; getTransactionId returns null when that element is missing.
 */
package com.ralrovio.android.model.network.responses.expensereport;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class CreateExpenseReportResponse extends BaseResponse {

    @Element(name = "transactionid", required = false)
    @Path("data")
    private String transactionId;

    public CreateExpenseReportResponse() {
    }

    public String getTransactionId() {
        return transactionId;
    }
}
