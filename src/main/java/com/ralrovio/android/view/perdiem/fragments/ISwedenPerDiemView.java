/*
 * Calls the Swedish per-diem presenter makes into its main data step, on top of the base dimension
 * rows and error dialog. These cover text setters for the dates, country, departure from and
 * arrival in Sweden and comment, and visibility switches for the rows that depend on the trip.
 * They also open the travel detail pages, the country list, dialogs and the next step.
 */
package com.ralrovio.android.view.perdiem.fragments;

import androidx.fragment.app.DialogFragment;

import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;

import java.util.ArrayList;

/**
 * The main data step under the Swedish rules (SwedenPerDiemPresenter), with its trip rows.
 */
public interface ISwedenPerDiemView extends IPerDiemBaseFirstView {

    String getComment();

    void setDateFrom(String date);

    void setDateTo(String date);

    void setCountry(String country);

    /**
     * The visibility setters take a plain int, so the presenter decides shown or hidden and the
     * view only applies it.
     */
    void setCountryVisibility(int visibility);

    void setTravelDetailVisibility(int visibility);

    void setDomesticTravelVisibility(int visibility);

    void setDomesticTravel(boolean isDomesticTravel);

    void setDepartureSE(String date);

    void setArrivalSE(String date);

    void setDepartureSeVisibility(int visibility);

    void setSeDepartedDividerVisibility(int visibility);

    void setArrivalSeVisibility(int visibility);

    void setComment(String comment);

    void setExplText(String explText);

    void setLightMode(boolean lightMode);

    void showDialog(DialogFragment dialogFragment, String tag);

    void openTravelDetailPageActivity(int requestCode, String title, int page);

    void openNextFragment();

    void openCountryActivity(int requestCode, String title);

    void updateAdapter(RegistrationPerDiem perDiem, ArrayList<String> countryNames);
}
