/*
 * Shows a searchable option list driven by a BaseOptionsPresenter: the presenter pushes items,
 * multi-select mode and split mode into the adapter through the view methods, and the fragment
 * reports selections, favorites and search text back to it. onViewCreated inflates nothing itself;
 * it looks up the views, wires search and the back button, and creates the OptionsAdapter, so the
 * adapter-backed methods need it to have run first. The split tab and split info callbacks are
 * empty, so this screen never shows those bars. Results leave through the host activity's
 * FilterFragmentListener on tablets, with the fragment removing itself, or as a RESULT_OK activity
 * result on phones.
 */
package com.ralrovio.android.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.presenter.search.SplitType;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;
import com.ralrovio.android.view.search.adapters.OptionsAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base fragment for option lists.
 * Here we take care of the most basic functionality, such as selecting items,
 * using search or saving values.
 */
public abstract class BaseOptionsFragment extends BaseFragment<BaseOptionsPresenter>
        implements ISearchFragment, OptionsAdapter.SplitAdapterListener {

    /**
     * Constants
     **/
    public static final String TAG = "BaseFilterFragment";

    /**
     * Views
     **/
    private SearchView searchView;
    private FrameLayout searchContainer;
    private ImageButton backButton, searchButton;

    protected RecyclerView recyclerView;
    protected OptionsAdapter adapter;

    /**
     * Activity listener
     **/
    private FilterFragmentListener filterListener;

    /**
     * requestCode is read back in saveValues to tag tablet results (0 if absent); the two strings
     * may be null and are only written here.
     */
    public static Bundle getBaseArguments(int requestCode, @Nullable String currentlySelectedValue,
                                          @Nullable String displayName) {
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("selected_item_value", currentlySelectedValue);
        args.putString("extra_filepath_key", displayName);
        return args;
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
     * Returns at once without an activity; focus is cleared and the keyboard hidden only when the
     * focused view is an EditText.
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

    @Override
    public void closeActivity() {
        // Tablets remove just this fragment from its host, while phones finish the activity.
        if (isTablet()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Only the adapter's split mode changes here; no row attach tracking is set up.
     */
    @Override
    public void configureAdapter(SplitType splitType, double maxSum) {
        adapter.setSplitActivated(splitType, maxSum);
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
     * When the tablet resource flag is set, the host activity must implement
     * FilterFragmentListener, or a ClassCastException naming it is thrown. On phones
     * filterListener stays null.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleTxt = view.findViewById(R.id.title_tv);

        backButton = view.findViewById(R.id.back_ib);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back runs the presenter's save flow rather than a plain close.
                saveAndExit();
            }
        });
        backButton.setImageResource(R.drawable.ic_delete_25dp);

        searchButton = view.findViewById(R.id.search_ib);
        // searchContainer is assigned below, but it is only read when the button is clicked, after
        // onViewCreated has finished.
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
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering is done by the presenter on each text change; returning true marks the
                // change as handled.
                presenter.onQueryTextChange(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own default handling, so nothing
                // extra happens on submit.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true tells SearchView the close was handled, so with an empty query it
                // does not run its own close behavior; with text present it gets false.
                if (TextUtils.isEmpty(searchView.getQuery())) {
                    return true;
                }
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        // Initialize recyclerView
        recyclerView = view.findViewById(R.id.search_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter gets this fragment as its listener and must exist before addFavoriteItems,
        // setInitialItems or the other adapter calls run.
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

    @Override
    public void saveValues(Bundle result) {
        // On tablets the bundle goes to filterListener under the stored requestCode, and the
        // fragment is removed even without a listener, dropping the result. On phones the bundle's
        // extras are returned as RESULT_OK before the activity finishes.
        if (isTablet()) {
            if (filterListener != null) {
                filterListener.processData(getArguments().getInt("requestCode", 0), result);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            Intent intent = new Intent();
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

    @Override
    public void updateAdapter(List<OptionItem> items, SplitType splitType, double maxSum) {
        // The split mode is set before the items, so the new items are shown under it.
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

    @Override
    public void updateSplitList() {
        // The list is re-sorted before the split sum is recalculated.
        presenter.sortAndUpdatedItems();
        presenter.updateSplitSum();
    }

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

    /**
     * These split display callbacks are empty, so presenter calls to them change nothing on
     * screen.
     */
    @Override
    public void setupSplitTabs(boolean initial, int selCount, int defaultTabId, boolean showAmount) {}

    @Override
    public void updateFullSplitInfo(SplitType splitType, CharSequence formattedSum, int tabId) {}

    @Override
    public void updateScrolledSplitInfo(CharSequence formattedSum, int tabId) {}
}
