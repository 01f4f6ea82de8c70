/*
 * Support-library progress overlay base; making its view clickable and focusable keeps touches and
 * focus from reaching the screen below it.
 */
package com.ralrovio.android.view.progress;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Same as BaseProgressFragment, for the support fragment manager.
 */
public abstract class BaseSupProgressFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        view.setFocusable(true);
    }
}
