/*
 * Reply to a pull-back request, read only for the inherited error fields.
 */
package com.ralrovio.android.model.network.responses;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class PullBackTransactionResponse extends BaseResponse {

    public PullBackTransactionResponse() {
    }
}
