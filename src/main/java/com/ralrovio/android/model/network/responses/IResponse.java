package com.ralrovio.android.model.network.responses;

/**
 * The error part every server reply carries. "OK" in the error code means success; any other
 * code is numeric, with an optional message and a comma-separated list of detail codes.
 */
public interface IResponse {

    String getErrorCode();

    String getErrorMsg();

    String getErrorList();
}
