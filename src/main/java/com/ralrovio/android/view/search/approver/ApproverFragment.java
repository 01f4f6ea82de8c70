/*
 * Shows a filterable list of approvers and hands the tapped approver back to whatever opened the
 * list. getBaseArguments builds the argument bundle that newInstance attaches, and createPresenter
 * passes that bundle to ApproverPresenter, which fills the list through setupApprovers.
 * setupApprovers can only run after onViewCreated, because it uses the recyclerView and adapter
 * assigned there. Text typed into either the options-menu SearchView or the in-layout SearchView
 * goes to the same adapter filter. On tablet layouts the choice goes to the host through
 * FilterFragmentListener and the fragment removes itself; otherwise it becomes the activity result
 * and the activity finishes.
 */
package com.ralrovio.android.view.search.approver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.presenter.search.ApproverPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.search.FilterFragmentListener;
import com.ralrovio.android.view.search.FilterableAdapter;
import com.ralrovio.android.view.widgets.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ApproverFragment extends BaseFragment<ApproverPresenter>
    implements IApproverView {

  /**
   * Returned by getViewTag.
   */
  public static final String TAG = "ApproverFragment";

  private RecyclerView recyclerView;

  /**
   * Created in onViewCreated; the query listeners from bindSearchView dereference it on every text
   * change.
   */
  private FilterableAdapter<Approver> adapter;

  /**
   * Assigned only on tablet layouts in onAttach and stays null on phones, so the item click checks
   * it before use.
   */
  private FilterFragmentListener filterFragmentListener;

  /**
   * Used for two SearchViews, the menu one and the in-layout one, so both filter the same adapter.
   */
  private void bindSearchView(SearchView view) {
    view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already follows each text change.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Each change re-runs the adapter filter, which matches against getFilteredItemName rather
        // than the full name.
        adapter.getFilter().filter(newText);
        return true;
      }
    });
  }

  /**
   * A null or empty filepathKey leaves "extra_filepath_key" out of the bundle rather than storing
   * it empty, while username is stored even when null.
   */
  public static Bundle getBaseArguments(int requestCode, String selectedItemValue,
      String filepathKey, String username) {
    Bundle bundle = new Bundle();
    bundle.putInt("requestCode", requestCode);
    bundle.putString("selected_item_value", selectedItemValue);
    if (!TextUtils.isEmpty(filepathKey)) {
      bundle.putString("extra_filepath_key", filepathKey);
    }
    bundle.putString("extra_username", username);
    return bundle;
  }

  public static ApproverFragment newInstance(Bundle bundle) {
    ApproverFragment fragment = new ApproverFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  protected String getNoneString() {
    return getString(R.string.none);
  }

  /**
   * Older overload of onAttach; it does the same tablet check and cast as the Context overload
   * below.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Check if layout tablet
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    // Phone layouts need no listener because the result goes back through setResult instead.
    if (isTablet) {
      try {
        filterFragmentListener = (FilterFragmentListener) activity;
      } catch (ClassCastException e) {
        // Rethrows with the host's name, so a host that lacks the interface fails at attach time
        // rather than on the first tap.
        throw new ClassCastException(activity.toString()
            + " must implement FilterFragmentListener");
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search_list, menu);

    // The menu's search item must declare an androidx SearchView action view for this cast to
    // hold.
    SearchView view = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
    bindSearchView(view);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // Without this call onCreateOptionsMenu is never invoked and the menu SearchView is never
    // bound.
    setHasOptionsMenu(true);
    return inflater.inflate(R.layout.fragment_search_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.search_list);
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        recyclerView.getContext(),
        DividerItemDecoration.VERTICAL);
    recyclerView.addItemDecoration(dividerItemDecoration);

    // The adapter starts with an empty list; setupApprovers supplies the real items later.
    adapter = new FilterableAdapter<Approver>(getActivity(), new ArrayList<Approver>(), -1) {
      @Override
      protected String getFilteredItemName(Approver item) {
        // Only the text before the first "/" is matched, so "Alpha/Team" filters as "Alpha". A
        // null or empty name gives "", and so does a name of just "/", because split drops the
        // trailing empty strings and returns an empty array.
        String name = item.getApproverName();
        if (!TextUtils.isEmpty(name)) {
          String[] splits = name.split("/");
          if (splits.length > 0) {
            return splits[0];
          }
        }
        return "";
      }
    };
    recyclerView.setAdapter(adapter);

    // SearchListActivity has no action bar: the search opens from the list's own header.
    final View searchContainer = view.findViewById(R.id.search_view_container);
    final SearchView searchView = view.findViewById(R.id.search_view);
    bindSearchView(searchView);
    // The button toggles the search header. Opening it calls setIconified(false) so the field is
    // expanded and ready for typing. Hiding it leaves the current query and filter untouched.
    view.findViewById(R.id.search_ib).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (searchContainer.getVisibility() == View.VISIBLE) {
          searchContainer.setVisibility(View.GONE);
        } else {
          searchContainer.setVisibility(View.VISIBLE);
          searchView.setIconified(false);
        }
      }
    });
    recyclerView.addOnItemTouchListener(
        new RecyclerItemClickListener(getActivity(), recyclerView,
            new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                Approver item = adapter.getItemByPosition(position);
                Bundle bundle = new Bundle();
                // Value and name both hold the full approver name, including any "/" suffix that
                // the filter ignores.
                bundle.putString("selected_item_value", item.getApproverName());
                bundle.putString("selected_item_name", item.getApproverName());

                if (isTablet()) {
                  if (filterFragmentListener != null) {
                    // The requestCode from the arguments, or 0 if absent, lets the host's
                    // processData tell which picker answered. The fragment is then removed from
                    // the screen; if the listener is null, the tap does nothing.
                    filterFragmentListener.processData(getArguments().getInt("requestCode", 0), bundle);
                    getFragmentManager()
                        .beginTransaction()
                        .remove(ApproverFragment.this)
                        .commit();
                  }
                } else {
                  // Phone path: the selection travels as intent extras with RESULT_OK, and the
                  // hosting activity closes.
                  Intent intent = new Intent();
                  intent.putExtras(bundle);
                  getActivity().setResult(Activity.RESULT_OK, intent);
                  getActivity().finish();
                }
              }

            }));

    // scroll to first selected item
    HashSet<Integer> selectedPositions = adapter.getSelectedPositions();
    // Sorts the selected positions ascending and scrolls to the smallest, so {7, 2, 5} scrolls to
    // 2. Subtraction is enough as a comparator because positions are small non-negative ints.
    if (!selectedPositions.isEmpty()) {
      ArrayList<Integer> list = new ArrayList<>(selectedPositions);
      Collections.sort(list, new Comparator<Integer>() {
        @Override
        public int compare(Integer left, Integer right) {
          return left - right;
        }
      });
      recyclerView.scrollToPosition(list.get(0));
    }
  }

  @Override
  public void setupApprovers(List<Approver> approvers, int selectedIndex) {
    // The same selectedIndex both scrolls the list and marks the selection in the adapter.
    recyclerView.scrollToPosition(selectedIndex);
    adapter.setItems(approvers, selectedIndex);
  }

  @Override
  protected ApproverPresenter createPresenter() {
    // The presenter gets the application context and the bundle built by getBaseArguments.
    return new ApproverPresenter(getActivity().getApplicationContext(), getArguments());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Check if layout tablet
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    // The instanceof check means a non-Activity context is skipped instead of failing the cast.
    if (isTablet && context instanceof Activity) {
      try {
        filterFragmentListener = (FilterFragmentListener) context;
      } catch (ClassCastException e) {
        throw new ClassCastException(context.toString()
            + " must implement FilterFragmentListener");
      }
    }
  }

  @Override
  protected String getViewTag() {
    return TAG;
  }
}
