package com.ralrovio.android.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.presenter.SetupLoaded;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.search.approver.ApproverFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The option lists, opened as the forms open them, over the lists the sign-in loaded from the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    /**
     * Local data the sign-in loaded; tests read the signed-in user's employee id and save
     * dimension values through it before opening a list.
     */
    private DataApi data;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts from a fresh sign-in; data is taken only
        // after it has finished.
        SetupLoaded.signIn("nordic", "anna@nordic.example", "Anna-123");
        data = StandInApp.data();
    }

    private SearchListActivity open(int requestCode, Bundle extras) {
        // Extras are merged over the base arguments with putAll, so a key present in both keeps
        // the value from extras.
        Bundle args = BaseOptionsFragment.getBaseArguments(requestCode, null, null);
        args.putAll(extras);
        Intent intent = SearchListActivity.getSettingsActivityIntent(RuntimeEnvironment.getApplication(), args);
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        // Runs work the screen posted while starting, such as filling its list, before the caller
        // reads any rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The option rows now laid out, by the name they show. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.search_list);
        // Measures and lays the list out at a fixed 1080 by 10000 pixels so it attaches child
        // views; the tall height lets every row of these short lists be laid out in one pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps only children that hold an option_value_tv, so approver rows, which show their
            // name in filtered_item_name, never appear in this list.
            if (list.getChildAt(i).findViewById(R.id.option_value_tv) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.option_value_tv)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        for (View row : rows(activity)) {
            if (name.equals(((TextView) row.findViewById(R.id.option_value_tv)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the names on offer, so a missing option shows what was offered
        // instead.
        throw new AssertionError(name + " not in " + names(activity));
    }

    @Test
    public void pickedCountryComesBackToTheForm() {
        // A country pick finishes the screen with RESULT_OK and returns both the code and the
        // display name, here SE and Sweden.
        SearchListActivity activity = open(SearchListConst.COUNTRY_REQUEST_CODE, new Bundle());

        row(activity, "Sweden").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SE", result.getStringExtra(SearchListConst.SELECTED_ITEM_VALUE));
        assertEquals("Sweden", result.getStringExtra(SearchListConst.SELECTED_ITEM_NAME));
    }

    @Test
    public void typedSearchNarrowsTheList() {
        SearchListActivity activity = open(SearchListConst.COUNTRY_REQUEST_CODE, new Bundle());
        assertEquals(3, names(activity).size());

        // The search button is tapped first so the search view is showing; setQuery with submit
        // false filters as if typed, and the idle lets the filter run.
        activity.findViewById(R.id.search_ib).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("Swe", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Sweden"), names(activity));
    }

    /** The approver list, opened as a form's approver row opens it, narrows to the typed name. */
    @Test
    public void typedSearchNarrowsTheApprovers() throws Exception {
        // The approver arguments carry the signed-in user's employee id; the list loads
        // asynchronously, so the test waits for its two approvers.
        Intent intent = SearchListActivity.getSettingsActivityIntent(RuntimeEnvironment.getApplication(), ApproverFragment.getBaseArguments(
                SearchListConst.CHANGE_APPROVER_REQUEST_CODE, null, null, data.getUser().getEmployeeId()));
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_list);
        StandInApp.await(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.search_ib).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("Cec", false);

        StandInApp.await(() -> list.getAdapter().getItemCount() == 1);
        // Called only for its layout pass, so list.getChildAt(0) exists; its result is ignored
        // because approver rows have no option_value_tv.
        rows(activity);
        assertEquals("Cecilie Lund", ((TextView) list.getChildAt(0).findViewById(R.id.filtered_item_name)).getText().toString());
    }

    /** The approver picked before stays the only checked one while the typed name narrows the list. */
    @Test
    public void checkMarkStaysOnThePickedApproverWhileTyping() throws Exception {
        Intent intent = SearchListActivity.getSettingsActivityIntent(RuntimeEnvironment.getApplication(), ApproverFragment.getBaseArguments(
                SearchListConst.CHANGE_APPROVER_REQUEST_CODE, "Bjorn Dahl", null, data.getUser().getEmployeeId()));
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_list);
        StandInApp.await(() -> list.getAdapter().getItemCount() == 2);
        rows(activity);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.check_icon).getVisibility());

        activity.findViewById(R.id.search_ib).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("Cec", false);

        StandInApp.await(() -> list.getAdapter().getItemCount() == 1);
        rows(activity);
        assertEquals("Cecilie Lund", ((TextView) list.getChildAt(0).findViewById(R.id.filtered_item_name)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.check_icon).getVisibility());
    }

    /**
     * Saves, on the level and under the parent value, a favourite and an other value restricted to
     * the key, and two of each whose restriction only holds the key inside a longer one; opens the
     * picker and gives the names of these six that it offers.
     */
    private Set<String> offeredOfRestricted(int requestCode, Bundle extras, String level, String dependantOf,
                                            boolean invoiceAccount, String key) throws Exception {
        // With key MEAL the restrictions are MEAL, MEALS, XMEAL, MEAL, MEALS and XMEAL. Only
        // Breakfast and Canteen match exactly, one a favourite and one not, while the other four
        // hold the key only inside a longer string.
        String[][] values = {{"Breakfast", key}, {"Brunch", key + "S"}, {"Buffet", "X" + key},
                {"Canteen", key}, {"Catering", key + "S"}, {"Coffee", "X" + key}};
        for (int i = 0; i < values.length; i++) {
            DimensionValue value = new DimensionValue();
            value.setDimensionValueId("R-" + i);
            value.setName(values[i][0]);
            value.setLevel(level);
            value.setDependantOf(dependantOf);
            value.setAction("add");
            value.setFilePath("nordic");
            // The first three values, Breakfast, Brunch and Buffet, are favourites, so each pair
            // of expected results crosses the favourite and non-favourite groups.
            value.setUserFavorite(i < 3);
            ArrayList<String> restrictedTo = new ArrayList<>(List.of(values[i][1]));
            // Invoice lists filter on the restricted IMS accounts, while the other lists filter on
            // the restricted accounts.
            if (invoiceAccount) {
                value.setRestrictedToImsAccounts(restrictedTo);
            } else {
                value.setRestrictedToAccounts(restrictedTo);
            }
            data.saveDimensionValue(value);
        }
        SearchListActivity activity = open(requestCode, extras);
        // Waits for both exact matches to show, because the list can still be filling after open
        // returns.
        StandInApp.await(() -> names(activity).contains("Breakfast") && names(activity).contains("Canteen"));
        Set<String> offered = new HashSet<>(names(activity));
        offered.retainAll(Set.of("Breakfast", "Brunch", "Buffet", "Canteen", "Catering", "Coffee"));
        return offered;
    }

    /** A cost type restricting the dimension leaves only the values restricted to it, favourite or not. */
    @Test
    public void costTypeLeavesOnlyItsValuesOnTheLevel() throws Exception {
        Bundle extras = new Bundle();
        // Position 1 with level Dim1 opens the top-level list; the single cost type key MEAL
        // restricts it.
        extras.putLong(SearchListConst.DIM_POSITION, 1);
        extras.putString(SearchListConst.SELECTED_COST_TYPE_KEY, "MEAL");
        assertEquals(Set.of("Breakfast", "Canteen"),
                offeredOfRestricted(SearchListConst.EXPENSES_LEVEL_DIM_REQUEST_CODE, extras, "Dim1", null, false, "MEAL"));
    }

    @Test
    public void costTypeLeavesOnlyItsValuesUnderTheParentValue() throws Exception {
        Bundle extras = new Bundle();
        // Position 2 opens the dependent level; DEPEND_VALUE 100 matches the dependantOf saved on
        // the values, so they fall under this parent.
        extras.putLong(SearchListConst.DIM_POSITION, 2);
        extras.putString(SearchListConst.DEPEND_VALUE, "100");
        extras.putString(SearchListConst.SELECTED_COST_TYPE_KEY, "MEAL");
        assertEquals(Set.of("Breakfast", "Canteen"),
                offeredOfRestricted(SearchListConst.EXPENSES_DPD_DIM_REQUEST_CODE, extras, "Dim2", "100", false, "MEAL"));
    }

    @Test
    public void costTypesOfSeveralRowsLeaveOnlyTheirValuesOnTheLevel() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong(SearchListConst.DIM_POSITION, 1);
        // Several rows are being edited, so their cost types come as a list under
        // SELECTED_COST_TYPE_KEYS instead of the single key.
        extras.putStringArrayList(SearchListConst.SELECTED_COST_TYPE_KEYS, new ArrayList<>(List.of("MEAL")));
        assertEquals(Set.of("Breakfast", "Canteen"),
                offeredOfRestricted(SearchListConst.EDIT_MULTI_LEVEL_DIM_REQUEST_CODE, extras, "Dim1", null, false, "MEAL"));
    }

    @Test
    public void costTypesOfSeveralRowsLeaveOnlyTheirValuesUnderTheParentValue() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong(SearchListConst.DIM_POSITION, 2);
        extras.putString(SearchListConst.DEPEND_VALUE, "100");
        extras.putStringArrayList(SearchListConst.SELECTED_COST_TYPE_KEYS, new ArrayList<>(List.of("MEAL")));
        assertEquals(Set.of("Breakfast", "Canteen"),
                offeredOfRestricted(SearchListConst.EDIT_MULTI_DPD_DIM_REQUEST_CODE, extras, "Dim2", "100", false, "MEAL"));
    }

    /** The invoice split's account restricting the dimension leaves only the values restricted to it. */
    @Test
    public void invoiceAccountLeavesOnlyItsValues() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong(SearchListConst.DIM_POSITION, 1);
        // The split account 6300 is checked against the values' restricted IMS accounts, as
        // invoiceAccount true below selects.
        extras.putString("split_selected_account", "6300");
        assertEquals(Set.of("Breakfast", "Canteen"),
                offeredOfRestricted(SearchListConst.INVOICE_DIM_REQUEST_CODE, extras, "Dim1", null, true, "6300"));
    }

    @Test
    public void liveSearchDimensionIsAnsweredByTheServer() throws Exception {
        List<Dimension> dimensions = data.loadDimensions("nordic");
        // Turns the first dimension into a live-search one and stores it back, so the list shows
        // none of its local values until a query goes to the server.
        dimensions.get(0).setDimensionType(DimensionType.LIVE_SEARCH);
        data.deleteAndSaveDimensions(dimensions, "nordic");
        Bundle extras = new Bundle();
        extras.putLong(SearchListConst.DIM_POSITION, 1);
        SearchListActivity activity = open(SearchListConst.LEVEL_DIM_REQUEST_CODE, extras);
        StandInApp.await(() -> activity.findViewById(R.id.search_view_container).getVisibility() == View.VISIBLE);
        assertFalse(names(activity).contains("Support"));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("sup", true);
        StandInApp.await(() -> names(activity).contains("Support"));

        assertFalse(names(activity).contains("Sales"));
        row(activity, "Support").performClick();
        assertEquals("200", shadowOf(activity).getResultIntent().getStringExtra(SearchListConst.SELECTED_ITEM_VALUE));
    }

    /** The additions list, opened with the trip's saved addition, gives it back when left unchanged. */
    @Test
    public void savedAdditionStaysWhenTheListIsLeft() {
        Bundle extras = new Bundle();
        // The screen opens with passenger as the saved addition for mileage type car; leaving it
        // with back returns RESULT_OK and that same value unchanged.
        extras.putString(SearchListConst.SELECTED_ITEM_VALUE, "passenger");
        extras.putString(SearchListConst.SELECTED_MILEAGE_TYPE, "car");
        SearchListActivity activity = open(SearchListConst.MILEAGE_ADDITIONS_REQUEST_CODE, extras);

        activity.findViewById(R.id.back_ib).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("passenger", shadowOf(activity).getResultIntent().getStringExtra(SearchListConst.SELECTED_ITEM_VALUE));
    }
}
