package com.ralrovio.android.model.objects;

/**
 * Local state of a registration. Stored by name through StatusConverter.
 */
public enum Status {
    NEW,
    UNTRANSFERRED,
    TRANSFERRED,
    IS_TRANSFERRED,
    UNKNOWN
}
