/*
 * Lets the user set a trip's start and end addresses over a map of route polylines and returns
 * them to the caller. Text typed into either address field goes to the presenter, which drives the
 * map and the bottom-sheet suggestion list back through the IRouteView callbacks. Picks from the
 * list, from a contact's postal address or from the current location all go through
 * routePickedAddress, which chooses the target field by focus and emptiness. The activity finishes
 * with RESULT_OK carrying both addresses and, when not empty, the polyline file names, or with
 * RESULT_CANCELED from the back button.
 */
package com.ralrovio.android.view.main.map.route;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.presenter.main.map.route.RoutePresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

public class RouteActivity extends BaseActivity<RoutePresenter> implements IRouteView,
        AddressesAdapter.AddressListener {

    public static final String TAG = "RouteActivity";

    /**
     * Intent extra keys; EXTRA_ADDRESS_FROM, EXTRA_ADDRESS_TO and EXTRA_POLYLINE_FILE_NAMES are
     * written into the result by saveAndClose.
     */
    public static final String EXTRA_TRIP_TYPE = "trip_type";
    public static final String EXTRA_POLYLINE_FILE_NAMES = "polyline_file_names";
    public static final String EXTRA_ADDRESS_FROM = "extra_address_from";
    public static final String EXTRA_ADDRESS_TO = "extra_address_to";
    /**
     * Used as the request code for the contact picker and matched again in onActivityResult.
     */
    public static final int RESULT_CONTACT_ADDRESS_PICKED = 1114;

    private ImageButton clearFromButton;
    private ImageButton clearToButton;
    private EditText fromAddressField;
    private EditText toAddressField;
    private RecyclerView recentPlacesList;
    /**
     * Mutated copy of the list's background whose alpha tracks the bottom sheet's slide position.
     */
    private Drawable recentPlacesBackground;

    /**
     * Stays null until onMapReady assigns it; every map method here checks for null and does
     * nothing before then.
     */
    private GoogleMap googleMap;
    private BottomSheetBehavior<RecyclerView> bottomSheetBehavior;

    private AddressesAdapter addressesAdapter;

    /**
     * Shared by both address fields, so typing in either one sends that field's full text to the
     * presenter as an address lookup. Any programmatic setText fires it too, which is why the swap
     * and pick paths detach it first and reattach it afterwards.
     */
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.loadAddress(s.toString());
        }
    };

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected RoutePresenter createPresenter() {
        // The presenter gets the intent extras, so whatever the caller passed in is read there
        // rather than in this activity.
        return new RoutePresenter(getApplicationContext(), getIntent().getExtras());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }

        ImageView imgBack = findViewById(R.id.img_back);
        // Back leaves with RESULT_CANCELED and an empty intent, so no addresses reach the caller.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        findViewById(R.id.save_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter decides how to finish; it calls back into showConfirmationDialog
                // or saveAndClose.
                presenter.saveAndClose();
            }
        });

        MapFragment mapFragment = MapFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.map, mapFragment)
                .commit();
        // The presenter is handed to the map fragment as the map-ready callback.
        mapFragment.getMapAsync(presenter);

        clearFromButton = findViewById(R.id.clear_from);
        clearFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromAddressField.setText("");
            }
        });
        fromAddressField = findViewById(R.id.from_address_et);
        // Gaining or losing focus shows or hides the clear button and clears the suggestions.
        // Focusing a field while the sheet is collapsed expands it so the list is visible while
        // typing.
        fromAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearFromButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                presenter.clearAddress();
                if (hasFocus && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        fromAddressField.addTextChangedListener(addressTextWatcher);

        clearToButton = findViewById(R.id.clear_to);
        clearToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddressField.setText("");
            }
        });
        toAddressField = findViewById(R.id.to_address_et);
        toAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearToButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                presenter.clearAddress();
                if (hasFocus && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        toAddressField.addTextChangedListener(addressTextWatcher);

        final ImageButton swap = findViewById(R.id.swap_addresses);
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the icon a further 180 degrees.
                v.animate().rotationBy(180).start();
                String addressFrom = fromAddressField.getText().toString();
                String addressTo = toAddressField.getText().toString();

                // With the watcher detached, exchanging the texts does not start two address
                // lookups. The presenter is told directly instead, the new from value first.
                toAddressField.removeTextChangedListener(addressTextWatcher);
                fromAddressField.removeTextChangedListener(addressTextWatcher);

                fromAddressField.setText(addressTo);
                toAddressField.setText(addressFrom);
                presenter.setAddresses(addressTo, addressFrom);

                toAddressField.addTextChangedListener(addressTextWatcher);
                fromAddressField.addTextChangedListener(addressTextWatcher);

            }
        });

        recentPlacesList = findViewById(R.id.rv_recent_places);
        // mutate() makes the alpha changes below apply only to this list's background, not to
        // other views sharing the same drawable state.
        recentPlacesBackground = recentPlacesList.getBackground().mutate();
        bottomSheetBehavior = BottomSheetBehavior.from(recentPlacesList);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheetView, int newState) {
                // Expanding focuses the first empty field, from before to; collapsing hides the
                // keyboard and drops focus from whichever field holds it.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        if (TextUtils.isEmpty(fromAddressField.getText())) {
                            fromAddressField.requestFocus();
                        } else if (TextUtils.isEmpty(toAddressField.getText())) {
                            toAddressField.requestFocus();
                        }
                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        if (fromAddressField.hasFocus()) {
                            hideKeyboard(fromAddressField);
                            fromAddressField.clearFocus();
                        } else if (toAddressField.hasFocus()) {
                            hideKeyboard(toAddressField);
                            toAddressField.clearFocus();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View sheetView, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the background
                // fades in with the sheet; for example, 0.5 gives alpha 127.
                recentPlacesBackground.setAlpha((int) (255 * slideOffset));
            }
        });
        recentPlacesList.setNestedScrollingEnabled(true);
        addressesAdapter = new AddressesAdapter(this, this);
        recentPlacesList.setLayoutManager(new LinearLayoutManager(this));
        recentPlacesList.setAdapter(addressesAdapter);

        // Starts fully transparent to match the initial collapsed sheet; getBackground returns the
        // same drawable mutated above.
        recentPlacesList.getBackground().setAlpha(0);
    }

    @Override
    public void updateMapCamera(CameraUpdate cameraUpdate) {
        if (googleMap != null) {
            googleMap.animateCamera(cameraUpdate);
        }
        // Logged on every call, whether or not the map is ready.
        Log.e("MapsPresenter", "updateMapCamera");
    }

    @Override
    public void setupAddresses(final ArrayList<RecentPlace> addresses) {
        addressesAdapter.setPlaces(addresses);
    }

    @Override
    public void setFromAddress(final String address) {
        fromAddressField.setText(address);
    }

    @Override
    public void setToAddress(final String address) {
        toAddressField.setText(address);
    }

    @Override
    public void clearMap() {
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * The returned Polyline is not kept, so this line is not registered with the presenter and its
     * clicks cannot be matched to a PolylineModel.
     */
    @Override
    public void drawPathBackgroundOnMap(PolylineOptions polylineOptions) {
        if (googleMap != null) {
            googleMap.addPolyline(polylineOptions);
        }
    }

    @Override
    public void drawPathOnMap(PolylineOptions polylineOptions, PolylineModel polylineModel) {
        // The presenter pairs each added Polyline with its model so that a later click on the map
        // can be resolved back to a route.
        if (googleMap != null) {
            Polyline polyline = googleMap.addPolyline(polylineOptions);
            presenter.addLine(polyline, polylineModel);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The my-location layer is turned on only on API 23 and up with fine location already
        // granted; the built-in button is hidden, so no location button from the map is shown.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // Both the presenter's line list and the map are emptied before the routes are drawn, so a
        // repeated map-ready call does not leave duplicate polylines or stale pairings.
        presenter.clearLines();
        googleMap.clear();
        presenter.setupRoutes();

        googleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                // Click handling is only attached once the map exists; the presenter works out
                // which route the clicked line belongs to.
                presenter.updateLines(polyline);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAddressClick(String address) {
        routePickedAddress(address);
    }

    /**
     * A detected current address is placed exactly like an address picked from the list.
     */
    @Override
    public void onCurrentAddressDetected(String address) {
        routePickedAddress(address);
    }

    @Override
    public void onContactsClick() {
        // Before API 23 permissions are granted at install, so the picker opens directly;
        // otherwise a missing READ_CONTACTS grant triggers a permission request instead of the
        // picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestContactsPermission(RouteActivity.this);
        } else {
            openContactPicker();
        }
    }

    @Override
    public void openContactPicker() {
        // Picks from postal address rows, so the returned URI points at a single address entry
        // rather than a whole contact.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI
        );
        startActivityForResult(contactPickerIntent, RESULT_CONTACT_ADDRESS_PICKED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than RESULT_OK, and any other request code, is passed on to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case RESULT_CONTACT_ADDRESS_PICKED:
                    Uri contactUri = data.getData();
                    // Only the first row is read, taking its DATA1 column as the address string;
                    // the cursor is closed in finally even if reading fails.
                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String address = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
                            routePickedAddress(address);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Chooses which field gets the address: the focused field first, else the empty from field,
     * else the empty to field. For example, with from empty, to holding text and neither focused,
     * the address fills from. If both fields are filled and neither has focus, nothing is written;
     * the suggestions are cleared, the keyboard is hidden and the sheet collapses.
     */
    private void routePickedAddress(String address) {
        // Detached so that writing the picked address does not run a lookup on it; the presenter
        // is given the address directly instead.
        toAddressField.removeTextChangedListener(addressTextWatcher);
        fromAddressField.removeTextChangedListener(addressTextWatcher);

        if (fromAddressField.hasFocus()) {
            applyAddress(fromAddressField, toAddressField, address);
            presenter.setFromAddress(address);
        } else if (toAddressField.hasFocus()) {
            applyAddress(toAddressField, fromAddressField, address);
            presenter.setToAddress(address);
        } else if (TextUtils.isEmpty(fromAddressField.getText())) {
            applyAddress(fromAddressField, toAddressField, address);
            presenter.setFromAddress(address);
        } else if (TextUtils.isEmpty(toAddressField.getText())) {
            applyAddress(toAddressField, fromAddressField, address);
            presenter.setToAddress(address);
        } else {
            presenter.loadAddress("");
            View view = getCurrentFocus();
            if (view != null) {
                hideKeyboard(view);
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        toAddressField.addTextChangedListener(addressTextWatcher);
        fromAddressField.addTextChangedListener(addressTextWatcher);
    }

    /**
     * Writes the address into field1, then moves on: if field2 is still empty it takes focus so
     * the next pick fills it. Otherwise both are set, so the keyboard is hidden, focus is dropped
     * and the sheet collapses.
     */
    private void applyAddress(EditText field1, EditText field2, String address) {
        field1.setText("");
        field1.append(address);
        if (TextUtils.isEmpty(field2.getText())) {
            presenter.clearAddress();
            field2.requestFocus();
        } else {
            hideKeyboard(field1);
            presenter.clearAddress();
            field1.clearFocus();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are handled entirely by the presenter, which calls back into the
        // dialog methods below.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showMissingPermissionError(String permission) {
        // Shown with the platform fragment manager under a fixed tag.
        PermissionUtils.PermissionErrorDialog.newInstance(permission)
                .show(getFragmentManager(), "PermissionErrorDialog");
    }

    @Override
    public void showRationaleDialog() {
        // The positive button asks for location permission again; the negative one just closes the
        // dialog.
        PermissionUtils.showLocationPermissionInfoDialog(this,
                R.string.map_location_rationale, R.string.change_permission,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askLocationPermissions();
                        dialog.dismiss();
                    }
                }, R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showDeniedDialog() {
        PermissionUtils.showLocationPermissionInfoDialog(this,
                R.string.map_location_denied, R.string.open_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, falling back to the
                        // general application settings list when nothing on the device handles the
                        // details intent.
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);

                        if (intent.resolveActivity(getPackageManager()) == null) {
                            intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        }
                        startActivity(intent);
                        // Both buttons report to the presenter that the denied dialog was shown.
                        presenter.mapDeniedDialogShown();
                        dialog.dismiss();
                    }
                }, R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.mapDeniedDialogShown();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showDisclosureDialog() {
        // Has a single button, and it goes straight to the location permission request.
        PermissionUtils.showLocationDisclosureDialog(this,
                R.drawable.ic_mileage_manually, R.string.map_your_mileage,
                R.string.map_location_disclosure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askLocationPermissions();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The presenter checks the permission state and decides which dialog or request follows.
     */
    @Override
    public void onLocationClick() {
        presenter.checkLocationPermission();
    }

    @Override
    public void askLocationPermissions() {
        // The result comes back through onRequestPermissionsResult with
        // PERM_REQUEST_ACCESS_FINE_LOCATION as its request code.
        ActivityCompat.requestPermissions(
                this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PermissionUtils.PERM_REQUEST_ACCESS_FINE_LOCATION);
    }

    @Override
    public void showConfirmationDialog(final String fromAddress, final String toAddress, final ArrayList<String> fileNames) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose. Yes keeps the given polyline file names; No
        // passes an empty list, which leaves the file-name extra out of the result.
        builder.setMessage(R.string.dialog_address_changed)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        saveAndClose(fromAddress, toAddress, fileNames);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        saveAndClose(fromAddress, toAddress, new ArrayList<String>());
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void saveAndClose(final String fromAddress, final String toAddress, final ArrayList<String> fileNames) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_ADDRESS_FROM, fromAddress);
        returnIntent.putExtra(EXTRA_ADDRESS_TO, toAddress);
        // An empty list leaves the extra out entirely, so the caller sees it as absent rather than
        // empty.
        if (!fileNames.isEmpty()) {
            returnIntent.putStringArrayListExtra(EXTRA_POLYLINE_FILE_NAMES, fileNames);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
