package com.ralrovio.android.model.objects;

/**
 * Role a request is sent with; the server receives the name.
 */
public enum UserType {
    user,
    approver
}
