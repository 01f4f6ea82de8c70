/*
 * Shows a map with two address fields, from and to, over a bottom sheet list of suggested places,
 * and hands route work to RoutePresenter. Typing in either field goes through the shared
 * TextWatcher to presenter.loadAddress, and the presenter calls back into the IRouteView methods
 * here to list places, draw polylines, move the camera and show permission dialogs. A list tap, a
 * picked contact address or a detected current location all go through applyAddress, which uses
 * focusedView to choose the field and tells the presenter. Saving packs the addresses and polyline
 * file names into a Bundle for the FilterFragmentListener and then removes the fragment.
 */
package com.ralrovio.android.view.main.map.route;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.presenter.main.map.route.RoutePresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.search.FilterFragmentListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

public class RouteFragment extends BaseFragment<RoutePresenter> implements IRouteView, AddressesAdapter.AddressListener {

    public static final String TAG = "RouteFragment";
    /**
     * Request code that openContactPicker starts the picker with and onActivityResult matches
     * before reading the returned postal address.
     */
    public static final int RESULT_CONTACT_ADDRESS_PICKED = 1114;
    public static final String EXTRA_TRIP_TYPE = "trip_type";
    /**
     * Bundle keys under which saveAndClose hands the chosen addresses and polyline file names to
     * the listener.
     */
    public static final String EXTRA_ADDRESS_FROM = "extra_address_from";
    public static final String EXTRA_ADDRESS_TO = "extra_address_to";
    public static final String EXTRA_POLYLINE_FILE_NAMES = "polyline_file_names";


