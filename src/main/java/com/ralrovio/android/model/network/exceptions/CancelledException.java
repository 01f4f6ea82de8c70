package com.ralrovio.android.model.network.exceptions;

import java.io.IOException;

/**
 * A request that was cancelled (cancelAllRequests, a screen closing) rather than failed. Callers
 * stay silent on it.
 */
public class CancelledException extends IOException {

    public CancelledException() {
        super("Canceled");
    }
}
