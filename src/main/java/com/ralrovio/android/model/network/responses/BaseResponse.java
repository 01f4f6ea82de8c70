package com.ralrovio.android.model.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The envelope of every server reply: errorcode, errormsg and errorlist sit directly under root,
 * beside the data element that the typed responses read. An error reply carries no data, so
 * every data field of the typed responses is optional.
 */
@Root(name = "root", strict = false)
public class BaseResponse implements IResponse {

    @Element(name = "errorcode", required = false)
    private String errorCode;

    @Element(name = "errormsg", required = false)
    private String errorMsg;

    @Element(name = "errorlist", required = false)
    private String errorList;

    public BaseResponse() {
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getErrorList() {
        return errorList;
    }
}
