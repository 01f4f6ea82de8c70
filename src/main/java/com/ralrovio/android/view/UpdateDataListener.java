package com.ralrovio.android.view;

import android.os.Bundle;

/**
 * Host of a fragment that passes back the data picked in it, with the search type it was picked
 * for.
 */
public interface UpdateDataListener {

    void processData(int searchType, Bundle bundle);
}
