/*
 * Reply to a status update; only the inherited error fields are read, and the rest is ignored.
 */
package com.ralrovio.android.model.network.responses.advance;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class UpdateTransactionStatusResponse extends BaseResponse {

    public UpdateTransactionStatusResponse() {
    }
}
