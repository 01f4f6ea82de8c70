package com.ralrovio.android.view.search;

import android.os.Bundle;

/**
 * Host of an option list shown as a fragment (tablets): takes the values picked in it, with the
 * request code the list was opened for.
 */
public interface FilterFragmentListener {

    void processData(int requestCode, Bundle data);
}
