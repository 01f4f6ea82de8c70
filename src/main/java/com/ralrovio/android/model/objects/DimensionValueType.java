package com.ralrovio.android.model.objects;

/**
 * Origin of a stored dimension value, in rising priority: loaded with the settings, found by a
 * live search, kept after a failed send, marked as favorite.
 */
public enum DimensionValueType {
    DEFAULT(0),
    TEMP(1),
    SAVED(2),
    FAVORITE(3);

    private final int priority;

    DimensionValueType(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
