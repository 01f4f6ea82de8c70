/*
 * Shows a searchable option list driven by an AsyncOptionsPresenter: the presenter pushes items,
 * selection mode and split settings into the fragment, and the fragment sends clicks, search text
 * and tab changes back to it. onViewCreated looks up the views, wires their listeners and creates
 * the OptionsAdapter, so the view methods that touch the adapter or views need it to have run
 * first. While a split type other than NONE is active, a child attach listener tells the presenter
 * whenever a tagged row enters or leaves the window. Results go to the host activity's
 * FilterFragmentListener on tablets, with the fragment removing itself, and back as an activity
 * result on phones.
 */
package com.ralrovio.android.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.search.AsyncOptionsPresenter;
import com.ralrovio.android.presenter.search.SplitType;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;
import com.ralrovio.android.view.search.adapters.OptionsAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract, so it is only used through subclasses; it is both the view the presenter drives and
 * the listener passed to the OptionsAdapter in onViewCreated.
 */
public abstract class AsyncOptionsFragment extends BaseFragment<AsyncOptionsPresenter> implements
        ISplitVew, OptionsAdapter.SplitAdapterListener {

    /**
     * Constants
     **/
    public static final String TAG = "BaseFilterFragment";
    /**
     * These ids go onto the generated split tab radio buttons, so presenter.onSplitTabClick only
     * ever sees 1, 2 or 3, and setupSplitTabs can only check defaultTabId if it is one of the tabs
     * actually added (3 only when showAmount is true).
     */
    public static final int SPLIT_EVEN_ID = 1;
    public static final int SPLIT_PERCENTAGE_ID = 2;
    public static final int SPLIT_AMOUNT_ID = 3;

    /**
     * Views
     **/
    private SearchView searchView;
    private FrameLayout searchContainer;
    private ImageButton backButton, searchButton;

    private RadioGroup splitTabs;
    private LinearLayout splitInfoLayout;
    private TextView splitValuesText, clearAllText;

    protected RecyclerView recyclerView;
    protected OptionsAdapter adapter;

    /**
     * Activity listener
     **/
    private FilterFragmentListener filterListener;

    /**
     * requestCode is read back in saveValues to tag the tablet result, and 0 is used if it is
     * missing; the two strings are only written here and may be stored as null. Example:
     * getBaseArguments(5, null, "Name") gives requestCode 5 and a null selected_item_value.
     */
    public static Bundle getBaseArguments(int requestCode, @Nullable String currentlySelectedValue,
                                          @Nullable String displayName) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("selected_item_value", currentlySelectedValue);
        args.putString("extra_filepath_key", displayName);
        return args;
    }

    /**
     * Removing before adding keeps the listener registered at most once, because RecyclerView
     * keeps listeners in a list and would report each attach twice otherwise. With NONE nothing is
     * added, so callers remove the listener first and the presenter then gets no row reports.
     */
    private void refreshAttachStateListener(SplitType splitType) {
        if (splitType != SplitType.NONE) {
            recyclerView.removeOnChildAttachStateChangeListener(attachStateListener);
            recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
        }
    }

    @Override
    public void addFavoriteItems(@NotNull List<OptionItem> items) {
        adapter.addFavoriteItems(items);
    }

    @Override
    public void addOtherItems(@NotNull List<OptionItem> items) {
        adapter.addOtherItems(items);
    }

    /**
     * Does nothing when the fragment has no activity or focus is not in an EditText; otherwise it
     * drops focus and hides the soft keyboard for that view's window.
     */
    @Override
    public void clearFocusedEditText() {
        // Clear focus on current EditText
        if (getActivity() == null) return;
        View currentView = getActivity().getCurrentFocus();
        if (currentView instanceof EditText) {
            currentView.clearFocus();

            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    /**
     * On tablets only this fragment is removed from its host; on phones the whole activity is
     * finished.
     */
    @Override
    public void closeActivity() {
        if (isTablet()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            getActivity().finish();
        }
    }

    /**
     * The listener is detached before the adapter switches split mode and is re-added only when
     * splitType is not NONE.
     */
    @Override
    public void configureAdapter(SplitType splitType, double maxSum) {
        recyclerView.removeOnChildAttachStateChangeListener(attachStateListener);
        adapter.setSplitActivated(splitType, maxSum);

        refreshAttachStateListener(splitType);
    }

    /**
     * expand=true shows the search container, hides the search button and opens the SearchView;
     * false does the reverse. searchItemName is not read here.
     */
    @Override
    public void expandSearch(boolean expand, String searchItemName) {
        // Passing false to setQuery means the cleared query is not submitted.
        searchView.setIconified(!expand);
        searchContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(expand ? View.GONE : View.VISIBLE);

        // Clear search text
        searchView.setQuery("", false);
    }

    @Override
    public void hideFavoriteIcons(boolean hide) {
        adapter.setFavoriteVisibility(hide);
    }

    @Override
    public void itemSelected(OptionItem item) {
        presenter.itemSelected(item);
    }

    @Override
    public void maxSplitReached() {
        showErrorBar(getString(R.string.max_split_count_reached));
    }

    /**
     * On tablet resources the host activity must implement FilterFragmentListener, or a
     * ClassCastException naming the activity is thrown. On phones filterListener stays null and
     * results travel through setResult instead.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Safe fragment listener
        if (getResources().getBoolean(R.bool.isTablet)) {
            try {
                filterListener = (FilterFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement FilterFragmentListener");
            }
        }
    }

    /**
     * Tells the presenter when a list item is attached to or detached from the window.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // The tag must be an Integer row index, or the cast throws; rows without a tag
                    // are skipped. An attaching row sends false and a detaching row sends true as
                    // the collapsed flag, together with its index.
                    Integer index = (Integer) view.getTag();
                    if (index == null) return;
                    presenter.showCollapsedSplitInfo(false, index);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    Integer index = (Integer) view.getTag();
                    if (index == null) return;
                    presenter.showCollapsedSplitInfo(true, index);
                }
            };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        return view;
    }

    /**
     * The search button's listener reads searchContainer, which is assigned a few lines later;
     * this works because the field is only read when the button is clicked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleTxt = view.findViewById(R.id.title_tv);

        backButton = view.findViewById(R.id.back_ib);
        // Back takes the save path through the presenter rather than closing directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
        backButton.setImageResource(R.drawable.ic_delete_25dp);

        searchButton = view.findViewById(R.id.search_ib);
        // Toggles the search container; when opening, it also expands the SearchView so the field
        // is ready for input.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide searchView if visible
                if (searchContainer.getVisibility() == View.VISIBLE) {
                    searchContainer.setVisibility(View.GONE);
                } else {
                    searchContainer.setVisibility(View.VISIBLE);
                    searchView.setIconified(false);
                }
            }
        });
        // Initialize search view
        searchContainer = view.findViewById(R.id.search_view_container);
        searchView = view.findViewById(R.id.search_view);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.mainTextSubtitle));
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mainNewTextDark));
        // Every text change goes to the presenter; on submit the field loses focus, the keyboard
        // hides, and the presenter's return value tells SearchView whether the submit was handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                presenter.searchOnTextChange(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                hideKeyboard();
                return presenter.searchOnSubmit(query);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        // Initialize horizontal split tabs
        splitTabs = view.findViewById(R.id.splits_rg);

        // Initialize split info bar
        splitInfoLayout = view.findViewById(R.id.split_info_ll);
        splitValuesText = view.findViewById(R.id.split_values_tv);

        // Initialize clear all button
        clearAllText = view.findViewById(R.id.clear_all_tv);
        // Clearing the selection is left entirely to the presenter, which then pushes the updated
        // state back.
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearSelected();
            }
        });

        recyclerView = view.findViewById(R.id.search_list);
        // Initialize recyclerView
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter is created last and gets this fragment as its listener; addFavoriteItems,
        // setInitialItems and the other adapter calls dereference it.
        adapter = new OptionsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    public void saveAndExit() {
        presenter.onSaveClicked();
    }

    /**
     * On tablets the result goes to filterListener under the stored requestCode (0 if absent), and
     * the fragment is removed even when no listener is set, in which case the result is dropped.
     * On phones the result bundle is copied into the intent's extras and returned as RESULT_OK
     * before the activity finishes.
     */
    @Override
    public void saveValues(Bundle result) {
        Intent intent = new Intent();
        if (isTablet()) {
            if (filterListener != null) {
                filterListener.processData(getArguments().getInt("requestCode", 0), result);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            intent.putExtras(result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void setInitialItems(@NotNull List<OptionItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        adapter.setMultipleSelectionActivated(multiSelect);
    }

    /**
     * The adapter always learns the selection count. When initial is true the tabs are rebuilt:
     * they are made visible only if selCount > 1 but are not hidden here. Otherwise the tab bar is
     * hidden. Example: initial=true, selCount=3, showAmount=false gives two tabs with ids 1 and 2.
     */
    @Override
    public void setupSplitTabs(boolean initial, int selCount, int defaultTabId,
                               boolean showAmount) {
        adapter.setSelectedItemsCount(selCount);
        if (initial) {
            // Show split bar only if more than one item is selected
            if (selCount > 1) {
                splitTabs.setVisibility(View.VISIBLE);
            }
            // The old listener is removed before the tabs are rebuilt and the default is checked,
            // so neither step reaches presenter.onSplitTabClick.
            splitTabs.setOnCheckedChangeListener(null);
            splitTabs.removeAllViews();

            // Create colors for split tabs
            ColorStateList colors = ContextCompat.getColorStateList(getActivity(), R.color.selector_upcoming_tabs);
            ColorStateList noCheckBoxColor = ColorStateList.valueOf(Color.TRANSPARENT);

            // One LayoutParams with width 0 and weight 1 is shared by every tab, so two or three
            // tabs split the row evenly.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            // EVEN button
            RadioButton evenTab = new RadioButton(getActivity());
            // A transparent tint plus setButtonDrawable(0) hide the radio circle, so only the
            // background selector and the tinted text show the checked state.
            CompoundButtonCompat.setButtonTintList(evenTab, noCheckBoxColor);
            evenTab.setBackgroundResource(R.drawable.selector_upcoming_tab);
            evenTab.setButtonDrawable(0);
            evenTab.setText(R.string.evenly);
            evenTab.setTextColor(colors);
            evenTab.setGravity(Gravity.CENTER);
            evenTab.setId(SPLIT_EVEN_ID);
            splitTabs.addView(evenTab, layoutParams);

            // PERCENTAGE button
            RadioButton percentageTab = new RadioButton(getActivity());
            percentageTab.setBackgroundResource(R.drawable.selector_upcoming_tab);
            CompoundButtonCompat.setButtonTintList(percentageTab, noCheckBoxColor);
            percentageTab.setButtonDrawable(0);
            percentageTab.setText(R.string.percentage);
            percentageTab.setTextColor(colors);
            percentageTab.setGravity(Gravity.CENTER);
            percentageTab.setId(SPLIT_PERCENTAGE_ID);
            splitTabs.addView(percentageTab, layoutParams);

            // AMOUNT button
            if (showAmount) {
                RadioButton amountTab = new RadioButton(getActivity());
                amountTab.setBackgroundResource(R.drawable.selector_upcoming_tab);
                CompoundButtonCompat.setButtonTintList(amountTab, noCheckBoxColor);
                amountTab.setButtonDrawable(0);
                amountTab.setText(R.string.amount);
                amountTab.setTextColor(colors);
                amountTab.setGravity(Gravity.CENTER);
                amountTab.setId(SPLIT_AMOUNT_ID);
                splitTabs.addView(amountTab, layoutParams);
            }
            // The default tab is checked before the listener is attached, so only later user taps
            // are reported.
            splitTabs.check(defaultTabId);
            splitTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    presenter.onSplitTabClick(checkedId);
                }
            });
        } else {
            splitTabs.setVisibility(View.GONE);
        }
    }

    /**
     * The split mode is applied before the new items are set, so the items are shown under the new
     * mode.
     */
    @Override
    public void updateAdapter(List<OptionItem> items, SplitType splitType, double maxSum) {
        adapter.setSplitActivated(splitType, maxSum);
        adapter.setItems(items);
    }

    @Override
    public void updateAdapterItems(List<OptionItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void updateFavoriteItem(OptionItem item) {
        presenter.updateFavoriteItem(item);
    }

    /**
     * The net effect is that the info bar is shown when tabId > 1 and hidden otherwise. For
     * example, tabId 1 (SPLIT_EVEN_ID) hides it. For EVEN the sum text becomes INVISIBLE, keeping
     * its space, and for any other type it shows formattedSum.
     */
    @Override
    public void updateFullSplitInfo(SplitType splitType, CharSequence formattedSum, int tabId) {
        // Hide split info unless the count is above one
        if (splitInfoLayout.getVisibility() != View.VISIBLE) {
            splitInfoLayout.setVisibility(View.VISIBLE);
        }
        if (tabId <= 1) {
            splitInfoLayout.setVisibility(View.GONE);
        }

        if (splitType != SplitType.EVEN) {
            splitValuesText.setVisibility(View.VISIBLE);
            splitValuesText.setText(formattedSum);
        } else {
            splitValuesText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bar is shown only for tabId > 1, as in updateFullSplitInfo, but the sum text is always
     * shown here, whatever the split type.
     */
    @Override
    public void updateScrolledSplitInfo(CharSequence formattedSum, int tabId) {
        // Hide split info unless the count is above one
        if (splitInfoLayout.getVisibility() != View.VISIBLE) {
            splitInfoLayout.setVisibility(View.VISIBLE);
        }
        if (tabId <= 1) {
            splitInfoLayout.setVisibility(View.GONE);
        }
        splitValuesText.setVisibility(View.VISIBLE);
        splitValuesText.setText(formattedSum);
    }

    @Override
    public void updateSplitList() {
        presenter.sortAndUpdatedItems();
    }

    /**
     * Tabs stay visible only when initial is true and more than one item is selected. For example,
     * selCount 1 or initial=false hides them.
     */
    @Override
    public void updateSplitTabsVisibility(boolean initial, int selCount) {
        adapter.setSelectedItemsCount(selCount);
        // Show split bar only if more than one item is selected
        if (!initial || selCount <= 1) {
            splitTabs.setVisibility(View.GONE);
        } else {
            splitTabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If an EditText in the activity has focus, only its focus is cleared and the list is not
     * rebound. Otherwise, including when there is no activity, notifyDataSetChanged rebinds every
     * row. The attach listener is detached for the switch and re-added only for split types other
     * than NONE.
     */
    @Override
    public void updateSplitType(SplitType splitType, double maxSum) {
        recyclerView.removeOnChildAttachStateChangeListener(attachStateListener);
        adapter.setSplitActivated(splitType, maxSum);

        // Clear focus on current EditText
        View currentView = getActivity() != null ? getActivity().getCurrentFocus() : null;

        if (getActivity() != null && currentView instanceof EditText) {
            currentView.clearFocus();
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshAttachStateListener(splitType);
    }

    /**
     * Only Activity contexts are cast. On tablets a host that does not implement
     * FilterFragmentListener raises a ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On tablets the hosting activity becomes the listener
        if (getResources().getBoolean(R.bool.isTablet) && (context instanceof Activity)) {
            try {
                filterListener = (FilterFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement FilterFragmentListener");
            }
        }
    }
}