    @Override
    protected RoutePresenter createPresenter() {
        // The presenter gets the application context and the arguments Bundle that newInstance
        // built.
        return new RoutePresenter(getActivity().getApplicationContext(), getArguments());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    //google map
    private GoogleMap googleMap;

    private EditText fromAddressEditText;
    private ImageButton clearFromButton;

    private EditText toAddressEditText;
    private ImageButton clearToButton;

    private RecyclerView recentPlacesList;
    private Drawable recentPlacesBackground;
    private BottomSheetBehavior<RecyclerView> bottomSheetBehavior;
    private AddressesAdapter addressesAdapter;

    /**
     * Last address field that gained focus; applyAddress compares its id with the two fields to
     * pick which one receives an address. It is reset to null when the sheet collapses or when
     * fillAddress finishes with both fields filled.
     */
    private View focusedView;

    //address text watcher - passes the typed address to the presenter
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { }

        @Override
        public void afterTextChanged(final Editable editable) {
            presenter.loadAddress(editable.toString());
        }
    };

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the fragment without calling the presenter, so nothing is saved.
                getFragmentManager().beginTransaction().remove(RouteFragment.this).commit();
            }
        });

        ImageButton btnSave = view.findViewById(R.id.save_route);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveAndClose();
            }
        });

        final MapFragment mapFragment = MapFragment.newInstance();
        // The map is added to the R.id.map container through the same fragment manager that holds
        // this fragment. The presenter, not this fragment, is passed as the map-ready callback.
        getFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(presenter);

        clearFromButton = (ImageButton) view.findViewById(R.id.clear_from);
        clearFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromAddressEditText.setText("");
            }
        });

        fromAddressEditText = (EditText) view.findViewById(R.id.from_address_et);
        fromAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(final View v, final boolean hasFocus) {
                // The clear button is visible only while its field has focus.
                clearFromButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

                if (hasFocus) {
                    //this listener is used to identify which address was clicked - from or to
                    focusedView = v;
                }

                // Focusing a field opens a collapsed sheet so that the suggestions can be seen.
                // The STATE_EXPANDED branch of the sheet callback then focuses the first empty
                // field.
                if (hasFocus && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        fromAddressEditText.addTextChangedListener(addressTextWatcher);

        clearToButton = (ImageButton) view.findViewById(R.id.clear_to);
        clearToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddressEditText.setText("");
            }
        });

        toAddressEditText = (EditText) view.findViewById(R.id.to_address_et);
        toAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(final View v, final boolean hasFocus) {
                clearToButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

                if (hasFocus) {
                    focusedView = v;
                }

                if (hasFocus && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        toAddressEditText.addTextChangedListener(addressTextWatcher);

        ImageButton swapAddresses = (ImageButton) view.findViewById(R.id.swap_addresses);
        swapAddresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotating the icon by 180 degrees on each tap brings it back to its starting
                // angle after two taps.
                v.animate().rotationBy(180).start();

                String fromAddress = fromAddressEditText.getText().toString();
                String toAddress = toAddressEditText.getText().toString();

                // The watcher is taken off both fields so that the two setText calls below do not
                // start address lookups. The presenter is then given the swapped pair directly.
                // For example, from "A" and to "B" become from "B" and to "A", and
                // setAddresses("B", "A") is called.
                toAddressEditText.removeTextChangedListener(addressTextWatcher);
                fromAddressEditText.removeTextChangedListener(addressTextWatcher);

                fromAddressEditText.setText(toAddress);
                toAddressEditText.setText(fromAddress);

                presenter.setAddresses(toAddress, fromAddress);

                toAddressEditText.addTextChangedListener(addressTextWatcher);
                fromAddressEditText.addTextChangedListener(addressTextWatcher);
            }
        });

        recentPlacesList = (RecyclerView) view.findViewById(R.id.rv_recent_places);
        // mutate() gives this list its own background drawable, so the alpha changes made in
        // onSlide do not show on other views that share the resource.
        recentPlacesBackground = recentPlacesList.getBackground().mutate();

        bottomSheetBehavior = BottomSheetBehavior.from(recentPlacesList);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Collapsing the sheet hides the keyboard and drops focus from whichever
                        // field had it, which also hides that field's clear button through its
                        // focus listener.
                        if (fromAddressEditText.hasFocus()) {
                            hideKeyboard(fromAddressEditText);
                            fromAddressEditText.clearFocus();
                            focusedView = null;
                        } else if (toAddressEditText.hasFocus()) {
                            hideKeyboard(toAddressEditText);
                            toAddressEditText.clearFocus();
                            focusedView = null;
                        }
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // On expanding, focus goes to the first empty field, the from field before
                        // the to field. If both hold text, focus is left as it is.
                        if (TextUtils.isEmpty(fromAddressEditText.getText())) {
                            fromAddressEditText.requestFocus();
                        } else if (TextUtils.isEmpty(toAddressEditText.getText())) {
                            toAddressEditText.requestFocus();
                        }
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
                // The background fades with the sheet's slide offset: 0 gives alpha 0
                // (transparent), 0.5 gives 127 and 1 gives 255 (opaque).
                recentPlacesBackground.setAlpha((int) (255 * slideOffset));
            }
        });

        recentPlacesList.setNestedScrollingEnabled(true);
        addressesAdapter = new AddressesAdapter(getActivity(), this);
        recentPlacesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentPlacesList.setAdapter(addressesAdapter);
        // The background starts fully transparent, which matches a collapsed sheet with slide
        // offset 0.
        recentPlacesList.getBackground().setAlpha(0);
    }

    @Override public void setupAddresses(final ArrayList<RecentPlace> places) {
        addressesAdapter.setPlaces(places);
    }

    @Override public void askLocationPermissions() {
        // The grant result comes back through onRequestPermissionsResult, which passes it to the
        // presenter.
        FragmentCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PermissionUtils.PERM_REQUEST_ACCESS_FINE_LOCATION);
    }

    @Override public void clearMap() {
        // googleMap is assigned only in onMapReady, so map calls made before then are skipped.
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * The background line is added to the map but not registered with the presenter, so it does
     * not take part in the line matching that drawPathOnMap sets up.
     */
    @Override public void drawPathBackgroundOnMap(final PolylineOptions lineOptions) {
        if (googleMap != null) {
            googleMap.addPolyline(lineOptions);
        }
    }

    @Override public void drawPathOnMap(final PolylineOptions lineOptions, final PolylineModel polyline) {
        if (googleMap != null) {
            // The Polyline that the map returns is paired with its PolylineModel through addLine.
            // The polyline click listener set in onMapReady later passes a clicked Polyline to
            // presenter.updateLines.
            final Polyline googlePolyline = googleMap.addPolyline(lineOptions);
            presenter.addLine(googlePolyline, polyline);
        }
    }

    public void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view says which window's keyboard to hide. The flags value
        // 0 adds no options.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the contact request code are handled here. Cancelled results
        // and other request codes go to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CONTACT_ADDRESS_PICKED:
                    Uri contactAddressUri = data.getData();

                    Cursor cursor = getActivity().getContentResolver().query(contactAddressUri, null, null, null, null);

                    try {
                        // Only the first row is read, and its FORMATTED_ADDRESS column is applied
                        // through applyAddress. The finally block closes the cursor even if
                        // reading the column throws.
                        if (cursor != null && cursor.moveToFirst()) {
                            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
                            String address = cursor.getString(column);

                            applyAddress(address);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void openContactPicker() {
        // Picking from the StructuredPostal URI makes the user choose a postal address row, which
        // is what onActivityResult reads.
        Intent contactsIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
        startActivityForResult(contactsIntent, RESULT_CONTACT_ADDRESS_PICKED);
    }

    /**
     * Detaches the watcher so that filling a field does not start a lookup, and reattaches it to
     * both fields at the end. The field with focus wins; with no focused field, the first empty
     * one is used. If nothing is focused and both fields hold text, neither field nor the
     * presenter changes. Example: nothing focused, from "Home", to empty: the to field gets the
     * address and presenter.setToAddress is called.
     */
    private void applyAddress(final String address) {
        toAddressEditText.removeTextChangedListener(addressTextWatcher);
        fromAddressEditText.removeTextChangedListener(addressTextWatcher);
        if (focusedView != null) {
            if (focusedView.getId() == fromAddressEditText.getId()) {
                fillAddress(fromAddressEditText, toAddressEditText, address);
                presenter.setFromAddress(address);
            } else if (focusedView.getId() == toAddressEditText.getId()) {
                fillAddress(toAddressEditText, fromAddressEditText, address);
                presenter.setToAddress(address);
            }
        } else {

            if (TextUtils.isEmpty(fromAddressEditText.getText())) {
                fillAddress(fromAddressEditText, toAddressEditText, address);
                presenter.setFromAddress(address);
            } else if (TextUtils.isEmpty(toAddressEditText.getText())) {
                fillAddress(toAddressEditText, fromAddressEditText, address);
                presenter.setToAddress(address);
            }
        }

        toAddressEditText.addTextChangedListener(addressTextWatcher);
        fromAddressEditText.addTextChangedListener(addressTextWatcher);
    }

    private void fillAddress(EditText focusedAddressEditText, EditText inactiveAddressEditText, String addressText) {
        // Clearing the field and then appending leaves the cursor at the end of the new text.
        focusedAddressEditText.setText("");
        focusedAddressEditText.append(addressText);
        // If the other field is still empty, focus moves there, and its focus listener makes it
        // focusedView so that the next pick fills it. Otherwise the route is complete: the
        // keyboard is hidden, focus and focusedView are cleared and the sheet collapses. The
        // presenter's clearAddress runs in both cases.
        if (TextUtils.isEmpty(inactiveAddressEditText.getText())) {
            presenter.clearAddress();
            inactiveAddressEditText.requestFocus();
        } else {
            hideKeyboard(focusedAddressEditText);
            presenter.clearAddress();
            focusedAddressEditText.clearFocus();
            focusedView = null;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override public void onAddressClick(final String address) {
        applyAddress(address);
    }

    @Override public void showDisclosureDialog() {
        // The dialog has only one action, which requests location permission and then dismisses.
        PermissionUtils.showLocationDisclosureDialog(getActivity()
                , R.drawable.ic_mileage_manually
                , R.string.map_your_mileage
                , R.string.map_location_disclosure
                , new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int id) {
                        askLocationPermissions();
                        dialog.dismiss();
                    }
                });
    }

    @Override public void showConfirmationDialog(final String fromAddress, final String toAddress, final ArrayList<String> polylineFiles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog cannot be cancelled, so the user must choose. "Yes" keeps the polyline file
        // list. "No" passes an empty list, so saveAndClose leaves the polyline key out of the
        // Bundle.
        builder.setMessage(R.string.dialog_address_changed)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveAndClose(fromAddress, toAddress, polylineFiles);

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveAndClose(fromAddress, toAddress, new ArrayList<String>());
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void saveAndClose(final String fromAddress, final String toAddress, final ArrayList<String> polylineFiles) {
        final Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ADDRESS_FROM, fromAddress);
        arguments.putString(EXTRA_ADDRESS_TO, toAddress);

        // The polyline key is added only for a non-empty list, so a receiver finds it absent
        // rather than empty.
        if (!polylineFiles.isEmpty()) {
            arguments.putStringArrayList(EXTRA_POLYLINE_FILE_NAMES, polylineFiles);
        }

        // filterListener is set only on tablets, in onAttach. On other devices no data is
        // delivered and the fragment is simply removed.
        if (filterListener != null) {
            filterListener.processData(1111, arguments);
        }

        getFragmentManager().beginTransaction().remove(RouteFragment.this).commit();
    }

    @Override public void showMissingPermissionError(final String dialogTag) {
        // Shows the permission error dialog with the tag that the presenter supplies.
        PermissionUtils.PermissionErrorDialog.newInstance(dialogTag).show(getFragmentManager(), "PermissionErrorDialog");
    }

    @Override public void showRationaleDialog() {
        // The positive button asks for location permission again. The negative button only closes
        // the dialog.
        PermissionUtils.showLocationPermissionInfoDialog(getActivity()
                , R.string.map_location_rationale
                , R.string.change_permission
                , new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        askLocationPermissions();
                        dialog.dismiss();
                    }
                }
                , R.string.no_thanks
                , new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override public void showDeniedDialog() {
        PermissionUtils.showLocationPermissionInfoDialog(getActivity()
                , R.string.map_location_denied
                , R.string.open_settings
                , new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        // Opens this app's own details page in system settings. If no activity can
                        // handle that intent, it falls back to the general list of application
                        // settings.
                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        if (appSettings.resolveActivity(getActivity().getPackageManager()) == null) {
                            appSettings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        }

                        startActivity(appSettings);
                        dialog.dismiss();
                    }
                }
                , R.string.no_thanks
                , new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override public void updateMapCamera(final CameraUpdate cameraUpdate) {
        // A camera update that arrives before the map is ready is dropped, not queued.
        if (googleMap != null) {
            googleMap.animateCamera(cameraUpdate);
        }
        Log.e("MapsPresenter", "updateMapCamera");
    }

    @Override public void onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onMapReady(final GoogleMap map) {
        googleMap = map;
        // On API 23 and above, the my-location layer is turned on only if fine location is already
        // granted, and the map's own location button is hidden. Below API 23 the layer is not
        // enabled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }

        // The presenter's line list and the map are both emptied before setupRoutes, so the
        // redrawn routes are not mixed with older polylines.
        presenter.clearLines();
        googleMap.clear();
        presenter.setupRoutes();

        googleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override public void onPolylineClick(final Polyline polyline) {
                presenter.updateLines(polyline);
            }
        });
    }

    @Override public void onLocationClick() {
        // Permission checks start in the presenter. A detected address comes back through
        // onCurrentAddressDetected.
        presenter.checkLocationPermission();
    }

    @Override public void onCurrentAddressDetected(final String address) {
        // A detected current location is placed with the same focus and empty-field rules as a
        // tapped suggestion.
        applyAddress(address);
    }

    @Override public void onContactsClick() {
        // The runtime permission check applies only on API 23 and above. Older versions open the
        // picker at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                openContactPicker();
            } else {
                PermissionUtils.requestContactsPermission(this);
            }
        } else {
            openContactPicker();
        }
    }

    @Override public void setFromAddress(final String fromAddress) {
        // The watcher stays attached here, so setting the text also calls presenter.loadAddress
        // with it.
        fromAddressEditText.setText(fromAddress);
    }

    @Override public void setToAddress(final String toAddress) {
        toAddressEditText.setText(toAddress);
    }

    public static RouteFragment newInstance(Bundle arguments) {
        // The caller's top-level entries are copied into a new Bundle, so later changes to the
        // caller's Bundle do not alter the fragment's arguments.
        Bundle bundle = new Bundle();
        RouteFragment fragment = new RouteFragment();
        bundle.putAll(arguments);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the saved route in saveAndClose. It is null unless the device is a tablet.
     */
    private FilterFragmentListener filterListener;

    @Override public void onAttach(final Context context) {
        super.onAttach(context);

        // Only a tablet host that is an Activity is required to implement FilterFragmentListener.
        // A host that does not is reported with a ClassCastException naming it.
        if (getResources().getBoolean(R.bool.isTablet) && context instanceof Activity) {
            try {
                filterListener = (FilterFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement FilterFragmentListener");
            }
        }
    }

    @Override public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // This overload sets the same listener under the same tablet rule, so the listener is set
        // whichever overload the platform calls, and setting it twice does no harm.
        if (getResources().getBoolean(R.bool.isTablet)) {
            try {
                filterListener = (FilterFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement FilterFragmentListener");
            }
        }
    }
}
