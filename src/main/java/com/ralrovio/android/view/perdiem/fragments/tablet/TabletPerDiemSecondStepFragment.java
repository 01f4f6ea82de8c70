/*
 * Tablet layout of the second step of the trip form: the same header texts and Back and Next
 * buttons as the phone screen, but the days appear as a two-column grid built by DaysDeductAdapter
 * instead of a pager. The presenter is built from the host CreateNewTripActivity's registration
 * and transaction name and the employee id stored by newInstance. The presenter fills the screen
 * through setDestination, setTerm and the setDeducts overload that takes the available deduct
 * list. Deduct choices come back through deductListener to presenter.addDeduct, and the
 * activity-held needUpdateDeducts flag is cleared once a new adapter is in place.
 */
package com.ralrovio.android.view.perdiem.fragments.tablet;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.perdiem.SecondStepPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.PerDiemEntryPage;
import com.ralrovio.android.view.perdiem.fragments.ISecondStepView;

import java.util.ArrayList;
import java.util.List;

public class TabletPerDiemSecondStepFragment extends BaseFragment<SecondStepPresenter>
        implements ISecondStepView {

    public final static String TAG = "PerDiemSecondStepFragment";

    private RecyclerView daysList;
    private TextView countryView;
    private TextView termView;
    private LinearLayout transferLayout;

    /**
     * This callback has no scenario id; the day id and joined deduct string go straight to the
     * presenter.
     */
    OnDeductSet deductListener = new OnDeductSet() {
        @Override
        public void setDeduct(Long dayId, String deduct) {
            presenter.addDeduct(dayId, deduct);
        }
    };

    /**
     * Back gets a -3 dp end margin and Next a -3 dp start margin, so the two buttons overlap where
     * they meet. API 17 is the first level with the relative margin setters, so older devices use
     * right and left margins.
     */
    private void addNavButtons() {
        // Both buttons take weight 1 of the row
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        // With a null parent the inflated root has no layout params of its own; the params passed
        // to addView decide its size.
        FrameLayout backBtn = (FrameLayout) getActivity().
                getLayoutInflater().inflate(R.layout.transfer_button, null, false);

        if (Build.VERSION.SDK_INT >= 17) {
            params.setMarginEnd((int) MetricsUtils.convertDpToPixel(-3));
        } else {
            params.rightMargin = (int) MetricsUtils.convertDpToPixel(-3);
        }

        TextView backLabel = (TextView) backBtn.findViewById(R.id.label);
        backLabel.setText(R.string.back);
        bindBackButton(backLabel);
        backBtn.setBackgroundResource(R.drawable.ic_left_btn);
        ViewCompat.setBackgroundTintList(backBtn,
                ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue)));

        transferLayout.addView(backBtn, params);

        FrameLayout nextBtn = (FrameLayout) getActivity().
                getLayoutInflater().inflate(R.layout.transfer_button, null, false);
        // The next button gets its own layout params, so this start margin stays off the back button.
        params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        if (Build.VERSION.SDK_INT >= 17) {
            params.setMarginStart((int) MetricsUtils.convertDpToPixel(-3));
        } else {
            params.leftMargin = (int) MetricsUtils.convertDpToPixel(-3);
        }
        TextView nextLabel = (TextView) nextBtn.findViewById(R.id.label);
        nextLabel.setText(R.string.next);
        bindNextButton(nextLabel);
        nextBtn.setBackgroundResource(R.drawable.ic_right_btn);
        ViewCompat.setBackgroundTintList(nextBtn,
                ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue)));
        transferLayout.addView(nextBtn, params);
    }

    /**
     * Tapping the Back label asks the host activity to show its page 0 with the animation flag
     * set.
     */
    private void bindBackButton(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateNewTripActivity) getActivity()).setCurrentItem(0, true);
            }
        });
    }

    /**
     * Tapping the Next label asks the host activity to show its page 2.
     */
    private void bindNextButton(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateNewTripActivity) getActivity()).setCurrentItem(2, true);
            }
        });
    }

    @Override
    public void setDeducts(ArrayList<PerDiemEntryPage> pages, String scenarioId) {

    }

    /**
     * Each call builds a new adapter from the given lists. This replaces the old one along with
     * every card's unsaved grid state, then clears the activity's update flag.
     */
    @Override
    public void setDeducts(ArrayList<PerDiemEntryPage> pages, List<AvailableDeductEntity> availableDeductEntities) {
        DaysDeductAdapter adapter = new DaysDeductAdapter(pages, availableDeductEntities, deductListener);
        daysList.setAdapter(adapter);
        setNeedUpdateDeducts(false);
    }

    @Override
    public void setDestination(String s) {
        countryView.setText(s);
    }

    @Override
    public void setTerm(String s) {
        termView.setText(s);
    }

    /**
     * The id is kept in the arguments under the key createPresenter reads, so it survives the
     * fragment being recreated.
     */
    public static TabletPerDiemSecondStepFragment newInstance(String memberId) {

        Bundle args = new Bundle();
        TabletPerDiemSecondStepFragment fragment = new TabletPerDiemSecondStepFragment();
        args.putString("extra_trans_employee_id", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setNeedUpdateDeducts(boolean need) {
        ((CreateNewTripActivity) getActivity()).setNeedUpdateDeducts(need);
    }

    /**
     * Reads the flag from the host activity. This cast, like the others, fails with
     * ClassCastException under any other activity.
     */
    @Override
    public boolean getNeedUpdateDeducts() {

        return ((CreateNewTripActivity) getActivity()).getNeedUpdateDeducts();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_step_grid, container, false);
    }

    /**
     * The views are looked up before the layout manager and nav buttons are set, since both steps
     * use them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countryView = view.findViewById(R.id.tv_country);
        termView = view.findViewById(R.id.tv_term);
        daysList = view.findViewById(R.id.days_deducts_rv);

        // Two columns filled row by row. For example, 5 days make 3 rows, and the last row holds a
        // single card, the one showing the padding view.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        daysList.setLayoutManager(layoutManager);

        transferLayout = view.findViewById(R.id.transfer_btn_layout);
        addNavButtons();

    }

    /**
     * A refresh happens only when the page turns visible and the presenter already exists; an
     * early hint is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null)
                presenter.updateView();
        }
    }

    /**
     * Built with the application context. getArguments must be non-null, which newInstance
     * ensures, while a missing id becomes null.
     */
    @Override
    protected SecondStepPresenter createPresenter() {
        return new SecondStepPresenter(getActivity().getApplicationContext(),
                ((CreateNewTripActivity) getActivity()).getRegistration(),
                ((CreateNewTripActivity) getActivity()).getTransactionName(),
                getArguments().getString("extra_trans_employee_id", null));
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Receives a day id and the semicolon-joined ids of that day's selected deducts from
     * DaysDeductAdapter.
     */
    public interface OnDeductSet {
        void setDeduct(Long dayId, String deduct);
    }
}
