/*
 * Shows the second step of a trip form hosted by CreateNewTripActivity: destination and term texts
 * above a ViewPager of per-day pages built by DetailAdapter, with Back and Next buttons below. The
 * presenter is built in createPresenter from the activity's registration and transaction name plus
 * the employee id that newInstance stored in the arguments. The presenter fills the screen through
 * setDestination, setTerm and setDeducts. Choices made on a day page come back through
 * deductListener into presenter.addDeduct. The needUpdateDeducts flag lives in the host activity,
 * and setDeducts clears it once the pager has its adapter.
 */
package com.ralrovio.android.view.perdiem.fragments;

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
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.perdiem.SecondStepPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.DetailAdapter;
import com.ralrovio.android.view.perdiem.PerDiemEntryPage;

import java.util.ArrayList;
import java.util.List;

public class PerDiemSecondStepFragment extends BaseFragment<SecondStepPresenter>
								       implements ISecondStepView {

	public final static String TAG = "PerDiemSecondStepFragment";

	private ViewPager pager;
	private TextView countryView;
	private TextView termView;
	private LinearLayout transferLayout;

	/**
	 * Only dayId and deduct reach the presenter; scenarioId is dropped here.
	 */
	OnDeductSet deductListener = new OnDeductSet() {
		@Override public void setDeduct(Long dayId, String deduct, Long scenarioId) {
			presenter.addDeduct(dayId, deduct);
		}
	};

	/**
	 * The -3 dp margins sit on the sides where the two buttons meet (end of Back, start of Next),
	 * so the buttons overlap there by the sum of the two margins rather than leaving a gap.
	 */
	private void addNavButtons() {
		// Both buttons take weight 1 of the row
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f);

		// Inflating with a null parent leaves the root without layout params, so the params given
		// to addView below are the only ones it gets.
		FrameLayout backBtn = (FrameLayout)getActivity().
				getLayoutInflater().inflate(R.layout.transfer_button, null, false);

		// setMarginEnd and setMarginStart exist only from API 17, so older devices fall back to
		// right and left margins, which ignore right-to-left layout.
		if (Build.VERSION.SDK_INT >= 17) {
			params.setMarginEnd((int) MetricsUtils.convertDpToPixel(-3));
		} else {
			params.rightMargin = (int) MetricsUtils.convertDpToPixel(-3);
		}

		TextView backLabel = (TextView) backBtn.findViewById(R.id.label);
		backLabel.setText(R.string.back);
		// The click listener goes on the label TextView inside the frame, not on the frame itself.
		bindBackButton(backLabel);
		backBtn.setBackgroundResource(R.drawable.ic_left_btn);
		ViewCompat.setBackgroundTintList(backBtn,
				ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue)));

		transferLayout.addView(backBtn, params);

		FrameLayout nextBtn = (FrameLayout)getActivity().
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
	 * Asks the host activity to show its page 0, passing true for the animation flag.
	 */
	private void bindBackButton(TextView view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CreateNewTripActivity)getActivity()).setCurrentItem(0, true);
			}
		});
	}

	/**
	 * Asks the host activity to show its page 2, the step after this one.
	 */
	private void bindNextButton(TextView view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CreateNewTripActivity)getActivity()).setCurrentItem(2, true);
			}
		});
	}

	/**
	 * An offscreen limit equal to the page count keeps every day page alive. For example, with 5
	 * pages and a limit of 5 each side, no page is ever destroyed while paging. From API 17 the
	 * pages are nested in this fragment's child manager, because nested fragments need that API
	 * level; before that they go to the activity's manager.
	 */
	@Override
	public void setDeducts(ArrayList<PerDiemEntryPage> pages, String scenarioId) {
		pager.setOffscreenPageLimit(pages.size());
		if (Build.VERSION.SDK_INT >= 17) {
			pager.setAdapter(new DetailAdapter(getActivity(),
					getChildFragmentManager(), pages, presenter.getProfile(),
					presenter.moreThanOneDay(), presenter.isDomesticTravel(), deductListener,
					scenarioId,  presenter.getEmployeeId()));
		} else {
			pager.setAdapter(new DetailAdapter(getActivity(),
					getFragmentManager(), pages, presenter.getProfile(),
					presenter.moreThanOneDay(), presenter.isDomesticTravel(), deductListener,
					scenarioId, presenter.getEmployeeId()));
		}
		// Horizontal padding of 16 dp on both sides, and a page gap of one eighth of it. If 16 dp
		// comes to 32 px, the gap is 32 / 8 = 4 px. The integer division truncates.
		int padding = (int)MetricsUtils.convertDpToPixel(16);
		pager.setPadding(padding, 0, padding, 0);
		pager.setPageMargin(padding / 8);
		// Marks the deducts as loaded in the host activity, so a later getNeedUpdateDeducts reads
		// false until someone sets it again.
		setNeedUpdateDeducts(false);
	}

	@Override
	public void setDeducts(ArrayList<PerDiemEntryPage> pages, List<AvailableDeductEntity> availableDeductEntities) {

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
	 * The member id is stored under the key that createPresenter reads back, so fragments made
	 * without this factory have no arguments for it.
	 */
	public static PerDiemSecondStepFragment newInstance(String memberId) {

		Bundle args = new Bundle();
		PerDiemSecondStepFragment fragment = new PerDiemSecondStepFragment();
		args.putString("extra_trans_employee_id", memberId);
		fragment.setArguments(args);
		return fragment;
	}

	private void setNeedUpdateDeducts(boolean need) {
		((CreateNewTripActivity)getActivity()).setNeedUpdateDeducts(need);
	}

	/**
	 * Every cast to CreateNewTripActivity in this class needs the fragment to be attached to that
	 * activity; any other host throws ClassCastException.
	 */
	@Override
	public boolean getNeedUpdateDeducts() {

		return ((CreateNewTripActivity)getActivity()).getNeedUpdateDeducts();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second_step, container, false);
	}

	/**
	 * The views must be found before addNavButtons runs, because it adds its buttons into
	 * transferLayout.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		countryView = view.findViewById(R.id.tv_country);
		termView = view.findViewById(R.id.tv_term);
		pager = view.findViewById(R.id.pager);

		transferLayout = view.findViewById(R.id.transfer_btn_layout);
		addNavButtons();

	}

    /**
     * The visible hint can arrive before the presenter exists, so the refresh runs only once there
     * is a presenter and the page has become visible.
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
	 * Uses the application context rather than the activity. A missing employee id argument
	 * becomes null, but getArguments itself must be non-null, which newInstance guarantees.
	 */
	@Override
	protected SecondStepPresenter createPresenter() {
		return new SecondStepPresenter(getActivity().getApplicationContext(),
				((CreateNewTripActivity)getActivity()).getRegistration(),
				((CreateNewTripActivity)getActivity()).getTransactionName(),
				getArguments().getString("extra_trans_employee_id", null));
	}

	@Override
	protected String getViewTag() {
		return TAG;
	}

    /**
     * Callback through which a day page reports the deduct string chosen for one day.
     */
    public interface OnDeductSet {
    	void setDeduct(Long dayId, String deduct, Long scenarioId);
	}
}
