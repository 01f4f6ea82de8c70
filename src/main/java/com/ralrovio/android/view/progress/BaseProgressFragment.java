package com.ralrovio.android.view.progress;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;


/**
 * Base of the full-screen progress overlays added over an activity's content (framework
 * fragments). The overlay takes all touches, so nothing below it can be used while it shows.
 */
public abstract class BaseProgressFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        view.setFocusable(true);
    }
}
