/*
 * Single-method, no-argument callback interface; implementers react when onUpdatedSuccess is
 * invoked.
 */
package com.ralrovio.android.presenter.Initial;

public interface OnUpdatedSuccessListener {
    void onUpdatedSuccess();
}
