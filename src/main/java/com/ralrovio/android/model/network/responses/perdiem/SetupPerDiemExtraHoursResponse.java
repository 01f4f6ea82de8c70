/*
 * Maps nothing beyond BaseResponse; with strict off, any other element under root is skipped
 * without error.
 */
package com.ralrovio.android.model.network.responses.perdiem;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupPerDiemExtraHoursResponse extends BaseResponse {

    public SetupPerDiemExtraHoursResponse() {
    }
}
