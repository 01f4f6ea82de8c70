/*
 * Holds the main screen's state on top of BaseState: a count of unsettled items, a running list of
 * history entries, and flags for whether the approval and my-action views were shown. All of its
 * accessors are package-private, so only classes in this package can read or change it.
 */
package com.ralrovio.android.presenter.main;

import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem;

import java.util.ArrayList;

class MainState extends BaseState {
	private long unsettledCount;
	private ArrayList<HistoryItem> historyEntries = new ArrayList<>();
	private boolean approvalShowed;
	private boolean myActionShowed;

	/**
	 * Appends rather than replaces, so clear the list first when reloading.
	 */
	void addHistoryEntries(ArrayList<HistoryItem> entries) {
		historyEntries.addAll(entries);
	}

	void clearHistoryEntries() {
		historyEntries.clear();
	}

	boolean isApprovalShowed() {
		return approvalShowed;
	}

	boolean isMyActionShowed() {
		return myActionShowed;
	}

	void setApprovalShowed(boolean approvalShowed) {
		this.approvalShowed = approvalShowed;
	}

	void setMyActionShowed(boolean myActionShowed) {
		this.myActionShowed = myActionShowed;
	}

	long getUnsettledCount() {
		return unsettledCount;
	}

	void setUnsettledCount(long unsettledCount) {
		this.unsettledCount = unsettledCount;
	}

	void setHistoryLoading(boolean b) {
	}

	void setShowHistoryLoading(boolean b) {
	}
}
