package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places). Its autocomplete
 * answers come from Google's Places service, which cannot be had here (no key, no host); this
 * plain stand-in offers the typed text itself as the one prediction, so an address typed on the
 * route screen can be picked; the directions service (here the stand-in server's directions
 * replacement) then resolves it. Only the members the app calls.
 */
public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    /** As the real SDK: initialize must come first. */
    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
