/*
 * Single-method callback interface that passes a failure's Throwable to its implementer.
 */
package com.ralrovio.android.presenter.Initial;

public interface OnUpdatedFailListener {
    void onUpdatedFail(Throwable error);
}
