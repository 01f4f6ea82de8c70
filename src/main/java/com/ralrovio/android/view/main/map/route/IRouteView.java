/*
 * Declares what a route screen's view must do: draw on and move a Google map, show the address
 * list, run the location-permission dialogs, fill the from and to addresses, and finally confirm
 * or save a route.
 */
package com.ralrovio.android.view.main.map.route;

import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.view.IView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public interface IRouteView extends IView {

    void clearMap();

    void onMapReady(GoogleMap googleMap);

    void openContactPicker();

    void setupAddresses(ArrayList<RecentPlace> places);

    void askLocationPermissions();

    void showRationaleDialog();

    void showDeniedDialog();

    void showDisclosureDialog();

    void updateMapCamera(CameraUpdate cu);

    void onCurrentAddressDetected(String address);

    void setFromAddress(String address);

    void setToAddress(String address);

    /**
     * The background line is drawn from options alone. The path line also gets a PolylineModel
     * along with its options.
     */
    void drawPathBackgroundOnMap(PolylineOptions options);

    void drawPathOnMap(PolylineOptions polyline, PolylineModel polylineModel);

    void showMissingPermissionError(String address);

    /**
     * Both take the start, the end and the list of stop addresses between them, in the same shape.
     */
    void showConfirmationDialog(String from, String to, ArrayList<String> stops);

    void saveAndClose(String from, String to, ArrayList<String> stops);
}
