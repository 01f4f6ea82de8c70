package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places). Its autocomplete
 * answers come from Google's Places service, which cannot be had here (no key, no host); this
 * plain stand-in offers the typed text itself as the one prediction, so an address typed on the
 * route screen can be picked; the directions service (here the stand-in server's directions
 * replacement) then resolves it. Only the members the app calls.
 */
public final class FindAutocompletePredictionsRequest {

    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    String getQuery() {
        return query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String query;

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
