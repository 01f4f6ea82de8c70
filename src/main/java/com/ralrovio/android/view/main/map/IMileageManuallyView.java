/*
 * Declares everything a screen for entering a mileage trip by hand must provide. Most methods push
 * ready-formatted strings or flags into form fields such as dates, purpose, odometer, places,
 * country, distance and duration. Others draw the route on the map, open other screens with
 * request codes and bundles, and set which menu entries and sections are visible. It also inherits
 * the attachment and unit-policy contracts, so one implementation covers all three.
 */
package com.ralrovio.android.view.main.map;

import android.content.Intent;
import android.os.Bundle;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.mileage.Purpose;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.view.attachment.IAttachmentView;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.transactions.IUnitPolicy;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public interface IMileageManuallyView extends IAttachmentView, IUnitPolicy {

    void setWorkHome(boolean isWorkHome, boolean oneWayToWork, String fromDesc, String toDesc);

    void enableDecimal(boolean canEnable);

    void drawPathBackgroundOnMap(PolylineOptions options);

    /**
     * Unlike drawPathBackgroundOnMap, this also receives the PolylineModel belonging to the
     * options.
     */
    void drawPathOnMap(PolylineOptions options, PolylineModel model);

    void addMarkerOnMap(MarkerOptions markerOptions);

    void clearMap();

    void openSearchActivity(int requestCode, Bundle bundle);

    void openEditPoolCarView(Intent intent);

    void openContactPicker();

    void openCopiedMileage(Long id);

    void openAdditionView(int requestCode, Bundle bundle);

    void openAddressesActivity(ArrayList<String> addresses, TripType tripType);

    void finishActivity();

    void setupViews(Status status, boolean editable, boolean submitted, boolean personal, boolean ferry);

    void setupAdditionsView(boolean visible, String text);

    /**
     * The dialogId is handed through with the starting hour and minute, so separate time fields
     * can share this one method.
     */
    void showFromTimePickerDialog(int hour, int minute, int dialogId);

    void setDuration(String duration);

    void setRegNo(String regNo);

    void setDateFrom(String date);

    void setPurpose(String purpose);

    void setRoundTrip(boolean isRoundTrip);

    void setOdometerEnd(String odometer);

    void setExplText(String text);

    void setFromDesc(String desc);

    void setToDesc(String desc);

    void setCountry(String country);

    void updateDistance(String distance);

    void updateRoutes(int routes);

    void updateFerryDistance(String distance);

    void updateDurationName(String name);

    /**
     * The only method declared here that returns a value: it reads the purpose text back from the
     * view.
     */
    String getPurpose();

    void updateDistanceName(String name);

    /**
     * Sets the whole distance block in one call: its visibility, labels and values, plus the ferry
     * and round-trip flags.
     */
    void setupDistanceViews(boolean visible, String distanceName, String distance, String ferryName, boolean ferry, boolean roundTrip);

    void updateMapCamera(CameraUpdate update);

    void hideDistanceAndRoutes();

    void setupPassengerView(boolean visible, int passengers);

    void setupTypeOfMileageView(boolean visible, String type);

    void hideFerryDistance();

    void showRoundTrip(boolean visible);

    void onMapReady(GoogleMap map);

    void setupDuration(String duration);

    void hidePoolCar();

    void hidePurposesList();

    void showPurposesList(List<Purpose> purposes, String filterText);

    void showPoolCar(String type, String registration);

    /**
     * Receives the entry's status together with permission and role flags; the implementation
     * decides which menu items these allow.
     */
    void setMenuVisibility(Status status, boolean operatable, boolean canDuplicate, boolean canDelete, boolean canEdit, boolean user, boolean managerOrAdmin);

    void showImages();

    void attachImage();

    void setTitleDotsVisibility(boolean visible);

    /**
     * Takes the images, whether they may be edited, and a from string that is passed through as
     * given.
     */
    void fillImageAdapter(List<CaptureImage> images, boolean editable, String from);

    void setDistance(String distance);

    /**
     * The error text arrives already built; the view only displays it.
     */
    void showMissingPermissionError(String error);
}
