/*
 * Shows one day of a per diem trip: a day label, an optional date label and a grid of available
 * deductions that the user can switch on or off. The day's LineDetail arrives as a Parcelable
 * argument. It supplies the day id and the chosen deduction ids as a ';'-separated string, and
 * loadDeducts matches those ids against the presenter's list. Each tap adds or removes an entity
 * in selectedDeducts, reports the new id string through the static deductListener, and redraws the
 * grid. The adapter holds the same list objects as the fragment, so its checkmarks follow changes
 * made to those lists in place.
 */
package com.ralrovio.android.view.perdiem.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.presenter.perdiem.DetailPagePresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.perdiem.ExpandableGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailPageFragment extends BaseFragment<DetailPagePresenter> implements IDetailPageView {

    /**
     * Bundle keys for instantiateWithArgs. The trans employee id key is written as a literal in
     * both instantiateWithArgs and createPresenter, so the two strings must stay identical.
     */
    public static final String EXTRA_DAY = "extra_day";
    public static final String EXTRA_DATE = "extra_date";
    public static final String PROFILE_NAME = "profile_name";
    public static final String EXTRA_DETAIL = "extra_detail";
    public static final String MORE_THAN_ONE_DAY = "more_than_one_day";
    public static final String DOMESTIC_TRAVEL = "domestic_travel";
    public static final String EXTRA_COUNTRY = "extra_country";

    private TextView dayText;
    private TextView monthText;
    private ExpandableGridView deductGrid;

    private DeductAdapter deductAdapter;
    private LineDetail lineDetail;
    private List<AvailableDeductEntity> allDeducts = new ArrayList<>();
    private List<AvailableDeductEntity> selectedDeducts = new ArrayList<>();

    /**
     * Stays 0 until onViewCreated copies the id from lineDetail, so selection callbacks before
     * that would report day 0.
     */
    private Long dayId = 0l;

    /**
     * Copies, appends, then clears and refills the same list object rather than reassigning it,
     * because DeductAdapter keeps a reference to selectedDeducts. Duplicates are not checked here,
     * since the click handler only calls this when isSelected is false.
     */
    private void selectDeduct(AvailableDeductEntity item) {
        List<AvailableDeductEntity> newList = new ArrayList<>(selectedDeducts);
        newList.add(item);
        selectedDeducts.clear();
        selectedDeducts.addAll(newList);
        deductListener.setDeduct(dayId, joinDeductIds(newList), dayId);
        deductAdapter.notifyDataSetChanged();
        deductGrid.invalidateViews();
    }

    /**
     * Keeps every entry whose name differs from the item's, so all entries sharing that name are
     * dropped. Matching is by name, not by id.
     */
    private void removeDeduct(AvailableDeductEntity item) {
        List<AvailableDeductEntity> newList = new ArrayList<>();
        for (AvailableDeductEntity deduct : selectedDeducts) {
            if (!deduct.getName().equals(item.getName())) {
                newList.add(deduct);
            }
        }
        selectedDeducts.clear();
        selectedDeducts.addAll(newList);
        deductListener.setDeduct(dayId, joinDeductIds(newList), dayId);
        deductAdapter.notifyDataSetChanged();
        deductGrid.invalidateViews();
    }

    /**
     * Each id is followed by ';', for example ids 3 and 7 give "3;7;" and an empty list gives "".
     * The trailing ';' is harmless on reload because String.split drops trailing empty pieces.
     */
    private String joinDeductIds(List<AvailableDeductEntity> deducts) {
        StringBuilder builder = new StringBuilder();
        for (AvailableDeductEntity deduct : deducts) {
            builder.append(deduct.getId());
            builder.append(";");
        }
        return builder.toString();
    }

    /**
     * Static, so it is shared by every instance, and each instantiateWithArgs call replaces it for
     * all pages. It is not stored in the Bundle, so it is not restored with the arguments.
     */
    private static PerDiemSecondStepFragment.OnDeductSet deductListener;

    /**
     * Use this factory instead of a bare constructor, because onViewCreated and createPresenter
     * read every value from the arguments. lineDetail must be non-null, since onViewCreated
     * dereferences it without a check.
     */
    public static DetailPageFragment instantiateWithArgs(Context context, String day, String date, String profileName,
                                                         LineDetail lineDetail, boolean moreThanOneDay, boolean domesticTravel,
                                                         PerDiemSecondStepFragment.OnDeductSet deductListener, String country, String transEmployeeId) {
        final DetailPageFragment detailPageFragment = (DetailPageFragment) Fragment.instantiate(context, DetailPageFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DAY, day);
        bundle.putString(EXTRA_DATE, date);
        bundle.putString(PROFILE_NAME, profileName);
        bundle.putParcelable(EXTRA_DETAIL, lineDetail);
        bundle.putBoolean(MORE_THAN_ONE_DAY, moreThanOneDay);
        bundle.putBoolean(DOMESTIC_TRAVEL, domesticTravel);
        bundle.putString(EXTRA_COUNTRY, country);
        bundle.putString("extra_trans_employee_id", transEmployeeId);
        DetailPageFragment.deductListener = deductListener;
        detailPageFragment.setArguments(bundle);
        return detailPageFragment;
    }

    /**
     * Same name-based test as DeductAdapter.isSelected. Both must agree, or the checkmark and the
     * tap behaviour diverge.
     */
    private boolean isSelected(AvailableDeductEntity deduct) {
        boolean isSelected = false;
        for (AvailableDeductEntity item : selectedDeducts) {
            if (deduct.getName().equals(item.getName())) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Needs presenter and lineDetail to be ready. Example: addDeduct "3;7;" splits to ["3","7"],
     * and the entities from the presenter whose ids match join the selection in the presenter's
     * order. Ids missing from the presenter's list are silently dropped, and a null or empty
     * string leaves nothing selected.
     */
    private void loadDeducts() {
        // Replaces allDeducts with the presenter's list, so this must run before the adapter is
        // built.
        allDeducts = presenter.getDeducts();
        selectedDeducts.clear();
        List<String> selectedIds = new ArrayList<>();
        if (!TextUtils.isEmpty(lineDetail.getAddDeduct())) {
            selectedIds.addAll(Arrays.asList(lineDetail.getAddDeduct().split(";")));
        }
        for (AvailableDeductEntity deduct : allDeducts) {
            if (selectedIds.contains(deduct.getId())) {
                selectedDeducts.add(deduct);
            }
        }
    }

    @Override
    protected String getViewTag() {
        return DetailPageFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_detail, container, false);
    }

    /**
     * Order matters here: lineDetail and dayId are read first, loadDeducts fills both lists next,
     * and only then is the adapter created around those list objects.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String day = getArguments().getString(EXTRA_DAY);
        String date = getArguments().getString(EXTRA_DATE);
        lineDetail = getArguments().getParcelable(EXTRA_DETAIL);
        dayId = lineDetail.getIdDay();

        dayText = view.findViewById(R.id.txt_day);
        monthText = view.findViewById(R.id.txt_month);

        dayText.setText(day);
        if (!TextUtils.isEmpty(date)) {
            monthText.setVisibility(View.VISIBLE);
            monthText.setText(date);
        } else {
            monthText.setVisibility(View.GONE);
        }

        deductGrid = view.findViewById(R.id.deduct_rv);
        loadDeducts();
        deductAdapter = new DeductAdapter(getActivity(), allDeducts, selectedDeducts);
        deductGrid.setAdapter(deductAdapter);

        deductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes allDeducts, which is the same list the adapter displays.
                if (isSelected(allDeducts.get(position))) {
                    removeDeduct(allDeducts.get(position));
                } else {
                    // Runs only on the change from no selection to one, before the item is added.
                    if (selectedDeducts.size() == 0) {
                        onFirstSelection();
                    }
                    selectDeduct(allDeducts.get(position));
                }
            }
        });


    }

    @Override
    protected DetailPagePresenter createPresenter() {
        // Missing flags fall back to more-than-one-day true and domestic travel false. The
        // application context is passed instead of the activity.
        return new DetailPagePresenter(getActivity().getApplicationContext(), getArguments().getString(PROFILE_NAME),
                getArguments().getBoolean(MORE_THAN_ONE_DAY, true), getArguments().getBoolean(DOMESTIC_TRAVEL, false),
                getArguments().getString(EXTRA_COUNTRY, null), getArguments().getString("extra_trans_employee_id"));
    }

    private void onFirstSelection() {
    }


    /**
     * Inner class sharing the fragment's lists by reference, so it never copies the selection and
     * only needs notifyDataSetChanged after a change.
     */
    public class DeductAdapter extends BaseAdapter {

        private Context context;
        private List<AvailableDeductEntity> deducts;
        private List<AvailableDeductEntity> selected;

        public DeductAdapter(Context context, List<AvailableDeductEntity> deducts, List<AvailableDeductEntity> selected) {
            this.context = context;
            this.deducts = deducts;
            this.selected = selected;
        }

        /**
         * A deduct counts as selected when any selected entry has the same name.
         */
        private boolean isSelected(AvailableDeductEntity deduct) {
            boolean isSelected = false;
            for (AvailableDeductEntity item : selected) {
                if (item.getName().equals(deduct.getName())) {
                    isSelected = true;
                    break;
                }
            }
            return isSelected;
        }

        @Override
        public int getCount() {
            return deducts.size();
        }

        @Override
        public AvailableDeductEntity getItem(int position) {
            return deducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below must reset the icon visibility and the
            // typeface, or a reused row would keep the previous item's state.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_deduct, parent, false);
            }

            TextView name = view.findViewById(R.id.deduct_name);
            ImageView selectedIcon = view.findViewById(R.id.img_selected);
            name.setText(deducts.get(position).getName());
            if (isSelected(getItem(position))) {
                selectedIcon.setVisibility(View.VISIBLE);
                // Keeps the current font family and only adds bold, whereas the unselected branch
                // passes null, which resets to the default family.
                name.setTypeface(name.getTypeface(), Typeface.BOLD);
            } else {
                selectedIcon.setVisibility(View.GONE);
                name.setTypeface(null, Typeface.NORMAL);
            }
            return view;
        }
    }
}
