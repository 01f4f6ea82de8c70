package com.ralrovio.android.model.network.exceptions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The server answered, but with an error code other than "OK". It carries that code, the codes of
 * the error list and the server's message.
 */
public class ServerException extends Exception {

    private final int code;
    private final Set<String> errorList;
    private final String errorMsg;

    public ServerException(int code, Collection<String> errorList, String errorMsg) {
        super(errorMsg);
        this.code = code;
        this.errorList = new HashSet<>(errorList);
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public Set<String> getErrorList() {
        return errorList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
