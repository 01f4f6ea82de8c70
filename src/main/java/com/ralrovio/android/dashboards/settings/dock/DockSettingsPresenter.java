/*
 * Loads and saves the dock's selected and unselected tab bar actions for the user the data manager
 * holds at construction. The two getters return the stored lists for that user's employee id, each
 * wrapped in a new ArrayList. saveTabBarSettings numbers the items of each list from 0 by their
 * current order and joins the selected entries followed by the unselected ones into a single list.
 * It saves that list through the data manager and then finishes the view if one is bound. Whenever
 * the view changes, the presenter gives it a title built from the settings string, with a "behalf
 * of" line when a user is selected.
 */
package com.ralrovio.android.dashboards.settings.dock;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.dock.adapter.TabBarSettingsItem;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DockSettingsPresenter extends BasePresenter<IDockSettingsView, DockSettingsState> {


    public static final String TAG = "TabBarSettings";

    /**
     * The user is read once, in the constructor; both getters use this user's employee id.
     */
    private User user;

    private List<TabBarActionEntity> selectedEntries = new ArrayList<>();
    private List<TabBarActionEntity> unselectedEntries = new ArrayList<>();


    public DockSettingsPresenter(@NonNull Context context) {
        super(context);
        user = dataManager.getUser();
    }

    private SpannableString buildTitle() {
        String settings = getString(R.string.dock_settings);
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(settings);

        if (dataManager.isUserSelected()) {
            String behalfOf = getString(R.string.behalf_of);
            // The name comes from a new getUser call, not from the cached user field.
            String name = dataManager.getUser().getName();
            titleBuilder.append("\n");
            titleBuilder.append(behalfOf).append(" ").append(name);
        }
        SpannableString title = new SpannableString(titleBuilder);
        title.setSpan(new AbsoluteSizeSpan((int) MetricsUtils.convertDpToPixel(18)),
                0, settings.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.mainNewTextDark)),
                0, settings.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return title;
    }

    public List<TabBarActionEntity> getNotSelectedItems() {
        List<TabBarActionEntity> notSelectedActions = dataManager.getNotSelectedTabBarActionEntities(user.getEmployeeId());
        return new ArrayList<>(notSelectedActions);
    }


    public List<TabBarActionEntity> getSelectedItems() {
        List<TabBarActionEntity> selectedActions = dataManager.getSelectedTabBarActionEntities(user.getEmployeeId());
        return new ArrayList<>(selectedActions);
    }

    public void saveTabBarSettings(List<TabBarSettingsItem> selectedItems, List<TabBarSettingsItem> notSelectedItems) {
        // The list is cleared first, so repeated saves do not pile up old entries.
        selectedEntries.clear();
        for (int position = 0; position < selectedItems.size(); position++) {
            TabBarSettingsItem tabBarSettingsItem = selectedItems.get(position);
            // Positions restart at 0 in each list: with 4 selected and 5 unselected items, the
            // positions are 0–3 and 0–4.
            tabBarSettingsItem.setPosition(position);
            selectedEntries.add(tabBarSettingsItem.getTabBarActionEntity());
        }

        unselectedEntries.clear();
        for (int position = 0; position < notSelectedItems.size(); position++) {
            TabBarSettingsItem tabBarSettingsItem = notSelectedItems.get(position);
            tabBarSettingsItem.setPosition(position);
            unselectedEntries.add(tabBarSettingsItem.getTabBarActionEntity());
        }

        List<TabBarActionEntity> allEntries = new ArrayList<>();
        // Selected entries always come before unselected ones in the saved list.
        allEntries.addAll(selectedEntries);
        allEntries.addAll(unselectedEntries);

        dataManager.saveTabBarActionEntities(allEntries);

        // Without a bound view the settings are still saved, but nothing is finished.
        if (isViewBinded()) {
            view().finish();
        }
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // The title is rebuilt each time a view binds.
        view().setupTitle(buildTitle());
    }

    @Override
    protected DockSettingsState createViewState() {
        return new DockSettingsState();
    }
}
