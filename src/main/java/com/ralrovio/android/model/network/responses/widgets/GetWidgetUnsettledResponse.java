package com.ralrovio.android.model.network.responses.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetUnsettledResponse extends BaseResponse {

    public GetWidgetUnsettledResponse() {
    }
}
