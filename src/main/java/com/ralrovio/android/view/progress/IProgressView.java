package com.ralrovio.android.view.progress;

/**
 * A progress overlay that can end with a success animation.
 */
public interface IProgressView {

    void showSuccessAnimation();
}
