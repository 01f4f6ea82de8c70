package com.ralrovio.android.view.perdiem.fragments;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.approve.ApprovalLineHistory;
import com.ralrovio.android.model.objects.perdiem.DaySummaryDetails;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.perdiem.SummaryPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.approval.layouts.HistoryTextView;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.main.map.ManualTextView;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.perdiem.adapters.SwedenTripAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PerDiemSummaryFragment extends BaseFragment<SummaryPresenter> implements ISummaryView {
    public static final String TAG = "PerDiemSummaryFragment";

    ManualTextView usernameGroup;

    private LinearLayout containerFirstStep;
    private TextView goalText;
    private ManualTextView travelStart;
    private ManualTextView travelEnd;

    private ManualTextView country;
    private ManualTextView extraHours;

    private ManualTextView destination;
    private ManualTextView profileName;
    protected LinearLayout mDimensionsContainer;

    private ManualTextView arrivedSe;
    private ManualTextView departureSe;
    private ManualTextView timeFrame;

    private ManualTextView total;
    private ManualTextView comment;
    private ImageView firstStepImage;
    private ImageView secondStepImage;
    private TextView daysCountText;
    private LinearLayout daysContainer;
    /**
     * Parses approval-history dates written as two-digit day, two-digit month, four-digit year,
     * then 24-hour hours and minutes, all separated as in the pattern; the default locale only
     * affects parsing, not the digit layout.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
    protected FrameLayout transfersBtnRoot;
    protected LinearLayout transfersButtonLl;
    protected LinearLayout cardRoot;
    private CardView detailsCard;
    private CardView historyRootCard;
    private LinearLayout approvalHistoryContent;
    private FrameLayout showHistoryLayout;
    private ImageView expandHistoryArrow;
    /**
     * Created and bound to its adapter in onViewCreated; stays null until then, which
     * setUserVisibleHint checks before touching it.
     */
    private ViewPager pager = null;
    private SwedenTripAdapter swedenTripAdapter = null;
    /**
     * Copied from the "editable" argument in onViewCreated and handed on to the presenter there.
     */
    private boolean isEditable = false;

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Used when the summary is read-only: both step shortcuts disappear and the button bar is
     * collapsed as well.
     */
    private void hideStepButtons() {
        firstStepImage.setVisibility(View.GONE);
        secondStepImage.setVisibility(View.GONE);
        hideTransferButton();
    }

    /**
     * Both images jump back to an earlier page of the host's pager. The first always goes to page
     * 0. The second goes to page 1 when the presenter reports deducts available and otherwise
     * falls back to page 0, so it never targets a page that isn't offered.
     */
    private void bindStepClickListeners(boolean isNew) {
        firstStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                activity.setCurrentItem(0, true);
            }
        });

        secondStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!presenter.isDeductsAvailable()) {
                    CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                    activity.setCurrentItem(0, true);
                } else {
                    CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                    activity.setCurrentItem(1, true);
                }

            }
        });
    }

    /**
     * Same navigation as bindStepClickListeners, but a transferred trip also loses the button bar,
     * so no save or submit can be started from here.
     */
    private void bindTransferredStepListeners() {
        firstStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                activity.setCurrentItem(0, true);
            }
        });

        secondStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!presenter.isDeductsAvailable()) {
                    CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                    activity.setCurrentItem(0, true);
                } else {
                    CreateNewTripActivity activity = (CreateNewTripActivity) getActivity();
                    activity.setCurrentItem(1, true);
                }

            }
        });

        hideTransferButton();
    }

    /**
     * Walks every child of the first-step container and remembers the last ManualTextView that is
     * both visible and holds non-empty data. Children of other types are skipped. Only that row
     * loses its divider, so the list ends without a trailing line even when later rows are hidden
     * or empty. If no row qualifies, nothing changes.
     */
    @Override
    public void hideLastDivider() {
        ManualTextView lastItem = null;
        for (int i = 0; i < containerFirstStep.getChildCount(); i++) {
            View child = containerFirstStep.getChildAt(i);
            if (child instanceof ManualTextView) {
                ManualTextView textView = (ManualTextView) child;
                if (!TextUtils.isEmpty(textView.getData()) && child.getVisibility() == View.VISIBLE) {
                    lastItem = (ManualTextView) child;
                }

            }
        }
        if (lastItem != null) {
            lastItem.hideDivider();
        }
    }

    /**
     * Undoes the show*Button methods: they add 80dp of bottom padding to the card so the bar does
     * not cover it, so the padding goes back to 0 here and any old buttons are dropped.
     */
    protected void hideTransferButton() {
        transfersBtnRoot.setVisibility(View.GONE);
        cardRoot.setPadding(0, 0, 0, 0);
        transfersButtonLl.removeAllViews();
    }

    @Override
    public void initSwedenTripDetail(boolean isSweden, boolean isDeducted, ArrayList<TravelDetails> travelDetailsSweden) {
        if (isSweden) {
            travelDetailsSweden = presenter.getTravelSwedenDetails();
            if (travelDetailsSweden.size() == 0) return;
            // The summary is redrawn each time it is shown; the pages of an earlier call go first.
            while (swedenTripAdapter.getCount() > 0) swedenTripAdapter.removeView(pager, 0);
            for (int i = 0; i < travelDetailsSweden.size(); i++) {
                // One page per trip leg; the index i drives the displayed trip number.
                FrameLayout view = createSwedenTripView(i, travelDetailsSweden.get(i), isDeducted);
                swedenTripAdapter.addView(view);
            }
            // Tells the ViewPager to re-read the page count after the removals and additions
            // above.
            swedenTripAdapter.notifyDataSetChanged();

            pager.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With deductions each page hides its departure row (see createSwedenTripView), so the
            // pager is made shorter: 170dp instead of 220dp.
            if (isDeducted) {
                lp.height = (int) MetricsUtils.convertDpToPixel(170);
            } else {
                lp.height = (int) MetricsUtils.convertDpToPixel(220);
            }
            pager.setLayoutParams(lp);
        } else {
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one read-only pager page from layout_sweden_trip. It is inflated without a parent
     * because the adapter attaches it. number is zero-based, so index 0 is shown as trip 1. The
     * options icon and the country arrow are hidden because nothing here can be edited. A missing
     * arrival or departure time shows as an empty string instead of a formatted date.
     */
    private FrameLayout createSwedenTripView(int number, TravelDetails travelDetails, boolean isDeducted) {
        FrameLayout frameLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_sweden_trip, null);

        TextView tripNo = (TextView) frameLayout.findViewById(R.id.trip_no);
        tripNo.setText(getString(R.string.allowance_trip_no, (number + 1)));
        ImageView settings = (ImageView) frameLayout.findViewById(R.id.trip_header_options);
        settings.setVisibility(View.GONE);

        TextView etCountry = (TextView) frameLayout.findViewById(R.id.et_country);
        ManualTextView mvArrival = (ManualTextView) frameLayout.findViewById(R.id.mv_arrival);
        ManualTextView mvDeparture = (ManualTextView) frameLayout.findViewById(R.id.mv_departure);
        ImageView ivArrowCountry = (ImageView) frameLayout.findViewById(R.id.iv_arrow_country);

        ivArrowCountry.setVisibility(View.GONE);
        mvDeparture.hideDivider();
        mvArrival.setTitle(getString(R.string.per_diem_arrival));
        // The trip stores an ISO country code; the presenter maps it to a readable name.
        etCountry.setText(presenter.getCountryNameByIso(travelDetails.getCountry()));
        etCountry.setSelected(true);
        mvArrival.setData(travelDetails.getArrivedTime() != null ? PerDiemDateUtil.generateDateString(travelDetails.getArrivedTime()) : "");
        mvArrival.setSelectedData(true);
        // The departure row is dropped for deducted trips, matching the smaller pager height
        // chosen in initSwedenTripDetail.
        if (isDeducted) {
            mvDeparture.setVisibility(View.GONE);
        } else {
            mvDeparture.setVisibility(View.VISIBLE);
            mvDeparture.setTitle(getString(R.string.per_diem_departure));
            mvDeparture.setData(travelDetails.getDepartedTime() != null ? PerDiemDateUtil.generateDateString(travelDetails.getDepartedTime()) : "");
            mvDeparture.setSelectedData(true);
        }
        return frameLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third_step, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Reads the argument set by newInstance; getArguments() would be null for a fragment not
        // made through newInstance.
        isEditable = args.getBoolean("editable");

        // The presenter is used here already, so it has to exist before onViewCreated runs.
        presenter.setEditable(isEditable);

        usernameGroup = (ManualTextView) view.findViewById(R.id.username_group);

        containerFirstStep = (LinearLayout) view.findViewById(R.id.container_first_step);
        goalText = (TextView) view.findViewById(R.id.txt_goal);

        travelStart = (ManualTextView) view.findViewById(R.id.mv_travel_start);
        // Titles are set in code rather than in the layout; setSelectedData(true) is applied to
        // the date and destination rows.
        travelStart.setTitle(getString(R.string.travel_start));
        travelStart.setSelectedData(true);
        travelEnd = (ManualTextView) view.findViewById(R.id.mv_travel_end);
        travelEnd.setTitle(getString(R.string.travel_end));
        travelEnd.setSelectedData(true);

        country = (ManualTextView) view.findViewById(R.id.mv_country);
        country.setTitle(getString(R.string.country));

        extraHours = (ManualTextView) view.findViewById(R.id.mv_extra_hours);
        extraHours.setTitle(getString(R.string.extra_hours));

        destination = (ManualTextView) view.findViewById(R.id.mv_destination);
        destination.setTitle(getString(R.string.destination));
        destination.setSelectedData(true);

        profileName = (ManualTextView) view.findViewById(R.id.mv_profile_name);
        profileName.setTitle(getString(R.string.profile_name));
        mDimensionsContainer = (LinearLayout) view.findViewById(R.id.dimensions_container);

        arrivedSe = (ManualTextView) view.findViewById(R.id.mv_arrived_se);
        arrivedSe.setTitle(getString(R.string.arrived_se));
        arrivedSe.setSelectedData(true);

        departureSe = (ManualTextView) view.findViewById(R.id.mv_departure_se);
        departureSe.setTitle(getString(R.string.departed_se));
        departureSe.setSelectedData(true);

        timeFrame = (ManualTextView) view.findViewById(R.id.mv_time_frame);
        timeFrame.setTitle(getString(R.string.time_frame));
        total = (ManualTextView) view.findViewById(R.id.mv_total);
        total.setTitle(getString(R.string.total));
        comment = (ManualTextView) view.findViewById(R.id.mv_comment);
        comment.setTitle(getString(R.string.comment));

        firstStepImage = (ImageView) view.findViewById(R.id.img_first_step);
        secondStepImage = (ImageView) view.findViewById(R.id.img_second_step);

        daysCountText = (TextView) view.findViewById(R.id.txt_days_count);
        daysContainer = (LinearLayout) view.findViewById(R.id.days_container);
        transfersBtnRoot = (FrameLayout) view.findViewById(R.id.transfer_btn_root);
        transfersButtonLl = (LinearLayout) view.findViewById(R.id.transfer_btn_layout);
        cardRoot = (LinearLayout) view.findViewById(R.id.card_layout_root);
        // A fresh adapter for every created view; initSwedenTripDetail clears its pages before
        // refilling them.
        this.swedenTripAdapter = new SwedenTripAdapter();
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.pager.setAdapter(swedenTripAdapter);
        // Side padding lets neighbouring pages show at the edges. The page margin is a sixth of
        // that padding, by integer division: if 12dp converts to 24px, the margin is 4px.
        int padding = (int) MetricsUtils.convertDpToPixel(12);
        this.pager.setPadding(padding, 0, padding, 0);
        this.pager.setPageMargin(padding / 6);

        this.detailsCard = view.findViewById(R.id.details_card);
        // The details card exists only when the presenter reports deducts available; it is decided
        // once, when the view is built.
        detailsCard.setVisibility(presenter.isDeductsAvailable() ? View.VISIBLE : View.GONE);
        this.historyRootCard = view.findViewById(R.id.history_root_card);
        LinearLayout approvalHistoryRoot = view.findViewById(R.id.approval_history_root);
        this.approvalHistoryContent = view.findViewById(R.id.approval_history_content);
        TextView showHistoryText = view.findViewById(R.id.show_history_tv);
        this.expandHistoryArrow = view.findViewById(R.id.expand_history_arrow);
        this.showHistoryLayout = view.findViewById(R.id.show_history_layout);

        // Toggles the history list. The current visibility is the only state: visible content
        // collapses and the arrow turns back to 0 degrees, hidden content expands and the arrow
        // turns to -180 degrees, each over 300ms.
        showHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approvalHistoryContent.getVisibility() == View.VISIBLE) {
                    approvalHistoryContent.setVisibility(View.GONE);
                    expandHistoryArrow.animate().rotation(0).setDuration(300).start();

                } else {
                    approvalHistoryContent.setVisibility(View.VISIBLE);
                    expandHistoryArrow.animate().rotation(-180).setDuration(300).start();
                }
            }
        });
    }

    @Override
    public void setArrivalSe(String data) {
        arrivedSe.setData(data);
    }

    @Override
    public void setArrivalSeVisibility(int visibility) {
        arrivedSe.setVisibility(visibility);
    }

    @Override
    public void setComment(String data) {
        comment.setData(data);
    }

    @Override
    public void setCommentVisibility(int visibility) {
        comment.setVisibility(visibility);
    }

    /**
     * Unlike the other setters, this one also forces its row visible, because no separate
     * visibility method exists for country.
     */
    @Override
    public void setCountry(String data) {
        country.setData(data);
        country.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly 1 uses the singular string; every other count, including 0, uses the plural string.
     * Both receive the count as text.
     */
    @Override
    public void setDayCount(int dayCount) {
        daysCountText.setText(dayCount == 1 ? String.format(getString(R.string.per_diem_day), String.valueOf(dayCount)) : String.format(getString(R.string.per_diem_days), String.valueOf(dayCount)));
    }

    @Override
    public void setDepartureSe(String data) {
        departureSe.setData(data);
    }

    @Override
    public void setDepartureSeVisibility(int visibility) {
        departureSe.setVisibility(visibility);
    }

    @Override
    public void setDestination(String data) {
        destination.setData(data);
    }

    @Override
    public void setDestinationVisibility(int visibility) {
        destination.setVisibility(visibility);
    }

    @Override
    public void setExtraHours(String data) {
        extraHours.setData(data);
    }

    @Override
    public void setExtraHoursVisibility(int visibility) {
        extraHours.setVisibility(visibility);
    }

    @Override
    public void setGoal(String data) {
        goalText.setText(data);
    }

    @Override
    public void setProfileName(String data) {
        profileName.setData(data);
    }

    @Override
    public void setProfileNameVisibility(int visibility) {
        profileName.setVisibility(visibility);
    }

    @Override
    public void setTimeFrame(String data) {
        timeFrame.setData(data);
    }

    @Override
    public void setTimeFrameVisibility(int visibility) {
        timeFrame.setVisibility(visibility);
    }

    @Override
    public void setTotal(String data) {
        total.setData(data);
    }

    @Override
    public void setTotalVisibility(int visibility) {
        total.setVisibility(visibility);
    }

    @Override
    public void setTravelEnd(String data) {
        travelEnd.setData(data);
    }

    @Override
    public void setTravelStart(String data) {
        travelStart.setData(data);
    }

    /**
     * Each time the page becomes visible to the user, the presenter rebuilds the view, because
     * earlier pages of the host may have changed the registration. The Swedish pager is shown only
     * for a Sweden trip whose domestic flag equals 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.updateView();
            }
            if (pager != null) {
                if (presenter.isSweden() && presenter.getIsDomesticTravel() == 0) {
                    pager.setVisibility(View.VISIBLE);
                } else {
                    pager.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setupDaysData(List<DaySummaryDetails> daySummaryDetailsList) {
        if (daySummaryDetailsList.size() == 0) {
            return;
        }

        if (daysContainer.getChildCount() > 0) {
            daysContainer.removeAllViews();
        }

        RelativeLayout rootLayout;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (DaySummaryDetails daySummaryDetails : daySummaryDetailsList) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_day_details, daysContainer, false);

            TextView dayOfWeek = (TextView) rootLayout.findViewById(R.id.txt_day_of_week);
            TextView additionalData = (TextView) rootLayout.findViewById(R.id.txt_additional_data);
            TextView date = (TextView) rootLayout.findViewById(R.id.txt_date);
            TextView details = (TextView) rootLayout.findViewById(R.id.txt_details);
            TextView amount = (TextView) rootLayout.findViewById(R.id.txt_amount);

            dayOfWeek.setText(daySummaryDetails.getDayOfWeek());
            additionalData.setText(daySummaryDetails.getAdditionalData());
            date.setText(daySummaryDetails.getDate());
            details.setText(daySummaryDetails.getDayDetails());
            // Days without an amount keep the layout's default amount text; others are passed to
            // getFormattedNumber with 2 as the second argument.
            if (daySummaryDetails.getDayAmount() != null) {
                amount.setText(getFormattedNumber(daySummaryDetails.getDayAmount().doubleValue(), 2));
            }
            daysContainer.addView(rootLayout);
        }
        rootLayout = (RelativeLayout) daysContainer.getChildAt(daysContainer.getChildCount() - 1);
        rootLayout.findViewById(R.id.divider_view).setVisibility(View.GONE);
    }

    @Override
    public void setupDimensions(LongSparseArray<DimensionConfig> dimensionConfigs, boolean isEditable) {
        if (mDimensionsContainer.getChildCount() > 0) {
            mDimensionsContainer.removeAllViews();
        }

        for (int i = 0; i < dimensionConfigs.size(); i++) {
            DimensionConfig config = dimensionConfigs.valueAt(i);

            RelativeLayout layoutParamView = DimensionUtils.prepareNotEditableDimLayout(getActivity(), config);
            if (layoutParamView != null) {
                final RelativeLayout.LayoutParams lp;
                // A config with a split gets a wrap-content height so its extra content fits; all
                // others get a fixed height of 50dp converted to pixels.
                if (config.getDimSplit() != null) {
                    lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ((int) MetricsUtils.convertDpToPixel(50))
                    );
                }
                mDimensionsContainer.addView(layoutParamView, lp);
            }
        }
    }

    @Override
    public void setupViews(Status status, boolean isEditable) {
        if (!isEditable) {
            hideStepButtons();
        } else if (status == Status.TRANSFERRED) {
            bindTransferredStepListeners();
        } else {
            bindStepClickListeners(status == Status.NEW);
        }
    }

    @Override
    public void showApproverButton() {
        // Visibility and padding change only when the bar is hidden, so repeated calls do not redo
        // the layout; the contents are always replaced, so buttons never pile up.
        if (transfersBtnRoot.getVisibility() != View.VISIBLE) {
            transfersBtnRoot.setVisibility(View.VISIBLE);
            cardRoot.setPadding(0, 0, 0, (int) MetricsUtils.convertDpToPixel(80));
        }
        transfersButtonLl.removeAllViews();

        // Width 0 with weight 1 lets the single button take the whole width of the bar.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        final FrameLayout transferButton = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);
        TextView label = transferButton.findViewById(R.id.label);
        label.setText(R.string.save);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity transferTransferredActivity = (CreateNewTripActivity) getActivity();
                transferTransferredActivity.submitTransaction();
            }
        });
        transferButton.setBackgroundResource(R.drawable.transfer_button_back);
        transfersButtonLl.addView(transferButton, layoutParams);
    }

    /**
     * Replaces the bar contents with a single full-width button labelled save that calls
     * saveTransaction on the host activity.
     */
    @Override
    public void showSaveButton() {
        if (transfersBtnRoot.getVisibility() != View.VISIBLE) {
            transfersBtnRoot.setVisibility(View.VISIBLE);
            cardRoot.setPadding(0, 0, 0, (int) MetricsUtils.convertDpToPixel(80));
        }
        transfersButtonLl.removeAllViews();

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        final FrameLayout transferButton = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);
        TextView label = transferButton.findViewById(R.id.label);
        label.setText(R.string.save);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity transferTransferredActivity = (CreateNewTripActivity) getActivity();
                transferTransferredActivity.saveTransaction();
            }
        });
        transferButton.setBackgroundResource(R.drawable.transfer_button_back);
        transfersButtonLl.addView(transferButton, layoutParams);
    }

    /**
     * Each button gets its own layout params, because addView keeps the params reference it is
     * given. Both buttons use weight 1, so each takes half the bar.
     */
    @Override
    public void showSaveSubmitButtons() {
        if (transfersBtnRoot.getVisibility() != View.VISIBLE) {
            transfersBtnRoot.setVisibility(View.VISIBLE);
            cardRoot.setPadding(0, 0, 0, (int) MetricsUtils.convertDpToPixel(80));
        }
        transfersButtonLl.removeAllViews();

        final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        final FrameLayout transferButton = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);

        // setMarginEnd exists only from API 17 on; older devices get the same -3dp as rightMargin.
        // The negative margin makes this button reach slightly under its right neighbour, so the
        // left and right halves meet without a gap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams1.setMarginEnd((int) MetricsUtils.convertDpToPixel(-3));
        } else {
            layoutParams1.rightMargin = (int) MetricsUtils.convertDpToPixel(-3);
        }
        TextView label = transferButton.findViewById(R.id.label);
        label.setText(R.string.save);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity transferTransferredActivity = (CreateNewTripActivity) getActivity();
                transferTransferredActivity.saveTransaction();
            }
        });
        transferButton.setBackgroundResource(R.drawable.ic_left_btn);
        // The background tint is set through ViewCompat so it also works below API 21; both halves
        // get the same dark blue.
        ViewCompat.setBackgroundTintList(transferButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue)));
        transfersButtonLl.addView(transferButton, layoutParams1);


        final FrameLayout transferButton2 = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Mirror of the first button: a -3dp start margin pulls the submit half toward the save
        // half.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams2.setMarginStart((int) MetricsUtils.convertDpToPixel(-3));
        } else {
            layoutParams2.leftMargin = (int) MetricsUtils.convertDpToPixel(-3);
        }

        TextView label2 = transferButton2.findViewById(R.id.label);
        label2.setText(R.string.submit);
        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity transferTransferredActivity = (CreateNewTripActivity) getActivity();
                transferTransferredActivity.submitTransaction();
            }
        });
        transferButton2.setBackgroundResource(R.drawable.ic_right_btn);
        ViewCompat.setBackgroundTintList(transferButton2, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue)));

        transfersButtonLl.addView(transferButton2, layoutParams2);
    }

    @Override
    public void showSubmitButton() {
        if (transfersBtnRoot.getVisibility() != View.VISIBLE) {
            transfersBtnRoot.setVisibility(View.VISIBLE);
            cardRoot.setPadding(0, 0, 0, (int) MetricsUtils.convertDpToPixel(80));
        }
        transfersButtonLl.removeAllViews();

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        final FrameLayout transferButton = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);
        TextView label = transferButton.findViewById(R.id.label);
        label.setText(R.string.submit);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewTripActivity transferTransferredActivity = (CreateNewTripActivity) getActivity();
                transferTransferredActivity.submitTransaction();
            }
        });
        transferButton.setBackgroundResource(R.drawable.transfer_button_back);
        transfersButtonLl.addView(transferButton, layoutParams);
    }

    @Override
    public void showUserName(String userName) {
        usernameGroup.setVisibility(View.VISIBLE);
        usernameGroup.setTitle(getString(R.string.employee));
        usernameGroup.setEnabled(false);
        usernameGroup.setData(userName);
    }

    @Override
    public void updateApprovalHistory(ApprovalHistory approvalHistory) {
        if (approvalHistoryContent.getChildCount() > 0) {
            approvalHistoryContent.removeAllViews();
        }
        if (approvalHistory == null) {
            historyRootCard.setVisibility(View.GONE);
            return;
        }
        List<ApprovalLineHistory> lines = approvalHistory.getLine();
        if (lines == null || lines.isEmpty()) {
            historyRootCard.setVisibility(View.GONE);
        } else {
            historyRootCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < lines.size(); i++) {
                ApprovalLineHistory lineHistory = lines.get(i);

                // Loading History line.
                HistoryTextView historyLine = (HistoryTextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_approval_history_line, null, false);
                historyLine.setHistoryText(lineHistory.getAction() + ": " + lineHistory.getAuthoriser());

                // A null, empty or whitespace-only date hides the date part of the row. A
                // non-empty date is parsed with dateTimeFormat and shown in the device's
                // date-and-time format.
                String date = lineHistory.getDate();
                if (!TextUtils.isEmpty(date)) {
                    date = date.trim();
                    if (!TextUtils.isEmpty(date)) {
                        // Starts as the current time. If parsing throws, the error is logged and
                        // this value is the one displayed.
                        Date dateTime = new Date();
                        try {
                            if (!TextUtils.isEmpty(date)) {
                                dateTime = dateTimeFormat.parse(date);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "read: " + e, e);
                        }
                        historyLine.setHistoryDate(DateUtils.formatDateTime(getActivity(), dateTime.getTime(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
                    } else {
                        historyLine.hideHistoryDate();
                    }
                } else {
                    historyLine.hideHistoryDate();
                }
                // The last line drops its divider so the list ends without a trailing line.
                if (i == lines.size() - 1) {
                    historyLine.findViewById(R.id.divider_view).setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                approvalHistoryContent.addView(historyLine, layoutParams);
            }
        }
    }

    @Override
    protected SummaryPresenter createPresenter() {
        RegistrationPerDiem registrationPerDiem = ((CreateNewTripActivity) getActivity()).getRegistration();
        ApprovalHistory approvalHistory = ((CreateNewTripActivity) getActivity()).getHistory();
        boolean enclosure = ((CreateNewTripActivity) getActivity()).getEnclosure();
        boolean hasParent = ((CreateNewTripActivity) getActivity()).hasParentTransaction();
        String originalRegPerDiem = ((CreateNewTripActivity) getActivity()).getOriginalRegistrationPerDiem();

        Bundle args = getArguments();
        return new SummaryPresenter(getActivity().getApplicationContext(), registrationPerDiem, approvalHistory,
                originalRegPerDiem, args.getBoolean("editable"), enclosure, hasParent,
                args.getBoolean("extra_authorizer_edit", false),
                args.getString("extra_trans_employee_id", null),
                args.getString("extra_username", null));
    }

    /**
     * Preferred constructor. The bundle keys written here are the same strings read back in
     * onViewCreated and createPresenter, so a key renamed in one place must be renamed in all
     * three.
     */
    public static PerDiemSummaryFragment newInstance(boolean isEditable, boolean isApprover, String employeeId, String username) {
        Bundle args = new Bundle();
        PerDiemSummaryFragment fragment = new PerDiemSummaryFragment();
        args.putBoolean("editable", isEditable);
        args.putString("extra_trans_employee_id", employeeId);
        args.putBoolean("extra_authorizer_edit", isApprover);
        args.putString("extra_username", username);

        fragment.setArguments(args);
        return fragment;
    }
}
