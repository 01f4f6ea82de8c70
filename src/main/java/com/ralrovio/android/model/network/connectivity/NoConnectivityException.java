package com.ralrovio.android.model.network.connectivity;

import java.io.IOException;

/**
 * Thrown by ConnectivityInterceptor when the device has no network, before anything is sent.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No connectivity");
    }
}
