/*
 * Callbacks a presenter uses to drive the per diem summary screen: the day list, user and profile
 * names, trip fields, total, comment, approval history, dimension rows, and which action buttons
 * appear. The visibility setters take int values that are separate from the text setters, so a
 * field's text and its visibility are set by two calls.
 */
package com.ralrovio.android.view.perdiem.fragments;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.perdiem.DaySummaryDetails;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.IView;

import java.util.ArrayList;
import java.util.List;

public interface ISummaryView extends IView {

    void setupDaysData(List<DaySummaryDetails> daySummaryDetailsList);

    void showUserName(String userName);

    void showApproverButton();

    void showSaveButton();

    void showSaveSubmitButtons();

    void showSubmitButton();

    void updateApprovalHistory(ApprovalHistory approvalHistory);

    /**
     * Receives the status together with the edit flag, so the implementation decides from both
     * what stays editable.
     */
    void setupViews(Status status, boolean isEditMode);

    /**
     * Dimension configs keyed by a long id. isEditMode chooses between editable and read-only
     * rows.
     */
    void setupDimensions(LongSparseArray<DimensionConfig> dimensionConfigs, boolean isEditMode);

    void hideLastDivider();

    void setDayCount(int daysCount);

    void setTotal(String total);

    void setTravelStart(String travelStart);

    void setTravelEnd(String travelEnd);

    void setCountry(String country);

    void setGoal(String goal);

    void setTimeFrame(String timeFrame);

    void setExtraHours(String hours);

    void setTotalVisibility(int visibility);

    void setCommentVisibility(int visibility);

    void setComment(String comment);

    void setDestination(String destination);

    void setDestinationVisibility(int visibility);

    void setProfileName(String profileName);

    void setProfileNameVisibility(int visibility);

    void setArrivalSeVisibility(int visibility);

    void setArrivalSe(String arrivalSe);

    void setDepartureSeVisibility(int visibility);

    void setDepartureSe(String departureSe);

    void setExtraHoursVisibility(int visibility);

    void setTimeFrameVisibility(int visibility);

    /**
     * Takes the domestic flag, the rounding flag and the travel detail list in one call rather
     * than through the separate setters.
     */
    void initSwedenTripDetail(boolean domesticTravel, boolean tripIsRounded, ArrayList<TravelDetails> travelDetails);
}
