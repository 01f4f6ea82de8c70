package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places). Its autocomplete
 * answers come from Google's Places service, which cannot be had here (no key, no host); this
 * plain stand-in offers the typed text itself as the one prediction, so an address typed on the
 * route screen can be picked; the directions service (here the stand-in server's directions
 * replacement) then resolves it. Only the members the app calls.
 */
public final class FindAutocompletePredictionsResponse {

    private final List<AutocompletePrediction> predictions;

    FindAutocompletePredictionsResponse(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return predictions;
    }
}
