/*
 * Carries the per diem first step's entered values as a view state: plain getters and setters with
 * no checks or conversions. SwedenPerDiemState extends it, so any field added here also appears in
 * the Swedish step's state.
 */
package com.ralrovio.android.presenter.perdiem;

import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.presenter.BaseState;

import java.util.ArrayList;

/**
 * What the first step shows: dates, the country and extra-hours names, destination, profile,
 * days, comment, the Swedish departure/arrival times and whether the travel is domestic (1).
 */
class MainDataState extends BaseState {
    /**
     * Dates are boxed Longs, so null means not set yet, and a caller that unboxes them must check
     * for null first.
     */
    private Long dateTravelStart;
    private Long dateTravelEnd;
    private String country;
    private String extraHours;
    private String destination;
    private String profileName;
    /**
     * The list instance itself is stored and handed out, so changes made through the getter's
     * result show up in this state as well.
     */
    private ArrayList<LineDetail> details;
    private String comment;
    /**
     * These are kept apart from the travel start and end. They are also boxed, so each one is null
     * until it is set.
     */
    private Long dateDepartedSE;
    private Long dateArrivalSE;
    /**
     * An int rather than a boolean. It is 0 until set, and the class comment gives 1 as domestic.
     */
    private int isDomesticTravel;
    private String explText;

    public Long getDateTravelStart() {
        return dateTravelStart;
    }

    public void setDateTravelStart(Long dateTravelStart) {
        this.dateTravelStart = dateTravelStart;
    }

    public Long getDateTravelEnd() {
        return dateTravelEnd;
    }

    public void setDateTravelEnd(Long dateTravelEnd) {
        this.dateTravelEnd = dateTravelEnd;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getExtraHours() {
        return extraHours;
    }

    public void setExtraHours(String extraHours) {
        this.extraHours = extraHours;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public ArrayList<LineDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<LineDetail> details) {
        this.details = details;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getDateDepartedSE() {
        return dateDepartedSE;
    }

    public void setDateDepartedSE(Long dateDepartedSE) {
        this.dateDepartedSE = dateDepartedSE;
    }

    public Long getDateArrivalSE() {
        return dateArrivalSE;
    }

    public void setDateArrivalSE(Long dateArrivalSE) {
        this.dateArrivalSE = dateArrivalSE;
    }

    public int getIsDomesticTravel() {
        return isDomesticTravel;
    }

    public void setIsDomesticTravel(int isDomesticTravel) {
        this.isDomesticTravel = isDomesticTravel;
    }

    public String getExplText() {
        return explText;
    }

    public void setExplText(String explText) {
        this.explText = explText;
    }
}
