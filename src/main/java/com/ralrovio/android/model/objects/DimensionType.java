package com.ralrovio.android.model.objects;

/**
 * How a dimension value is picked: from a list, typed in, or searched on the server.
 */
public enum DimensionType {
    SELECT,
    ENTER,
    LIVE_SEARCH
}
