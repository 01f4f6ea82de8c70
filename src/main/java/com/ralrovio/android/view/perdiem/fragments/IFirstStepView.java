package com.ralrovio.android.view.perdiem.fragments;

/**
 * The main data step of a per-diem trip (MainDataPresenter).
 */
public interface IFirstStepView extends IPerDiemBaseFirstView {

    String getComment();

    String getDestination();

    String getExtraHours();

    int getProfileVisibility();

    void openCountryActivity(int operation, String value);

    void openExtraHoursActivity(int operation, String value);

    void openProfileNameActivity(int operation, String value);

    void openNextFragment();

    void setComment(String comment);

    void setCountry(String countryName, boolean enabled);

    void setCountryVisibility(int visibility);

    void setDateFrom(String dateFrom);

    void setDateTo(String dateTo);

    void setDestination(String destination);

    void setDestinationVisibility(int visibility);

    void setExplText(String text);

    void setExtraHours(String extraHours);

    void setExtraHoursVisibility(int visibility);

    void setNeedUpdateDeducts(boolean needUpdateDeducts);

    void setProfile(String profile);

    void setProfileNameVisibility(int visibility);
}
