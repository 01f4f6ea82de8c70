/*
 * Adds no fields to BaseResponse; other elements under root are skipped.
 */
package com.ralrovio.android.model.network.responses.wtr;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SubmitWTRResponse extends BaseResponse {

    public SubmitWTRResponse() {
    }
}
