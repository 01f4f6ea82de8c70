package com.google.android.libraries.places.api.net;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places). Its autocomplete
 * answers come from Google's Places service, which cannot be had here (no key, no host); this
 * plain stand-in offers the typed text itself as the one prediction, so an address typed on the
 * route screen can be picked; the directions service (here the stand-in server's directions
 * replacement) then resolves it. Only the members the app calls.
 */
public class PlacesClient {

    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        final String query = request.getQuery();
        List<AutocompletePrediction> predictions = Collections.emptyList();
        if (!TextUtils.isEmpty(query)) {
            predictions = Collections.<AutocompletePrediction>singletonList(new AutocompletePrediction() {
                @Override
                public SpannableString getFullText(CharacterStyle matchStyle) {
                    return new SpannableString(query);
                }
            });
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }
}
