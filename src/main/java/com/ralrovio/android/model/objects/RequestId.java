package com.ralrovio.android.model.objects;

/**
 * Request id of a registration whose sending has not been confirmed, with the kind it belongs to.
 */
public class RequestId {

    public enum RequestType {
        CAPTURE,
        MILEAGE,
        TIME,
        PERDIEM,
        UNIT,
        ADVANCE
    }

    private String requestId;
    private RequestType requestType;

    public RequestId() {
    }

    public RequestId(String requestId, RequestType requestType) {
        this.requestId = requestId;
        this.requestType = requestType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }
}
