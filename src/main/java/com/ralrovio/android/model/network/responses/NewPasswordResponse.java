/*
 * Reads the returnmsg string from under data. It is null when absent, and unknown elements are
 * ignored since the root is not strict.
 */
package com.ralrovio.android.model.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class NewPasswordResponse extends BaseResponse {

    @Element(name = "returnmsg", required = false)
    @Path("data")
    private String returnMsg;

    public NewPasswordResponse() {
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
