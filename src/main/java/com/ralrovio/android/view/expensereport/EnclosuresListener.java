package com.ralrovio.android.view.expensereport;

import com.ralrovio.android.model.objects.Transaction;

/**
 * Lets a transaction list ask whether to flag an enclosure error and report taps.
 */
public interface EnclosuresListener {
    boolean needToShowEnclosureDimsError(Transaction transaction);
    void onEnclosureClick(Transaction transaction);
}
