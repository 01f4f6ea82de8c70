/*
 * Reply to a decline; it declares no data, so only the error fields are read.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class DeclineTransactionResponse extends BaseResponse {

    public DeclineTransactionResponse() {
    }
}
