package com.ralrovio.android.model.objects;

/**
 * How a dimension value is picked: from a list, typed in, or searched on the server.
 */
public enum DimensionType {
    SELECT,
    ENTER,
    LIVE_SEARCH;

    /**
     * Whether this is one of the given types.
     */
    public boolean oneOf(DimensionType... types) {
        for (DimensionType type : types) {
            if (this == type) {
                return true;
            }
        }
        return false;
    }
}
