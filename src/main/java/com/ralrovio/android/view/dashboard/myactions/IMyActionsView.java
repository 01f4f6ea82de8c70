/*
 * Lists the calls a presenter makes into the my-actions widget. They set up its entries with a
 * redirect URL, update the receipts count and the username, set the title and background, show a
 * popup of secretary users, and open the full list.
 */
package com.ralrovio.android.view.dashboard.myactions;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;

import java.util.List;

public interface IMyActionsView extends IView {

    void openMyActionList();

    void refresh();

    void setBackground(boolean hasApprovals);

    void setUpMyActions(List<MyActionEntry> entries, String redirectedUrl);

    void setupTitle(boolean hasMultipleSecretaries, String username, boolean hasMyActions);

    void showSecretaryUsersPopup(List<String> secretaryUsers);

    void updateReceiptsCount(int count);

    void updateUsername(String name);
}
