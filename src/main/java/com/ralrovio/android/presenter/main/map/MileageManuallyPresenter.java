/*
 * Drives a screen for entering or editing one mileage trip, keeping a Trip model and a
 * TripAttachmentState in step and replaying that state into the bound view in updateView. The
 * constructor loads one of three things: an existing transaction from the detail file, a stored
 * untransferred trip by id, or a fresh Trip. Distance edits all pass through setTotalDistance and
 * the shared currentDistance field, so the distance total, the work-home subtraction and the
 * odometer values stay consistent. Routes are kept as PolylineModel candidates, drawn on the
 * Google map once it is ready, and passed to the address screen through temporary JSON files.
 * isValidTransaction checks the required fields, and sendTransaction saves the trip locally and
 * then either queues it or posts it, adding a return leg for round trips.
 */
package com.ralrovio.android.presenter.main.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.gps.AddressProvider;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.data.mileage.MileageAddition;
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.network.responses.mileage.CreateMileageResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.mileage.Purpose;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.objects.transaction.Mileage;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.MapUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.attachment.AttachmentsPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.camera.details.AttachmentError;
import com.ralrovio.android.view.main.map.IMileageManuallyView;
import com.ralrovio.android.view.main.map.PoolCarActivity;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Adds trip state, route drawing and mileage-specific validation to the attachment presenter. The
 * GoogleMap reaches it through OnMapReadyCallback.
 */
public class MileageManuallyPresenter extends
        AttachmentsPresenter<IMileageManuallyView, TripAttachmentState> implements OnMapReadyCallback {

  /**
   * Compared case-insensitively with the user's distance unit. Any other unit makes route lengths
   * be divided by 1.609.
   */
  public static final String KM_UNIT = "km";

  /**
   * Used instead of dateFormat when user.getEnableTime() is 1. The pattern takes the device locale
   * at class load and is shared by every instance.
   */
  private static final SimpleDateFormat dateTimeFormat =
      new SimpleDateFormat("EEE. dd MMMM. yyyy HH:mm ", Locale.getDefault());
  private static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("EEE. dd MMMM. yyyy", Locale.getDefault());
  /**
   * Route candidates in insertion order. The model flagged selected supplies the trip legs, the
   * distance and the end odometer. Only createPolylineFromFiles clears this list;
   * addRouteFromCoordinates appends to it.
   */
  private final ArrayList<PolylineModel> polylines = new ArrayList<>();
  /**
   * Maps drawn map Polylines back to their models. addLine fills it, and clearRoutes empties it
   * before each redraw.
   */
  private final Map<Polyline, PolylineModel> polylineModels = new HashMap<>();
  /**
   * When false, comment edits and the address screen are ignored, and tripmeter mode is treated as
   * inactive.
   */
  private boolean editable = true;
  private MileageCountry country;
  private MileageType mileageType;
  /**
   * Semicolon-separated addition keys, copied to trip.setTripAdditions whenever they change.
   */
  private String additions;
  private int passengerCount;
  /**
   * The addition whose key is "passenger" in the current mileage type, or null when that type has
   * none. It is refreshed by resetPassengerAddition.
   */
  private MileageAddition passengerAddition;
  private SysAccount sysAccount;
  /**
   * Text from the sys account, shown next to the unit-policy flag and in the explanation dialog.
   * It stays null when no account loads.
   */
  private String policyUnitViolationText;
  private Trip trip;
  private DecimalFormat distanceFormat;
  /**
   * Trip distance before the work-home distance is subtracted. Toggling the subtraction restores
   * from it; for example, 37 with home 10 gives a total of 27, and switching off gives 37 again.
   */
  private double currentDistance = 0;
  /**
   * Holds the chosen trip date and time. The date pickers and loaders mutate it, and it is
   * formatted into the dateFrom text.
   */
  private Calendar calendar;
  private String carName;
  private String carNumber;

  /**
   * The constructor reads the bundle to choose the load path. Both paths must leave trip non-null,
   * because startListening is called on it at the end.
   */
  public MileageManuallyPresenter(Context context, Bundle bundle) {
    super(context, bundle);
    transactionTitle = getString(R.string.mileage);
    viewState.setType(passengerCount);
    viewState.setFileName(additions);
    // The separator is forced to '.' whatever the locale. With decimals on, 12.46 formats as
    // "12.5"; with decimals off, it formats as "12".
    final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    symbols.setDecimalSeparator('.');
    distanceFormat = new DecimalFormat("0.00", symbols);
    distanceFormat.setMaximumFractionDigits(user.getEnableDecimals() == 1 ? 1 : 0);
    distanceFormat.setMinimumFractionDigits(user.getEnableDecimals() == 1 ? 1 : 0);

    // The looked-up account drives the violation text, comment requirement, attachment requirement
    // and dimension styles. When it is null, setupDimensionViews falls back to
    // setupVisibleDimensions.
    sysAccount = loadSysAccounts("5");
    if (sysAccount != null) {
      policyUnitViolationText = sysAccount.getPolicyUnitViolationText();
    }

    calendar = Calendar.getInstance();

    // A null bundle becomes an empty one, so every lookup below returns its default.
    Bundle extras = bundle;
    if (extras == null) {
      extras = new Bundle();
    }
    boolean enclosure = extras.getBoolean("enclosure", false);
    String[] parentTransactionDims = extras.getStringArray("parent_transaction_dims");
    // The parent's split, if it has one, comes as a serialized DimSplit string under its own key.
    String enclosureDims = extras.getString("parent_transaction_split_dim");
    // The presence of a transaction id selects the server-transaction path; the status, editable
    // and authorizer flags are read only here.
    if (extras.containsKey("extra_transaction_id")) {
      boolean editable = extras.getBoolean("editable", false);
      boolean authorizerEdit = extras.getBoolean("extra_authorizer_edit", false);
      int status = extras.getInt("extra_transaction_status", 0);
      loadExistingTransaction(extras.getString("extra_transaction_id"), status, editable,
          enclosure, authorizerEdit);
    } else {
      // -1 means no stored untransferred trip, so loadTripFromArguments creates a new Trip.
      long untransferredId = extras.getLong("extra_untransferred_id", -1);
      String carType = extras.getString("extra_car_type");
      carNumber = extras.getString("extra_car_number");
      carName = extras.getString("extra_car_name");
      double odometer = extras.getDouble("dim_odometer", 0.0);
      loadTripFromArguments(untransferredId, enclosure, parentTransactionDims, enclosureDims,
          carType, odometer);
    }

    // start listening to Trip model changes
    trip.startListening();
  }

  @Override
  protected TripAttachmentState createViewState() {
    return new TripAttachmentState();
  }

  /**
   * Re-applies the whole state each time the view is bound. One-shot requests queued while unbound
   * are consumed and cleared here, so each fires once.
   */
  @Override
  protected void updateView(TripAttachmentState viewState) {
    super.updateView(viewState);

    // A finished state closes the screen at once and skips all other view setup.
    if (viewState.isFinish()) {
      view().finishActivity();
      return;
    }

    // Shows the broken-attachment dialog with the failing image position, then clears the error so
    // it is not shown again on the next rebind.
    if (attachmentError != null) {
      view().showErrorDialog(getString(R.string.attachment_broken_title),
          String.format(getString(R.string.attachment_broken_message),
              attachmentError.getImagePosition()));
      attachmentError = null;
    }

    view().fillImageAdapter(captureImages, editable,
        dataManager.getUserPassword());

    // fileSize holds the id of a copied trip that was saved while no view was bound. Opening it
    // and then nulling it replays that navigation once.
    if (viewState.getFileSize() != null) {
      view().openCopiedMileage(viewState.getFileSize());
      viewState.setFileSize(null);
    }

    // Replays an address-screen request made while unbound, and resets the flag so it does not
    // reopen.
    if (viewState.isReimbursable()) {
      openAddressesActivity();
      viewState.setReimbursable(false);
    }

    getVehicleType();

    // True only when the pool-car feature is on and the mileage type is CompanyCar or PoolCar. It
    // decides the pool-car row and the work-home row below.
    boolean isPoolCar = user.getEnablePoolCars() == 1
        && (isCompanyCar() || isPoolCar());

    view().setupViews(trip.getStatus(), editable, user.getEnablePoolCars() == 1,
        isCompanyCar(), isPoolCar());

    view().enableDecimal(user.getEnableDecimals() == 1);

    view().setupDimensions(
        visibleDimConfSparseArray, isDimensionEditable(editable, trip.getStatus()), getFilePath());

    if (!TextUtils.isEmpty(viewState.getVehicle())) {
      view().setPurpose(viewState.getVehicle());
    }

    if (!TextUtils.isEmpty(viewState.getExplText())) {
      view().setExplText(viewState.getExplText());
    }

    if (!TextUtils.isEmpty(viewState.getComment())) {
      view().setComment(viewState.getComment());
    }

    updateDistanceViews();

    view().setRegNo(viewState.getCategory());
    view().setFromDesc(viewState.getFromLocation());
    view().setToDesc(viewState.getVehicleNumber());
    view().setDateFrom(viewState.getDateFrom());
    view().setCountry(viewState.getCountry());

    redrawRoutes();

    view().updateApprovalHistory(approvalHistory);

    view().setupTypeOfMileageView(hasMultipleMileageTypes(), this.viewState.getUrl());

    view().setupAdditionsView(hasAdditionsEnabled(), this.viewState.getFileName());

    view().setupPassengerView(hasPassengerAddition(), this.viewState.getType());

    if (!TextUtils.isEmpty(carName) && isPoolCar) {
      view().showPoolCar(getString(R.string.company_car), carName);
    } else {
      view().hidePoolCar();
    }

    // The work-home distance is shown negated, e.g. 12.4 appears as -12.4 with decimals on. The
    // row appears only when that distance is non-zero and the car is not a pool or company car
    // under the feature; its checked state is whether a home distance is stored on the trip.
    double workHome = toDoubleOrZero(getWorkHomeDistance());
    String workDistance = getFormattedNumber(-workHome, user.getEnableDecimals() == 1 ? 1 : 0, true);
    view().setWorkHome((user.getEnablePoolCars() != 1 || !isPoolCar) && workHome != 0,
        trip.getTripDistanceHome() != null, workDistance, user.getDistanceUnit());

    updateUnitPolicy();

    updateDurationView();
  }

  /**
   * Sets the reg no only when the trip has none, trying the last used car first and then the
   * user's default reg no. For NEW trips it also seeds the start odometer from the stored odometer
   * value, and for MANUAL trips it sets the end odometer to the same value, so the distance starts
   * at zero.
   */
  private void applyDefaultCarAndOdometer() {
    if (TextUtils.isEmpty(trip.getRegno())) {
      Car defaultCar = null;
      final String regNoFromSession = dataManager.getLastUsedCarNo();
      if (!TextUtils.isEmpty(regNoFromSession)) {
        defaultCar = dataManager.loadCar(regNoFromSession, user.getEmployeeId());
      }
      if (defaultCar == null && !TextUtils.isEmpty(user.getRegNoDefault())) {
        defaultCar = dataManager.loadCar(user.getRegNoDefault(), user.getEmployeeId());
      }

      if (defaultCar != null) {
        trip.setRegno(defaultCar.getLicensePlate());
        viewState.setCategory(defaultCar.getLicensePlate());
      }
    }

    if (trip.getStatus() == Status.NEW) {
      final double odometerValue = dataManager.getOdometerValue();
      setTripStartOdometerView(odometerValue, false);

      if (trip.getType() == TripType.MANUAL) {
        setTripEndOdometerView(odometerValue, false);
      }
    }
  }

  /**
   * The two flags are complements: exactly one is true. Private cars under the pool-car feature
   * get the pool-car home row, and every other case gets the plain work-home row. The start
   * odometer text sits in viewState's toLocation, and the end odometer text sits in tripPurpose.
   */
  private void updateDistanceViews() {
    boolean isTripmeter = user.getEnableTripmeter() == 1;
    boolean showWorkHome = user.getEnablePoolCars() != 1
        || !TextUtils.equals("PrivateCar", getVehicleType());
    boolean showPoolCarHome = user.getEnablePoolCars() == 1
        && TextUtils.equals("PrivateCar", getVehicleType());
    if (isViewBinded()) {
      view().setupDistanceViews(
          isTripmeter, viewState.getTripPurpose(),
          viewState.getToLocation(),
          format(viewState.getAmount()), showWorkHome, showPoolCarHome);
    }
  }

  private void updateDurationView() {
    if (isViewBinded()) {
      // Shows the duration with two decimals, e.g. 1.5 becomes "1.50 hrs" when getFormattedNumber
      // pads digits.
      String duration = getFormattedNumber(toDoubleOrZero(trip.getTripDurationTotal()), 2);
      view().setDuration(duration + " " + getString(R.string.hrs));
    }
  }

  /**
   * Uses the account's required-explanation text when explReq is 1, and the generic comment label
   * otherwise. It is stored in viewState so it survives rebinding.
   */
  private void updateExplanationText() {
    if (sysAccount != null && sysAccount.getExplReq() == 1) {
      viewState.setExplText(sysAccount.getExplReqText());
      if (isViewBinded()) {
        view().setExplText(sysAccount.getExplReqText());
      }
    } else {
      final String comment = getString(R.string.comment);
      viewState.setExplText(comment);
      if (isViewBinded()) {
        view().setExplText(comment);
      }
    }
  }

  /**
   * Shows the calculated (GPS) distance rather than the total, doubled for round trips; for
   * example, 14.3 is shown as 28.6.
   */
  private void updateDistanceView() {
    double distance = toDoubleOrZero(trip.getTripDistanceCalc());
    if (trip.getRoundTrip()) {
      distance = distance * 2;
    }
    if (isViewBinded()) {
      view().updateDistance(formatDistanceText(distance) + " " + user.getDistanceUnit());
    }
  }

  private void updateUnitPolicy() {
    boolean violation = trip.getViolation() == 1;
    String violationExplantion = trip.getViolationExpl();
    if (isViewBinded()) {
      view().setupUnitPolicy(violation, policyUnitViolationText, violationExplantion);
    }
  }

  /**
   * The dialog opens only while total plus home plus ferry still differs from the calculated
   * distance.
   */
  public void onUnitPolicyViolationClick() {
    if (sysAccount != null && hasDistanceMismatch()) {
      if (isViewBinded()) {
        view().showPolicyExplanationDialog(policyUnitViolationText, trip.getViolationExpl());
      }
    }
  }

  private boolean hasAdditionsEnabled() {
    return user.getEndableAdditions() == 1 && mileageType != null
        && mileageType.getMileageAdditions() != null && mileageType.getMileageAdditions().size() > 0;
  }

  /**
   * Type selection is offered only when the country has more than one mileage type; a single type
   * leaves nothing to choose.
   */
  private boolean hasMultipleMileageTypes() {
    return user.getEnableTypesOfMileage() == 1 && country != null
        && country.getMileageTypes() != null && country.getMileageTypes().size() > 1;
  }

  private boolean hasPassengerAddition() {
    return passengerAddition != null;
  }

  private boolean isTripmeterActive() {
    return user.getEnableTripmeter() == 1 && editable;
  }

  private double toDoubleOrZero(Double val) {
    return val != null ? val : 0;
  }

  /**
   * The value is unboxed, so callers pass a non-null value. With the tripmeter on, 1234.6 becomes
   * 1235.0; otherwise it is returned unchanged.
   */
  private double roundIfTripmeter(Double val) {
    return user.getEnableTripmeter() == 1 ? Math.round(val) : val;
  }

  /**
   * Builds bounds over all points and pads them by 20dp. An empty list leaves the camera
   * untouched.
   */
  private void fitMapCamera(List<LatLng> latLngList) {
    if (!latLngList.isEmpty()) {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      for (LatLng latLng : latLngList) {
        builder.include(latLng);
      }
      CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
          (int) MetricsUtils.convertDpToPixel(20));
      if (isViewBinded()) {
        view().updateMapCamera(cu);
      }
    }
  }

  /**
   * Must precede each redraw: it drops stale polyline mappings, clears the map and hides the
   * distance rows until the selected route shows them again.
   */
  private void clearRoutes() {
    polylineModels.clear();
    if (isViewBinded()) {
      view().clearMap();
      view().hideDistanceAndRoutes();
    }
  }

  private String formatDistanceText(double distance) {
    Log.d("ManuallyPresenter", "createDistanceString: " + distance);
    int digits = user.getEnableDecimals() == 1 ? 1 : 0;
    return getFormattedNumber(distance, digits);
  }

  /**
   * Places a start marker on the first point and a finish marker on the last. A one-point list
   * gets both markers on the same spot.
   */
  private void addStartEndMarkers(List<LatLng> latLngList) {
    if (!latLngList.isEmpty()) {
      LatLng startPosition = latLngList.get(0);
      if (startPosition != null) {
        MarkerOptions startMarkerOptions = createMarkerOptions(startPosition, getString(R.string.start));
        if (isViewBinded()) {
          view().addMarkerOnMap(startMarkerOptions);
        }
      }

      LatLng endPosition = latLngList.get(latLngList.size() - 1);
      if (endPosition != null) {
        MarkerOptions endMarkerOptions = createMarkerOptions(endPosition, getString(R.string.finish));
        if (isViewBinded()) {
          view().addMarkerOnMap(endMarkerOptions);
        }
      }
    }
  }

  /**
   * Turns stored coordinates into a selected route candidate. It sums the metre lengths between
   * consecutive points, converts to km, and divides by 1.609 for other units; for example,
   * segments of 600 m and 900 m give 1.5, or about 0.93. Only non-transferred AUTO trips take this
   * value as their totals.
   */
  private void addRouteFromCoordinates(List<TripCoordinate> coordinates) {
    if (coordinates == null || coordinates.isEmpty()) {
      return;
    }

    PolylineModel polyline = new PolylineModel();
    ArrayList<LatLng> latLongs = new ArrayList<>();
    double total = 0;
    // Location.distanceBetween writes each segment length in metres into results[0], so one array
    // is reused for every pair.
    float[] results = new float[1];
    for (int i = 0; i < coordinates.size(); i++) {
      TripCoordinate coordinate = coordinates.get(i);
      latLongs.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
      if (i > 0) {
        TripCoordinate lastCoordinate = coordinates.get(i - 1);
        Location.distanceBetween(
            lastCoordinate.getLatitude(),
            lastCoordinate.getLongitude(),
            coordinate.getLatitude(),
            coordinate.getLongitude(),
            results
        );
        total += results[0];
      }
    }

    polyline.setPosition(0);
    polyline.setSelected(true);
    polyline.setPolylineLegs(latLongs);

    double distance = total / 1000;

    if (!KM_UNIT.equalsIgnoreCase(user.getDistanceUnit())) {
      distance = distance / 1.609;
    }

    // currentDistance and the calculated distance keep the raw length. The total subtracts home
    // distance, is clamped at 0 and rounded; for example, 25.4 with home 10 gives 15.4, or 15 with
    // decimals off.
    if (trip.getStatus() != Status.TRANSFERRED && trip.getType() == TripType.AUTO) {
      currentDistance = distance;
      if (trip.getTripDistanceHome() != null) {
        //split distance to home
        distance = distance - toDoubleOrZero(getWorkHomeDistance());
        if (Double.compare(distance, 0) < 0) {
          distance = 0;
        }
      }
      distance = checkDecimals(distance);

      trip.setTripDistanceCalc(currentDistance);
      setTotalDistance(distance);
    }

    // The model stores the distance after home subtraction, or the raw length for other trips.
    // drawRoutes later subtracts ferry from it for the end odometer.
    polyline.setDistance(distance);

    polyline.setFerryDistance(toDoubleOrZero(trip.getTripDistanceFerry()));

    polylines.add(polyline);
  }

  /**
   * Redraws every route and refreshes the selected one's legs, camera, markers and distance rows.
   * setOdometer is true only after routes come back from the address screen; then the end odometer
   * becomes start plus route minus ferry, e.g. 1000 + 42 - 5 = 1037.
   */
  private void drawRoutes(boolean setOdometer) {
    clearRoutes();
    for (PolylineModel polylineModel : polylines) {
      List<LatLng> legs = polylineModel.getPolylineLegs();
      if (legs.size() <= 0) {
        return;
      }

      // Two polylines are built per route, and the background one is drawn first so the main path
      // lies on top.
      PolylineOptions pathOptions = MapUtils.prepareRoute(legs, applicationContext,
          polylineModel.isSelected());
      PolylineOptions pathBgOptions = MapUtils.prepareRouteBackground(legs, applicationContext,
          polylineModel.isSelected());

      if (polylineModel.isSelected()) {
        // The selected route's points become the trip legs, numbered from 1, which saveTripLocally
        // later stores.
        setLegsFromLatLng(legs);
        fitMapCamera(legs);
        addStartEndMarkers(legs);

        double odometer = 0;
        if (trip.getTripStartOdometer() != null) {
          odometer = trip.getTripStartOdometer();
        }

        double distance = polylineModel.getDistance();
        double ferry = polylineModel.getFerryDistance();

        if (setOdometer) {
          setTripEndOdometerView(odometer + (distance - ferry), false);

          trip.setTripDistanceFerry(ferry);
        }

        if (isViewBinded()) {
          updateDistanceView();

          if (ferry > 0.0) {
            view().updateFerryDistance(formatDistanceText(ferry));
          } else {
            view().hideFerryDistance();
          }

          // Reads the end-odometer text that setTripEndOdometerView has just written into
          // viewState.
          view().setOdometerEnd(viewState.getTripPurpose());
        }
      }

      if (isViewBinded()) {
        view().drawPathBackgroundOnMap(pathBgOptions);
        view().drawPathOnMap(pathOptions, polylineModel);
      }
    }
    if (isViewBinded()) {
      view().updateRoutes(polylines.size());
    }
  }

  /**
   * Approvers never remove local rows. Trip rows are deleted only when the trip has an id:
   * coordinates first, then the trip, then its request id. Pictures are deleted only when they
   * have an id.
   */
  private void deleteTripData() {
    if (userType == UserType.approver) {
      return;
    }

    if (trip.getId() != null) {
      dataManager.deleteTripCoordinates(trip.getId());
      dataManager.deleteTrip(trip);
      if (trip.getRequestId() != null) {
        dataManager.deleteRequestId(trip.getRequestId());
      }
    }

    if (pictures.getId() != null) {
      dataManager.deletePictures(pictures);
    }

  }

  /**
   * Called by the view after it draws a path, so map clicks can be resolved back to route models.
   */
  public void addLine(Polyline polyline, PolylineModel model) {
    polylineModels.put(polyline, model);
  }

  /**
   * Keeps the passenger key in the additions string matching passengerCount: the key is added when
   * the count is above 0 and absent, and removed when the count is 0 and present. Otherwise it
   * returns false and changes nothing. For example, "a" with two passengers becomes "a;passenger",
   * and the display names are rebuilt from the type's additions.
   */
  public boolean addPassengerAdditionIfNecessary() {
    List<MileageAddition> availableAdditions = new ArrayList<>();
    if (mileageType != null) {
      List<MileageAddition> additions = mileageType.getMileageAdditions();
      if (additions != null && !additions.isEmpty()) {
        availableAdditions.addAll(additions);
      }
    }
    List<String> selectedAdditions = new ArrayList<>();
    boolean updated = false;
    if (passengerAddition != null) {
      // The empty check avoids splitting an empty string into a single blank key.
      if (!TextUtils.isEmpty(additions)) {
        selectedAdditions.addAll(Arrays.asList(additions.split(";")));
      }
      String key = passengerAddition.getKey();
      if (passengerCount > 0 && !selectedAdditions.contains(key)) {
        selectedAdditions.add(key);
        updated = true;
      } else if (passengerCount <= 0 && selectedAdditions.contains(key)) {
        selectedAdditions.remove(key);
        updated = true;
      }
    }

    if (!updated) {
      return false;
    }

    // update selected additions for MileageType
    StringBuilder builder = new StringBuilder();
    StringBuilder ids = new StringBuilder();
    for (int i = 0; i < selectedAdditions.size(); i++) {
      String key = selectedAdditions.get(i);
      if (i > 0) {
        ids.append(";");
      }
      ids.append(key);

      // Names are taken only for keys known to the current mileage type; unknown keys stay in the
      // id string but get no name.
      for (MileageAddition mileageAddition : availableAdditions) {
        if (key.equals(mileageAddition.getKey())) {
          if (i > 0) {
            builder.append(";");
          }
          builder.append(mileageAddition.getName());
        }
      }
    }
    additions = ids.toString();
    trip.setTripAdditions(additions);
    viewState.setFileName(builder.toString());
    if (isViewBinded()) {
      view().setupAdditionsView(hasAdditionsEnabled(), viewState.getFileName());
    }
    return true;
  }

  public void attachImage() {
    if (isViewBinded()) {
      view().showImages();
      view().attachImage();
    }
  }

  @Override
  protected boolean checkAccountRequiredAttach() {
    // Attachments are required only when an account loads and its attach flag is 1.
    return sysAccount != null && sysAccount.getAttachReq() == 1;
  }

  /**
   * With decimals off, Math.round rounds half up: 12.5 becomes 13.0 and 12.4 becomes 12.0.
   * Distance and odometer comparisons run both sides through this, so they compare what the user
   * sees.
   */
  public double checkDecimals(double d) {
    Log.d("ManuallyPresenter", "checkDecimals: " + d);
    return user.getEnableDecimals() == 1 ? d : Math.round(d);
  }

  /**
   * Stops model listening before finishing. The finish flag lets a later rebind close the screen
   * if no view is bound now.
   */
  @Override
  public void closeActivity() {
    trip.stopListening();
    viewState.setFinish(true);
    if (isViewBinded()) {
      view().finishActivity();
    }
  }

  @Override
  public void commentChanged(String text) {
    // Read-only screens ignore comment edits, so the trip comment cannot change.
    if (editable) {
      viewState.setComment(text);
      trip.setTripComment(text);
    }
  }

  /**
   * Saves a copy of the trip and opens it. When no view is bound, the id waits in fileSize for
   * updateView.
   */
  public void copyMileage() {
    Trip copyTrip = trip.copy();
    dataManager.saveTrip(copyTrip);

    if (isViewBinded()) {
      view().openCopiedMileage(copyTrip.getId());
    } else {
      viewState.setFileSize(copyTrip.getId());
    }
  }

  /**
   * Same as copyMileage but with the trip's return copy.
   */
  public void copyReturnMileage() {
    Trip copyTrip = trip.copyReturn();
    dataManager.saveTrip(copyTrip);

    if (isViewBinded()) {
      view().openCopiedMileage(copyTrip.getId());
    } else {
      viewState.setFileSize(copyTrip.getId());
    }
  }

  /**
   * Handles routes returned from the address screen. It replaces all candidates with models read
   * from the JSON files and marks the trip MANUAL. An unreadable file is logged and skipped.
   */
  public void createPolylineFromFiles(ArrayList<String> paths) {
    if (paths == null) {
      return;
    }

    trip.setType(TripType.MANUAL);
    polylines.clear();

    for (String path : paths) {
      try {
        String fromFile = FileUtils.readStringFromFile(path);
        PolylineModel polylineModel = new PolylineModel();
        polylineModel.fromJSONString(fromFile);
        polylines.add(polylineModel);

        // For the selected route, the total is length minus ferry minus home, clamped at 0 and
        // rounded; for example, 42 - 5 - 10 = 27. currentDistance keeps 37, and the calculated
        // distance keeps the full 42.
        if (polylineModel.isSelected()) {
          final double allDistance = polylineModel.getDistance();
          double distance = allDistance - polylineModel.getFerryDistance();
          currentDistance = distance;
          if (trip.getTripDistanceHome() != null) {
            distance = distance - toDoubleOrZero(getWorkHomeDistance());
            if (Double.compare(distance, 0) < 0) {
              distance = 0;
            }
          }

          final double checkedDistance = checkDecimals(distance);
          setTotalDistance(checkedDistance);
          trip.setTripDistanceCalc(allDistance);

          trip.setTripDurationTotal(polylineModel.getDuration());
        }

      } catch (IOException e) {
        Log.e("ManuallyPresenter", "createPolylineFromFiles: " + e.toString(), e);
      }
    }

    // Redraws with odometer update, so the end odometer follows the new route.
    drawRoutes(true);

    if (isViewBinded()) {
      view().setDistance(format(viewState.getAmount()));
    }
  }

  /**
   * Enclosures of a parent are deleted remotely and closed; transferred trips need the
   * confirmation dialog. Other saved trips are removed locally. A NEW trip is left alone here.
   */
  public void deleteMileage() {
    if (hasParentTransaction && enclosure) {
      deleteEnclosure(trip.getTransactionId());
      closeActivity();
    } else if (trip.getStatus() == Status.TRANSFERRED) {
      showDeleteTransactionDialog();
    } else if (trip.getStatus() != Status.NEW) {
      deleteTripData();
      notifyMyActionView();
      closeActivity();
    }
  }

  @Override
  public void deleteTransaction() {
    showProgressFragment();
    // On success the finish flag is set in state before the animation, so a rebind closes the
    // screen. On failure only the progress is hidden.
    restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {
      @Override
      protected void onRequestFailed(Throwable throwable) {
        handleRequestFailed(throwable);
        hideProgressFragment();
      }

      @Override
      protected void onRequestSuccess(DeleteTransactionResponse response) {
        notifyMyActionView();
        viewState.setShowProgressFragment(false);
        viewState.setFinish(true);
        if (isViewBinded()) {
          view().showSuccessProgressAnimation();
        }
      }
    }, trip.getTransactionId(), 2, getSelectedUserFilePath());
  }

  /**
   * With tripmeter mode active, leaving opens the pool-car edit screen, carrying the current car
   * and start odometer. Otherwise unsaved changes ask for confirmation, and unchanged or read-only
   * trips leave directly.
   */
  public void exit() {
    if (editable) {
      if (isTripmeterActive()) {
        Intent intent = new Intent(applicationContext, PoolCarActivity.class);
        intent.putExtra("extra_edit_pool_car", true);
        intent.putExtra("extra_trans_employee_id", user.getEmployeeId());
        intent.putExtra("extra_car_type", getVehicleType());
        intent.putExtra("extra_car_name", carName);
        intent.putExtra("extra_car_number", carNumber);
        intent.putExtra("dim_odometer", trip.getTripStartOdometer());
        if (isViewBinded()) {
          view().openEditPoolCarView(intent);
        }
      } else if (trip.isChanged()) {
        if (isViewBinded()) {
          view().showExitConfirmationDialog();
        }
      } else {
        exitFromScreen();
      }
    } else {
      exitFromScreen();
    }
  }

  /**
   * A NEW trip is deleted locally on exit, so an abandoned draft leaves no stored rows.
   */
  public void exitFromScreen() {
    if (trip.getStatus() == Status.NEW) {
      deleteTripData();
    }
    closeActivity();
  }

  public String format(double d) {
    return distanceFormat.format(d);
  }

  /**
   * Parses typed text with ',' as the decimal mark and spaces removed, e.g. "1 234,5" becomes
   * 1234.5. Unparseable text counts as 0. If the value equals the rounded current total, nothing
   * changes.
   */
  public void formatDistance(String s) {

    double distance = 0;
    try {
      distance = Double.parseDouble(s.replace(",", ".").replace(" ", ""));
    } catch (NumberFormatException e) {
      Log.e("ManuallyPresenter", "createCapture: " + e.toString(), e);
    }

    double checkedDistance = checkDecimals(toDoubleOrZero(trip.getTripDistanceTotal()));
    if (Double.compare(distance, checkedDistance) == 0) {
      return;
    }

    currentDistance = distance;
    setTotalDistance(distance);

    if (isViewBinded()) {
      view().setDistance(format(distance));
    }

    // The violation flag is recomputed on every change: any gap between total plus home plus ferry
    // and the calculated distance sets it.
    trip.setViolation(hasDistanceMismatch() ? 1 : 0);
    updateUnitPolicy();
  }

  @Override
  protected String getTransactionId() {
    return trip.getTransactionId();
  }

  @Override
  protected Status getTransactionStatus() {
    return trip.getStatus();
  }

  @Override
  public String getDependValue(long dimensionId) {
    return trip.getDimensionKeyById(dimensionId);
  }

  public Trip getTrip() {
    return trip;
  }

  @Override
  protected void handleInvalidAccessError(Set<String> participantIds, String json) {
    // An error is shown only when participant ids were reported; an empty set is ignored.
    if (!participantIds.isEmpty()) {
      view().showError(getString(R.string.request_error_text));
    }
  }

  @Override
  public void imagesChanged() {
    trip.imagesChanged();
  }

  /**
   * Before checking, it normalises the total and ferry with checkDecimals, so stored values match
   * what is shown. A violation with no explanation blocks every status and opens the dialog. The
   * field checks run only for status 3, and all missing items are reported in one dialog.
   */
  @Override
  public boolean isValidTransaction(int transactionStatus) {
    showProgressFragment();

    double checkedDistance = checkDecimals(toDoubleOrZero(trip.getTripDistanceTotal()));
    setTotalDistance(checkedDistance);

    final Double tripDistanceFerry = trip.getTripDistanceFerry();
    if (tripDistanceFerry != null) {
      trip.setTripDistanceFerry(checkDecimals(tripDistanceFerry));
    }

    if (trip.getViolation() == 1 && TextUtils.isEmpty(trip.getViolationExpl())) {
      hideProgressFragment();
      if (isViewBinded()) {
        view().showPolicyExplanationDialog(policyUnitViolationText, trip.getViolationExpl());
      }
      return false;
    }

    List<String> requiredFieldsEmpty = new ArrayList<>();
    List<String> requiredImagesEmpty = new ArrayList<>();

    if (transactionStatus == 3) {
      if (needCheckImages(transactionStatus) && captureImages.isEmpty()) {
        requiredImagesEmpty.add(getString(R.string.attachments));
      }

      if (TextUtils.isEmpty(trip.getTripName())) {
        requiredFieldsEmpty.add(getString(R.string.purpose));
      }

      if (trip.getTripEndDate() == null || trip.getTripEndDate() <= 0) {
        requiredFieldsEmpty.add(getString(R.string.date_from));
      }

      if (trip.getTripStartDate() == null || trip.getTripStartDate() <= 0) {
        requiredFieldsEmpty.add(getString(R.string.date));
      }

      if (isRegNoRequired() && (TextUtils.isEmpty(trip.getRegno())
          || trip.getRegno().trim().isEmpty())) {
        requiredFieldsEmpty.add(getString(R.string.reg_no));
      }

      // Reads the comment from the view, so a bound view is required here.
      if (sysAccount != null && sysAccount.getExplReq() == 1 && TextUtils
          .isEmpty(view().getComment())) {
        requiredFieldsEmpty
            .add(getString(R.string.missing_comment, sysAccount.getExplReqText()));
      }

      // A negative distance always fails. Zero passes only while a home distance is stored, e.g.
      // when a 10 km home subtraction cancels a 10 km trip.
      if (checkedDistance < 0
          || checkedDistance == 0 && trip.getTripDistanceHome() == null) {
        requiredFieldsEmpty.add(getString(R.string.distance));
      }

      if (TextUtils.isEmpty(trip.getTripStartDescription())) {
        requiredFieldsEmpty.add(getString(R.string.from));
      }

      if (TextUtils.isEmpty(trip.getTripEndDescription())) {
        requiredFieldsEmpty.add(getString(R.string.to));
      }

      if (sysAccount != null) {
        // Checks dimensions 1 to 9 against the account's style for each. A mandatory empty one
        // adds its loaded name to the list.
        for (int i = 1; i <= 9; i++) {
          long dimensionId = i;
          int dimStyle = sysAccount.getDimentionStyle(dimensionId);
          String value = trip.getDimensionKeyById(dimensionId);
          if (DimensionUtils.isMandatoryDimensionEmpty(dimStyle, value)) {
            String dimensionName = dataManager.loadDimensionWithId(dimensionId, getFilePath())
                .getName();
            requiredFieldsEmpty.add(dimensionName);
          }
        }
      }
    }

    if (requiredImagesEmpty.isEmpty() && requiredFieldsEmpty.isEmpty()) {
      return true;
    }
    showRequiredFieldsEmptyDialog(requiredImagesEmpty, requiredFieldsEmpty);
    return false;
  }

  @Override
  protected boolean needConfirmSubmitSingle() {
    // Needs the superclass condition plus both the travel-pay module and single-mileage flags set
    // to 1.
    return super.needConfirmSubmitSingle()
        && user.getEnableModuleTravelPay() == 1 && user.getSingleMileage() == 1;
  }

  /**
   * The count is stored in the trip and the state; addPassengerAdditionIfNecessary is what syncs
   * the addition key.
   */
  public void noOfPassengerChanged(int count) {
    passengerCount = count;
    trip.setTripPass(passengerCount);

    viewState.setType(passengerCount);
  }

  /**
   * Recomputes the total as end minus start minus the stored home distance, rounded and clamped at
   * 0; for example, start 1000, end 1045 and home 10 give 35. A value equal to the current rounded
   * end odometer is ignored.
   */
  public void odometerEndChanged(double odometerEnd) {
    final double checkedOdometerEnd = checkDecimals(odometerEnd);

    if (Double.compare(checkedOdometerEnd,
        checkDecimals(toDoubleOrZero(trip.getTripEndOdometer()))) == 0) {
      return;
    }

    setTripEndOdometerView(checkedOdometerEnd, true);

    double checkedOdometerStart = checkDecimals(toDoubleOrZero(trip.getTripStartOdometer()));
    Double tripDistanceHome = trip.getTripDistanceHome();
    double distance = 0.0;
    double checkedDistance = checkDecimals(checkedOdometerEnd - checkedOdometerStart
        - (tripDistanceHome != null ? toDoubleOrZero(getWorkHomeDistance()) : 0.0));
    if (Double.compare(checkedDistance, 0.0) >= 0) {
      distance = checkedDistance;
    }

    currentDistance = distance;
    setTotalDistance(distance);

    if (isViewBinded()) {
      view().setDistance(format(viewState.getAmount()));
    }

    // When the totals agree again, the old explanation is cleared along with the flag.
    if (hasDistanceMismatch()) {
      trip.setViolation(1);
    } else {
      trip.setViolation(0);
      trip.setViolationExpl(null);
    }
    updateUnitPolicy();
  }

  /**
   * With time entry on, this only opens the time picker, whose result arrives in setDateTimeFrom.
   * Otherwise it sets only the date fields, keeping the calendar's previous hour and minute.
   */
  public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
    if (user.getEnableTime() == 1) {
      if (isViewBinded()) {
        view().showFromTimePickerDialog(year, monthOfYear, dayOfMonth);
      }
    } else {
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, monthOfYear);
      calendar.set(Calendar.DATE, dayOfMonth);

      long timeMills = calendar.getTimeInMillis();
      String dateStr = dateFormat.format(calendar.getTime());
      viewState.setDateFrom(dateStr);

      trip.setTripStartDate(timeMills);
      trip.setTripEndDate(timeMills);

      if (user.getEnableTime() == 1) {
        trip.setTripStartTime(timeMills);
        trip.setTripEndTime(timeMills);
      } else {
        trip.setTripStartTime(-1L);
        trip.setTripEndTime(-1L);
      }

      if (isViewBinded()) {
        view().setDateFrom(dateStr);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the temporary route files written by openAddressesActivity.
    FileUtils.deleteMileageFiles(applicationContext);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    if (isViewBinded()) {
      view().onMapReady(googleMap);
      // Draws without the odometer update, so opening the map never changes stored odometer
      // values.
      drawRoutes(false);
    }
  }

  /**
   * Only the contacts request is handled. grantResults is read at the same index as the
   * READ_CONTACTS entry in permissions, and handling stops at that entry.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (requestCode == PermissionUtils.REQUEST_CONTACTS_PERMISSION) {
      for (int i = 0; i < permissions.length; i++) {
        if (permissions[i].equals(android.Manifest.permission.READ_CONTACTS)) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            view().showMissingPermissionError(
                getString(R.string.settings_contacts_rationale));
            return;
          } else {
            view().openContactPicker();
            return;
          }
        }
      }
    }
  }

  /**
   * Writes each route to a file named polyline_ plus its index and opens the address screen with
   * the paths. A failed write is logged and that route is left out. When unbound, the request
   * waits in the reimbursable flag.
   */
  public void openAddressesActivity() {
    if (!editable) {
      return;
    }

    if (isViewBinded()) {
      ArrayList<String> paths = new ArrayList<>();
      for (int i = 0; i < polylines.size(); i++) {
        String filename = "polyline_" + i;
        try {
          String path = FileUtils
              .writeStringToFile(applicationContext, filename, polylines.get(i).toJSONString());
          paths.add(path);
        } catch (IOException e) {
          Log.e("ManuallyPresenter", "openAddressesActivity: " + e.toString(), e);
        }
      }
      view().openAddressesActivity(paths, trip.getType());
    } else {
      viewState.setReimbursable(true);
    }
  }

  public void openCarsScreen() {
    // Preselects the current reg no. The same code is passed to the options arguments and to the
    // search screen so they match.
    Bundle bundle = BaseOptionsFragment
        .getBaseArguments(8, trip.getRegno(), user.getEmployeeId());
    view().openSearchActivity(8, bundle);
  }

  /**
   * Needs a non-null mileageType, because its type code is added to the arguments.
   */
  public void openMileageAdditionsView() {
    Bundle b = BaseOptionsFragment
        .getBaseArguments(20, additions, user.getEmployeeId());
    b.putString("selectedMileageType", mileageType.getType());
    view().openAdditionView(20, b);
  }

  public void openMileageCountriesView() {
    Bundle b = BaseOptionsFragment
        .getBaseArguments(18, country.getCountry(),
            user.getEmployeeId());
    view().openSearchActivity(18, b);
  }

  public void openMileageTypesView() {
    Bundle b = BaseOptionsFragment
        .getBaseArguments(19, mileageType.getType(),
            user.getEmployeeId());
    view().openSearchActivity(19, b);
  }

  @Override
  public void openParentTransaction() {
    openParentTransaction(trip.getParentId());
  }

  public void policyUnitExplanationEntered(String text) {
    trip.setViolationExpl(text);
    updateUnitPolicy();
  }

  /**
   * An empty filter hides the suggestion list. A filter with no matches leaves the list as it is.
   */
  public void purposeChanged(String filter) {
    if (!TextUtils.isEmpty(filter)) {
      List<Purpose> purposes = dataManager.loadPurposesWithText(filter, user.getEmployeeId());
      if (purposes.isEmpty()) {
        return;
      }
      if (isViewBinded()) {
        view().showPurposesList(purposes, filter);
      }
    } else {
      if (isViewBinded()) {
        view().hidePurposesList();
      }
    }
  }

  /**
   * Stores the typed reg no as is. setRegNo is the path that also moves the end odometer.
   */
  public void regNoChanged(String regNo) {
    trip.setRegno(regNo);
    viewState.setCategory(regNo);
  }

  @Override
  public void saveDeclineReason() {
    saveDeclineReason(trip.getTransactionId(), 2, declineReason);
  }

  /**
   * The request id is session id plus the current time, created only once and stored on the trip,
   * so later sends reuse it. Trip id and leg are fixed to 1 for the single outgoing leg.
   */
  @Override
  public void sendTransaction(int transactionStatus) {
    String requestId = trip.getRequestId();
    if (TextUtils.isEmpty(requestId)) {
      requestId = dataManager.getSessionId() + System.currentTimeMillis();
      trip.setRequestId(requestId);
    }

    trip.setTripId(1L);
    trip.setTripLeg(1L);
    // A broken attachment aborts the send with its position shown; nothing is saved.
    AttachmentError attachmentError = preparePicturesList();
    if (attachmentError != null) {
      if (isViewBinded()) {
        view().showErrorDialog(
            getString(R.string.attachment_broken_title),
            String.format(getString(R.string.attachment_broken_message),
                attachmentError.getImagePosition()));
      }
      hideProgressFragment();
      return;
    }

    pictures.setBase64PictureList(base64PictureList);
    if (!base64PictureList.isEmpty()) {
      trip.addPictures(pictures);
    } else {
      trip.addPictures(null);
    }

    // Trips that must only be saved locally are stored UNTRANSFERRED and the screen finishes.
    if (needSaveToRTransaction(transactionStatus)) {
      saveTripLocally(Status.UNTRANSFERRED);
      viewState.setShowProgressFragment(false);
      viewState.setFinish(true);
      if (isViewBinded()) {
        view().showSuccessProgressAnimation();
      }
      return;
    }

    // Offline means no Wi-Fi in Wi-Fi-only mode, or no network otherwise. Enclosures cannot be
    // kept offline; other trips are saved UNTRANSFERRED and closed.
    if (dataManager.isOnlyWifi() && !NetworkUtils.isWiFiAvailable(applicationContext) ||
        !dataManager.isOnlyWifi() && !NetworkUtils.isNetworkAvailable(applicationContext)) {
      if (enclosure) {
        view().showErrorDialog(null, getString(R.string.error_can_not_save_enclosure));
      } else {
        saveAsUntransferred();
      }
      hideProgressFragment();
      return;
    }

    String regNo = trip.getRegno();
    double odometerEnd = toDoubleOrZero(trip.getTripEndOdometer());
    // The car's stored odometer is advanced only for a regular user acting for themselves, with a
    // reg no and a non-pool car. The global odometer value skips the car checks.
    if (!TextUtils.equals("PoolCar", getVehicleType()) && !dataManager.isUserSelected()
        && userType == UserType.user && !TextUtils.isEmpty(regNo)) {
      dataManager.updateCarOdometer(regNo, odometerEnd, user.getEmployeeId());
    }

    if (!dataManager.isUserSelected() && userType == UserType.user) {
      dataManager.setOdometerValue(odometerEnd);
    }

    saveRecentPlaces();

    savePurposeIfPresent();

    saveRequestId(requestId, RequestId.RequestType.MILEAGE);

    trip.setTransactionStatus(transactionStatus);

    // Records a level for location access: 1 for background location, 2 for fine location only,
    // and 3 for neither.
    if (ContextCompat.checkSelfPermission(applicationContext,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      trip.setPermission(1);
    } else {
      if (ContextCompat.checkSelfPermission(applicationContext,
          Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        trip.setPermission(2);
      } else {
        trip.setPermission(3);
      }
    }

    // In background mode the trip is stored IS_TRANSFERRED for later upload. Otherwise it is
    // stored UNKNOWN and posted at once.
    if (sendBackground()) {
      saveTripLocally(Status.IS_TRANSFERRED);
      viewState.setShowProgressFragment(false);
      viewState.setFinish(true);
      if (isViewBinded()) {
        view().showSuccessProgressAnimation();
      }
    } else {
      trip.setTripLeg(1L);
      trip.setTripId(1L);

      saveTripLocally(Status.UNKNOWN);

      ArrayList<Trip> trips = new ArrayList<>();
      trips.add(trip);
      // The return leg is numbered 2 and starts where the first leg's odometer ended. With end
      // 1045 and total 45, it runs 1045 to 1090.
      if (trip.getRoundTrip()) {
        Trip returnTrip = trip.copyReturn();
        returnTrip.setTripLeg(2L);
        returnTrip.setTripId(2L);
        returnTrip.setTripStartOdometer(trip.getTripEndOdometer());
        returnTrip.setTripEndOdometer(
            returnTrip.getTripStartOdometer() + returnTrip.getTripDistanceTotal());
        trips.add(returnTrip);
      }

      restClient.createMileage(new BaseCallback<CreateMileageResponse>() {
        @Override
        protected void onRequestSuccess(CreateMileageResponse response) {
          // Approvers keep local data and return RESULT_OK to the caller; users delete the local
          // trip and request id once the server accepts it.
          if (userType != UserType.approver) {
            deleteTripData();
            notifyMyActionView();
            dataManager.deleteRequestId(trip.getRequestId());
          } else {
            if (isViewBinded()) {
              view().setResult(Activity.RESULT_OK);
            }
          }
          viewState.setShowProgressFragment(false);
          viewState.setFinish(true);
          if (isViewBinded()) {
            view().showSuccessProgressAnimation();
          }
        }

        @Override
        protected void onRequestFailed(Throwable throwable) {
          // If the failure is classified by handleNotUnprocessedError, the local trip is dropped
          // and the screen closes. Otherwise the in-memory status becomes UNTRANSFERRED, the
          // request id row is removed, and the encoded pictures are cleared, so a retry rebuilds
          // them.
          if (handleNotUnprocessedError(throwable)) {
            deleteTripData();
            notifyMyActionView();
            closeActivity();
          } else {
            handleRequestFailed(throwable);
            trip.setStatus(Status.UNTRANSFERRED);
            dataManager.deleteRequestId(trip.getRequestId());
            base64PictureList.clear();
          }
          hideProgressFragment();
        }
      }, trips, requestId, transactionStatus, userType, getSelectedUserFilePath(),
          getSelectedUser());
    }
  }

  /**
   * The end address is kept in viewState's vehicleNumber slot, which updateView shows as the "to"
   * text.
   */
  public void setAddresses(String from, String to) {
    viewState.setFromLocation(from);
    trip.setTripStartDescription(from);

    viewState.setVehicleNumber(to);
    trip.setTripEndDescription(to);
  }

  /**
   * Sets date and time together and writes the same millis into both start and end dates. The
   * times are -1 when time entry is off.
   */
  public void setDateTimeFrom(int year, int monthOfYear, int dayOfMonth,
      int hourOfDay, int minute) {
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DATE, dayOfMonth);
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);

    long timeMills = calendar.getTimeInMillis();
    String timeStr = dateTimeFormat.format(calendar.getTime());
    viewState.setDateFrom(timeStr);

    // date to end and start date
    trip.setTripStartDate(timeMills);
    trip.setTripEndDate(timeMills);

    if (user.getEnableTime() == 1) {
      trip.setTripStartTime(timeMills);
      trip.setTripEndTime(timeMills);
    } else {
      trip.setTripStartTime(-1L);
      trip.setTripEndTime(-1L);
    }

    if (isViewBinded()) {
      view().setDateFrom(timeStr);
    }
  }

  @Override
  protected void setMenuVisibility() {
    // The empty-images flag is true only for an editable trip whose image list exists and is
    // empty.
    boolean emptyImages =
        editable && captureImages != null && captureImages.isEmpty();

    if (isViewBinded()) {
      view().setMenuVisibility(trip.getStatus(), showTrashIcon, hasParentTransaction, enclosure,
          getChangeApproveVisibility(), getPullBackVisibility(), emptyImages);
    }
  }

  /**
   * Moves the end odometer with the start. With addresses present, end equals start plus total
   * plus home, e.g. 1000 + 35 + 10 = 1045; with no addresses, end equals start. A value equal to
   * the current rounded start is ignored.
   */
  public void setOdometerStart(double odometerStart) {
    final double checkedOdometerStart = checkDecimals(odometerStart);

    if (Double.compare(checkedOdometerStart, checkDecimals(trip.getTripStartOdometer())) == 0) {
      return;
    }

    setTripStartOdometerView(checkedOdometerStart, true);
    double distance = toDoubleOrZero(trip.getTripDistanceTotal());

    double workGoingDistance = trip.getTripDistanceHome() != null
        ? toDoubleOrZero(getWorkHomeDistance()) : 0;

    if (!TextUtils.isEmpty(trip.getTripStartDescription())
        || !TextUtils.isEmpty(trip.getTripEndDescription())) {
      setTripEndOdometerView(checkDecimals(
          checkedOdometerStart + distance + workGoingDistance),
          false);
    } else {
      setTripEndOdometerView(checkDecimals(checkedOdometerStart), false);
    }

    if (isViewBinded()) {
      view().setOdometerEnd(viewState.getTripPurpose());
    }
  }

  public void setPurpose(String purpose) {
    trip.setTripName(purpose);
    viewState.setVehicle(purpose);
    if (isViewBinded()) {
      view().setPurpose(purpose);
    }
  }

  /**
   * The localized "none" label clears the reg no. Any other value moves the end odometer to the
   * given start plus the selected route minus ferry, while the start itself is left unchanged.
   */
  public void setRegNo(String regNo, Double odometerStart) {
    if (!regNo.equals(getString(R.string.none))) {
      trip.setRegno(regNo);
      viewState.setCategory(regNo);
      for (PolylineModel polylineModel : polylines) {
        if (polylineModel.isSelected()) {
          double distance = polylineModel.getDistance() - polylineModel.getFerryDistance();
          setTripEndOdometerView(toDoubleOrZero(odometerStart) + distance, false);
        }
      }
    } else {
      trip.setRegno(null);
      viewState.setCategory(null);
    }
  }

  /**
   * Only the shown distance and the labels double; the stored total stays a one-way value until
   * sendTransaction adds the return leg.
   */
  public void setRoundTrip(boolean roundTrip) {
    trip.setRoundTrip(roundTrip);
    for (PolylineModel polylineModel : polylines) {
      if (polylineModel.isSelected()) {
        updateDistanceView();
      }
    }

    StringBuilder distanceString = new StringBuilder(getString(R.string.distance));
    StringBuilder durationString = new StringBuilder(getString(R.string.time));

    if (roundTrip) {
      distanceString.append(" (x2)");
      durationString.append(" (x2)");
    }
    if (isViewBinded()) {
      view().updateDistanceName(distanceString.toString());
      view().updateDurationName(durationString.toString());
      String duration = getFormattedNumber(toDoubleOrZero(trip.getTripDurationTotal()), 2);
      view().setDuration(duration + " " + getString(R.string.hrs));
    }
  }

  /**
   * Switching on subtracts the home distance from currentDistance and clamps at 0, e.g. 37 - 10 =
   * 27. Switching off restores currentDistance, falling back to the calculated distance when it is
   * 0.
   */
  public void setSubtractWorkHome(boolean subtract) {
    double workDistance = toDoubleOrZero(getWorkHomeDistance());
    double distance;
    if (subtract) {
      trip.setTripDistanceHome(workDistance);

      distance = currentDistance - workDistance;
      if (Double.compare(distance, 0) < 0) {
        distance = 0;
      }
    } else {
      trip.setTripDistanceHome(null);

      if (Double.compare(0, currentDistance) == 0) {
        currentDistance = getCalculatedDistance();
      }

      distance = currentDistance;
    }

    final double checkedDistance = checkDecimals(distance);
    setTotalDistance(checkedDistance);

    if (isViewBinded()) {
      view().setDistance(format(checkedDistance));
    }
  }

  @Override
  protected void setTransactionAuthorizer(String authorizer) {
    trip.setAuthorizer(authorizer);
  }

  @Override
  protected boolean singleAllowed() {
    return user.getSingleMileage() == 1;
  }

  /**
   * Takes ids and names from the additions picker as given and stores the ids on the trip.
   */
  public void updateAdditions(String idsString, String nameString) {
    additions = idsString;
    trip.setTripAdditions(additions);

    viewState.setFileName(nameString);
    if (isViewBinded()) {
      view().setupAdditionsView(hasAdditionsEnabled(), viewState.getFileName());
    }
  }

  @Override
  protected void updateAttachments() {
    if (isViewBinded()) {
      view().fillImageAdapter(captureImages, editable,
          dataManager.getUserPassword());
    }
  }

  /**
   * Re-selecting the current country does nothing. For other codes, the last matching country
   * wins, and an unknown code keeps the old country but still changes the shown name.
   */
  public void updateCountry(String countryCode, String countryName) {
    if (country != null && !TextUtils.isEmpty(country.getCountry()) && country.getCountry()
        .equals(countryCode)) {
      return;
    }
    TypesOfMileage typesOfMileage = user.getTypesOfMileage();
    if (typesOfMileage != null) {
      List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();
      if (mileageCountries != null) {
        for (MileageCountry mileageCountry : mileageCountries) {
          if (!TextUtils.isEmpty(countryCode) && countryCode
              .equals(mileageCountry.getCountry())) {
            country = mileageCountry;
          }
        }
      }

    }
    // update view
    viewState.setCountry(countryName);
  }

  /**
   * Applies a picked dimension value or split. A split is parsed from its serialized form, with
   * each line's name resolved from its value key or left as the key.
   */
  @Override
  public void updateDimension(long dimensionId, String value, String name, String dimSplitString) {
    DimSplit dimSplit = null;
    if (!TextUtils.isEmpty(dimSplitString)) {
      try {
        dimSplit = serializer.read(DimSplit.class, dimSplitString);
        if (dimSplit != null) {
          for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
            DimensionValue dimValue = dataManager
                .getDimensionValueWithKey(dimSplitLine.getSplitDimValue(), getDimFilePath());
            dimSplitLine.setSplitDimName(
                dimValue != null ? dimValue.getName() : dimSplitLine.getSplitDimValue());
          }
        }
      } catch (Exception e) {
        Log.e("ManuallyPresenter", "viewChanged: " + e.toString(), e);
      }
    }

    DimSplit currentSplit = trip.getDimSplit();
    // If a split moves to another dimension, the dimension that held the old split is cleared, in
    // both the trip and its config.
    if (dimSplit != null && currentSplit != null && !TextUtils
        .equals("Dim" + dimensionId, currentSplit.getDim())) {
      // remove data from previous currentSplit if dimension changed
      String prevDimIdString = currentSplit.getDim();
      // The previous dimension id is parsed from the split's name, e.g. "Dim4" gives 4.
      long prevDimId = Integer.parseInt(prevDimIdString.replace("Dim", ""));
      trip.setDimensionKeyById(prevDimId, null);
      DimensionConfig prevDimConfig = visibleDimConfSparseArray.get(prevDimId);
      if (prevDimConfig != null) {
        prevDimConfig.setDimensionValue(null);
        prevDimConfig.setDimSplit(null);
        prevDimConfig.setStringValue("");
      }
    }

    trip.setDimSplit(dimSplit);

    DimensionValue dimensionValue = null;
    if (dimSplit != null) {
      // A split dimension stores this marker key rather than a value.
      trip.setDimensionKeyById(dimensionId, "@splitThisDimension");
    } else {
      if (!TextUtils.isEmpty(value)) {
        dimensionValue = loadDimValueWithKey(value);
        trip.setDimensionKeyById(dimensionId, value);
      } else {
        trip.setDimensionKeyById(dimensionId, null);
      }
    }

    DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);
    if (dimensionConfig != null) {
      dimensionConfig.setDimensionValue(dimensionValue);
      dimensionConfig.setDimSplit(dimSplit);
    }

    //check if we need to reset dims
    for (int i = (int) (dimensionId + 1); i <= 9; i++) {
      DimensionConfig config = visibleDimConfSparseArray.get(i);
      if (config != null) {
        long dependantOfDimId = config.getDependantOf();
        if (dependantOfDimId != 0) {
          DimensionValue currentDimValue = config.getDimensionValue();
          DimensionValue dependantDimValue = null;

          String dependantDimKey = trip.getDimensionKeyById(dependantOfDimId);
          if (!TextUtils.isEmpty(dependantDimKey)) {
            dependantDimValue = loadDimValueWithKey(dependantDimKey);
          }

          if (currentDimValue != null && dependantDimValue != null) {
            if (!currentDimValue.getDependantOf()
                .equals(dependantDimValue.getDimensionValueId())) {
              config.setDimensionValue(null);
              config.setDimSplit(null);
              config.setStringValue("");
              trip.setDimensionKeyById(config.getDimensionId(), "");
            }
          } else {
            config.setDimensionValue(null);
            config.setDimSplit(null);
            config.setStringValue("");
            trip.setDimensionKeyById(config.getDimensionId(), "");
          }
        }
      }
    }

    if (isViewBinded()) {
      view().setupDimensions(
          visibleDimConfSparseArray, isDimensionEditable(editable, trip.getStatus()), getFilePath());
    }
  }

  public void updateDuration(double duration) {
    trip.setTripDurationTotal(duration);
  }

  /**
   * Stores the typed value directly and mirrors it into every config with that dimension id.
   */
  @Override
  public void updateEditableDimension(long dimensionId, String value) {
    trip.setDimensionKeyById(dimensionId, value);
    for (int i = 1; i <= 9; i++) {
      DimensionConfig config = visibleDimConfSparseArray.get(i);
      if (config != null && config.getDimensionId() == dimensionId) {
        config.setStringValue(value);
      }
    }
  }

  /**
   * Picks the type by code within the current country and needs mileageType non-null afterwards.
   * The passenger count is zeroed when the new type has no passenger addition, and additions are
   * reset to empty before the passenger key is re-added if needed.
   */
  public void updateMileageType(String type, String name) {
    if (country != null) {
      List<MileageType> mileageTypes = country.getMileageTypes();
      if (mileageTypes != null) {
        for (MileageType mileageType : mileageTypes) {
          if (!TextUtils.isEmpty(type) && type.equals(mileageType.getType())) {
            this.mileageType = mileageType;
            break;
          }
        }
      }
    }
    trip.setTripVehicleType(type);

    String typeOfString = mileageType.getTypeName();
    if (TextUtils.isEmpty(typeOfString)) {
      typeOfString = mileageType.getType();
    }
    viewState.setUrl(typeOfString);

    if (isViewBinded()) {
      view().setupTypeOfMileageView(hasMultipleMileageTypes(), viewState.getUrl());
    }

    resetPassengerAddition();

    if (hasPassengerAddition()) {
      if (isViewBinded()) {
        view().setupPassengerView(true, viewState.getType());
      }
    } else {
      passengerCount = 0;
      trip.setTripPass(passengerCount);
      viewState.setType(passengerCount);
      if (isViewBinded()) {
        view().setupPassengerView(false, viewState.getType());
      }
    }

    additions = "";
    if (!addPassengerAdditionIfNecessary()) {
      trip.setTripAdditions(additions);
      viewState.setFileName("");
      if (isViewBinded()) {
        view().setupAdditionsView(hasAdditionsEnabled(), viewState.getFileName());
      }
    }
  }

  /**
   * Applies the car chosen on the pool-car screen. The type, name and reg no change, then the
   * total is recomputed with or without the home distance.
   */
  public void updatePoolCar(String type, String name, String licencePlate, double odometer) {
    trip.setRegno(licencePlate);
    viewState.setCategory(licencePlate);

    // update supporting data
    if (country != null) {
      List<MileageType> mileageTypes = country.getMileageTypes();
      if (mileageTypes != null) {
        for (MileageType mileageType : mileageTypes) {
          if (!TextUtils.isEmpty(type) && type.equals(mileageType.getType())) {
            this.mileageType = mileageType;
            break;
          }
        }
      }
    }
    trip.setTripVehicleType(type);

    String typeOfString = mileageType.getTypeName();
    if (TextUtils.isEmpty(typeOfString)) {
      typeOfString = mileageType.getType();
    }
    viewState.setUrl(typeOfString);

    carNumber = licencePlate;
    carName = name;
    trip.setTripVehicleName(name);

    //handle work home distance
    double workHome = toDoubleOrZero(getWorkHomeDistance());

    //check if pool car
    boolean isPoolCar = user.getEnablePoolCars() == 1
        && (isCompanyCar() || isPoolCar());

    //update total
    final double distance;
    // Pool or company cars under the feature, or a zero home distance, store no home distance.
    // Other cars subtract it from currentDistance, clamped at 0.
    if (isPoolCar || workHome == 0) {
      trip.setTripDistanceHome(null);

      if (Double.compare(0, currentDistance) == 0) {
        currentDistance = getCalculatedDistance();
      }

      distance = currentDistance;
    } else {
      trip.setTripDistanceHome(workHome);

      double distanceModified = currentDistance - workHome;
      distance = Double.compare(distanceModified, 0) < 0 ? 0 : distanceModified;
    }

    double checkedDistance = checkDecimals(distance);
    setTotalDistance(checkedDistance);

    int decimals = user.getEnableDecimals() == 1 ? 1 : 0;
    String workDistance = getFormattedNumber(-workHome, decimals, true);
    //setup view
    if (isViewBinded()) {
      view().setWorkHome(
          (user.getEnablePoolCars() != 1 || !isPoolCar) && workHome != 0,
          trip.getTripDistanceHome() != null,
          workDistance, user.getDistanceUnit()
      );
    }

    // Runs last, so the end odometer is rebuilt from the new start and total.
    setOdometerStart(odometer);
  }

  /**
   * Turns a read-only transaction into an editable one. It restarts listening, makes the trip
   * editable with status 2, and redraws the buttons, dimensions, menu and images.
   */
  @Override
  public void updateTransaction() {
    trip.setTransactionStatus(2);
    trip.startListening();
    showTrashIcon = user.getEnableEdit() == 1;
    editable = true;
    status = 2;

    if (isViewBinded()) {
      view().setupViews(trip.getStatus(), editable, user.getEnablePoolCars() == 1,
          isCompanyCar(), isPoolCar());
      if (editable || trip.getStatus() == Status.UNTRANSFERRED) {
        showButtons();
      }

      view().setupDimensions(
          visibleDimConfSparseArray, isDimensionEditable(editable, trip.getStatus()), getFilePath());

      boolean emptyImages = editable && captureImages != null && captureImages.isEmpty();
      view().setMenuVisibility(trip.getStatus(), showTrashIcon, hasParentTransaction, enclosure,
          getChangeApproveVisibility(), getPullBackVisibility(), emptyImages);

      view().fillImageAdapter(captureImages, editable,
          dataManager.getUserPassword());
    }
    updateDistanceViews();
  }

  /**
   * AUTO trips are always flagged and MANUAL ones cleared. The explanation is reset either way.
   */
  public void updateViolation() {
    if (trip.getType() == TripType.AUTO) {
      trip.setViolation(1);
    } else {
      trip.setViolation(0);
    }
    trip.setViolationExpl(null);
  }

  @Override
  protected void viewChanged() {
    super.viewChanged();
    view().setTitleDotsVisibility(isTripmeterActive());

    if (editable || trip.getStatus() == Status.UNTRANSFERRED) {
      showButtons();
    }

    // The round-trip option is offered only for trips that are not transferred and have no
    // transaction id.
    view()
        .showRoundTrip(trip.getStatus() != Status.TRANSFERRED
            && TextUtils.isEmpty(trip.getTransactionId()));
    view().setRoundTrip(trip.getRoundTrip());

    StringBuilder distanceString = new StringBuilder(getString(R.string.distance));
    StringBuilder durationString = new StringBuilder(getString(R.string.driving_duration));

    if (trip.getRoundTrip()) {
      distanceString.append(" (x2)");
      durationString.append(" (x2)");
    }

    view().updateDistanceName(distanceString.toString());
    view().updateDurationName(durationString.toString());

    updateDistanceViews();

    view().setupDuration(getString(R.string.hrs));

    if (captureImages != null && !captureImages.isEmpty()) {
      view().showImages();
    }

    showDeclineReasonIfNecessary(trip.getTransactionId(), 2);
  }

  private boolean isCompanyCar() {
    return TextUtils.equals("CompanyCar", getVehicleType());
  }

  private boolean isPoolCar() {
    return TextUtils.equals("PoolCar", getVehicleType());
  }

  private boolean isRegNoRequired() {
    // The reg no is required only when the user's default country is DK or NO.
    return TextUtils.equals(user.getCountryDefault(), "DK")
        || TextUtils.equals(user.getCountryDefault(), "NO");
  }

  private MarkerOptions createMarkerOptions(LatLng latLng, String title) {
    final MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng);
    markerOptions.title(title);
    markerOptions.zIndex(2);
    return markerOptions;
  }

  /**
   * Rebuilds the trip legs from map points, numbering positions from 1; the trip id is filled in
   * later by saveTripLocally.
   */
  private void setLegsFromLatLng(List<LatLng> legs) {
    ArrayList<TripCoordinate> coordinates = new ArrayList<>();

    for (int i = 0; i < legs.size(); i++) {
      LatLng latLng = legs.get(i);
      TripCoordinate coordinate = new TripCoordinate();
      coordinate.setLatitude(latLng.latitude);
      coordinate.setLongitude(latLng.longitude);
      coordinate.setPosition(i + 1);
      coordinates.add(coordinate);
    }

    trip.setLegs(coordinates);
  }

  /**
   * Both addresses are stamped with today's local midnight, so every place saved on one day gets
   * the same date.
   */
  private void saveRecentPlaces() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long date = cal.getTimeInMillis();

    ArrayList<RecentPlace> recentPlaces = new ArrayList<>();
    String startAddress = trip.getTripStartDescription();
    if (!TextUtils.isEmpty(startAddress)) {
      RecentPlace recentPlace = new RecentPlace();
      recentPlace.setDate(date);
      recentPlace.setAddress(startAddress);
      recentPlaces.add(recentPlace);
    }
    String endAddress = trip.getTripEndDescription();
    if (!TextUtils.isEmpty(endAddress)) {
      RecentPlace recentPlace = new RecentPlace();
      recentPlace.setDate(date);
      recentPlace.setAddress(endAddress);
      recentPlaces.add(recentPlace);
    }

    if (!recentPlaces.isEmpty()) {
      dataManager.saveRecentPlaces(recentPlaces);
    }
  }

  private void savePurposeIfPresent() {
    String tripPurpose = trip.getTripName();
    if (!TextUtils.isEmpty(tripPurpose)) {
      dataManager.savePurpose(tripPurpose, user.getEmployeeId());
    }
  }

  /**
   * Approvers never write local rows. The trip is saved first so its id exists. Its coordinates
   * are then replaced wholesale under that id, and the encoded pictures are replaced under the
   * pictures id.
   */
  private void saveTripLocally(Status status) {
    if (userType == UserType.approver) {
      return;
    }

    trip.setStatus(status);
    trip.setEmployee(user.getEmployeeId());
    dataManager.saveTrip(trip);

    // save coordinates
    Long tripId = trip.getId();
    List<TripCoordinate> coordinates = trip.legs();
    dataManager.deleteTripCoordinates(tripId);
    if (coordinates != null) {
      for (TripCoordinate coordinate : coordinates) {
        coordinate.setTripId(tripId);
      }
    }
    dataManager.saveTripCoordinates(coordinates);

    dataManager.savePictures(pictures);

    // create pictures for Trip
    trip.setPictures(pictures);

    dataManager.deleteBase64Pictures(pictures.getId());
    for (Base64Picture base64Picture : base64PictureList) {
      base64Picture.setPicturesId(pictures.getId());
    }
    dataManager.saveBase64Pictures(base64PictureList);
  }

  private void saveAsUntransferred() {
    saveTripLocally(Status.UNTRANSFERRED);
    closeActivity();
  }

  /**
   * Chooses the country and mileage type for a trip without them. The country is the last one
   * matching the user's default, or else the first. With pool cars on, the type matches the given
   * vehicle type; otherwise it matches the user's default vehicle, or else the first type.
   */
  private void selectVehicleType(String vehicleType) {
    TypesOfMileage typesOfMileage = user.getTypesOfMileage();

    if (typesOfMileage != null) {
      List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();
      if (mileageCountries != null) {
        for (MileageCountry mileageCountry : mileageCountries) {
          if (!TextUtils.isEmpty(user.getCountryDefault())
              && user.getCountryDefault().equals(mileageCountry.getCountry())) {
            this.country = mileageCountry;
          }
        }
        if (country == null) {
          if (mileageCountries.size() > 0) {
            this.country = mileageCountries.get(0);
          }
        }
      }

      if (country != null) {
        List<MileageType> mileageTypes = country.getMileageTypes();
        if (mileageTypes != null) {
          for (MileageType mileageType : mileageTypes) {
            if (user.getEnablePoolCars() == 1) {
              if (TextUtils.equals(vehicleType, mileageType.getType())) {
                this.mileageType = mileageType;
                break;
              }
            } else {
              if (!TextUtils.isEmpty(user.getVehicleDefault())
                  && user.getVehicleDefault().equals(mileageType.getType())) {
                this.mileageType = mileageType;
                break;
              }
            }
          }
          if (mileageType == null) {
            if (mileageTypes.size() > 0) {
              mileageType = mileageTypes.get(0);
            }
          }
        }
      }

      resetPassengerAddition();

      if (country != null) {
        viewState.setCountry(country.getCountry());
      }
      if (mileageType != null) {
        trip.setTripVehicleType(mileageType.getType());
        String typeOfString = mileageType.getTypeName();
        if (TextUtils.isEmpty(typeOfString)) {
          typeOfString = mileageType.getType();
        }
        viewState.setUrl(typeOfString);
      }
    }
  }

  private String getVehicleType() {
    return mileageType != null ? mileageType.getType() : null;
  }

  private double getCalculatedDistance() {
    return toDoubleOrZero(trip.getTripDistanceCalc());
  }

  /**
   * Returns null for non-private cars under the pool-car feature. Otherwise it returns the main
   * user's value, rounded when decimals are off, e.g. 12.6 becomes 13.0.
   */
  private Double getWorkHomeDistance() {
    if (user.getEnablePoolCars() == 1 && !TextUtils.equals("PrivateCar", getVehicleType())) {
      return null;
    } else {
      Double workHome = dataManager.getMainUser().getWorkHome();
      return workHome != null && user.getEnableDecimals() != 1
          ? Double.valueOf(Math.round(workHome)) : workHome;
    }
  }

  /**
   * Compares the sum with the calculated distance exactly; for example, 27 + 10 + 5 = 42 against a
   * calculated 42 is no mismatch.
   */
  private boolean hasDistanceMismatch() {
    double distance = toDoubleOrZero(trip.getTripDistanceTotal())
        + toDoubleOrZero(trip.getTripDistanceHome())
        + toDoubleOrZero(trip.getTripDistanceFerry());
    return Double.compare(distance, toDoubleOrZero(trip.getTripDistanceCalc())) != 0;
  }

  /**
   * Odometers show whole numbers in tripmeter mode, whatever the decimals setting.
   */
  private int getOdometerDecimals() {
    return user.getEnableTripmeter() == 1 ? 0 : decimalDigits();
  }

  /**
   * Builds a trip from the detail file, starting TRANSFERRED and MANUAL. Approver edits switch
   * userType to approver, which also turns local saves and deletes into no-ops. A missing detail
   * or a non-Mileage entry finishes the screen.
   */
  private void loadExistingTransaction(String transactionId, int transactionStatus, boolean editable,
      boolean enclosure, boolean approverEdit) {

    if (approverEdit) {
      userType = UserType.approver;
    }

    this.enclosure = enclosure;

    // The trash icon is shown only when editing is enabled, the user is not an approver editing,
    // and the status is 0, 2 or 99.
    if (user.getEnableEdit() == 1) {
      showTrashIcon = !approverEdit && (transactionStatus == 0
          || transactionStatus == 2
          || transactionStatus == 99);
    } else {
      showTrashIcon = false;
    }

    this.editable = editable;

    // load detailed transaction from file storage
    DetailTransaction detailTransaction = null;
    try {
      detailTransaction = FileUtils.getDetailedTransaction(applicationContext);
    } catch (Exception e) {
      Log.e("ManuallyPresenter", "TransferPresenter: " + e.toString(), e);
    }

    trip = new Trip();
    trip.setStatus(Status.TRANSFERRED);
    trip.setType(TripType.MANUAL);
    pictures = new Pictures();

    if (detailTransaction != null) {
      TransactionEntry transactionEntry = detailTransaction.entry();
      if (!(transactionEntry instanceof Mileage)) {
        viewState.setFinish(true);
        return;
      }

      Mileage mileage = (Mileage) transactionEntry;

      List<DimensionValue> dimensionValues = mileage.getDimensionValues();
      // Stores the entry's dimension values as temporary rows, so later key lookups resolve their
      // names.
      dataManager.saveLSDimValues(dimensionValues, DimensionValueType.TEMP, getDimFilePath());

      transactionTitle = mileage.getRecieptName();
      transactionUserName = mileage.getEmployeeName();
      authorizer = mileage.getAuthorizer();
      status = mileage.getStatus();

      setApprovalHistory(transactionEntry);

      trip.setTransactionId(detailTransaction.getTransactionId());
      declineReason = mileage.getDeclineReason();
      String parentId = mileage.getParentId();
      trip.setParentId(parentId);
      hasParentTransaction = !TextUtils.isEmpty(parentId);

      DimSplit dimSplit = mileage.getDimSplit();
      if (dimSplit != null) {
        for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
          DimensionValue dimValue = dataManager
              .getDimensionValueWithKey(dimSplitLine.getSplitDimValue(), getDimFilePath());
          dimSplitLine.setSplitDimName(
              dimValue != null ? dimValue.getName() : dimSplitLine.getSplitDimValue());
        }
        trip.setDimSplit(dimSplit);
      }

      Double startTripmeter = mileage.getOdometerStart();
      startTripmeter = roundIfTripmeter(startTripmeter);
      trip.setTripStartOdometer(startTripmeter);

      Double endTripmeter = mileage.getOdometerEnd();
      endTripmeter = roundIfTripmeter(endTripmeter);
      trip.setTripEndOdometer(endTripmeter);

      trip.setType(mileage.getType());

      String purposeName = mileage.getPurpose();
      trip.setTripName(purposeName);

      String from = mileage.getFrom();
      trip.setTripStartDescription(from);

      String to = mileage.getTo();
      trip.setTripEndDescription(to);

      String vehicle = mileage.getRegno();
      trip.setRegno(vehicle);
      carNumber = vehicle;

      TypesOfMileage typesOfMileage = user.getTypesOfMileage();
      if (typesOfMileage != null) {
        List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();
        if (mileageCountries != null) {
          // Uses the entry's country code, or the user's default when it is empty. Here the first
          // match wins, and the first country is the fallback.
          String countryIso = !TextUtils.isEmpty(mileage.getCountryIso())
              ? mileage.getCountryIso() : user.getCountryDefault();
          for (MileageCountry mileageCountry : mileageCountries) {
            if (!TextUtils.isEmpty(countryIso)
                && countryIso.equals(mileageCountry.getCountry())) {
              this.country = mileageCountry;
              break;
            }
          }
          if (country == null) {
            if (mileageCountries.size() > 0) {
              this.country = mileageCountries.get(0);
            }
          }
        }

        if (country != null) {
          List<MileageType> mileageTypes = country.getMileageTypes();
          // The type is the entry's vehicle type, then the user's default vehicle, then the first
          // type. The country's types are searched only when the entry has a vehicle type.
          if (mileageTypes != null && !TextUtils.isEmpty(mileage.getVehicleType())) {
            for (MileageType mileageType : mileageTypes) {
              if (mileage.getVehicleType().equals(mileageType.getType())) {
                this.mileageType = mileageType;
                break;
              }
            }

            // support default type
            if (this.mileageType == null) {
              for (MileageType mileageType : mileageTypes) {
                if (!TextUtils.isEmpty(user.getVehicleDefault())
                    && user.getVehicleDefault().equals(mileageType.getType())) {
                  this.mileageType = mileageType;
                  break;
                }
              }
            }
            if (mileageType == null) {
              if (mileageTypes.size() > 0) {
                mileageType = mileageTypes.get(0);
              }
            }
          }

          resetPassengerAddition();
        }
      }

      carName = mileage.getCarName();
      trip.setTripVehicleName(carName);
      if (mileageType != null) {
        trip.setTripVehicleType(mileageType.getType());
      }

      passengerCount = mileage.getPass();
      trip.setTripPass(passengerCount);

      additions = mileage.getAdditions();
      trip.setTripAdditions(additions);

      Double workHome = mileage.getDistanceHome();
      double tripDistance = toDoubleOrZero(mileage.getDistance());
      // The stored total is kept as sent, while the calculated distance is rounded to the decimals
      // setting.
      setTotalDistance(tripDistance);

      double tripGPSDistance = checkDecimals(toDoubleOrZero(mileage.getDistanceCalc()));
      trip.setTripDistanceCalc(tripGPSDistance);

      trip.setTripDistanceFerry(mileage.getDistanceFerry());
      trip.setTripDistanceHome(workHome);

      trip.setLegs(mileage.getLegs());

      // Sets currentDistance from the total, home and calculated distances before the view state
      // is built.
      updateCalculatedDistance(tripDistance, workHome);

      trip.setTripDurationTotal(mileage.getDuration());

      String violationExpl = mileage.getViolationExplanation();
      trip.setViolation(mileage.getViolation());
      trip.setViolationExpl(violationExpl);

      String comment = mileage.getComment();
      trip.setTripComment(comment);

      Date date = mileage.getDate();

      calendar.setTime(date);
      long timeMills = calendar.getTimeInMillis();

      // date to end and start date
      trip.setTripStartDate(timeMills);
      trip.setTripEndDate(timeMills);

      if (user.getEnableTime() == 1) {
        trip.setTripStartTime(timeMills);
        trip.setTripEndTime(timeMills);
      } else {
        trip.setTripStartTime(-1L);
        trip.setTripEndTime(-1L);
      }

      trip.setDim1(mileage.getDim1());
      trip.setDim2(mileage.getDim2());
      trip.setDim3(mileage.getDim3());
      trip.setDim4(mileage.getDim4());
      trip.setDim5(mileage.getDim5());
      trip.setDim6(mileage.getDim6());
      trip.setDim7(mileage.getDim7());
      trip.setDim8(mileage.getDim8());
      trip.setDim9(mileage.getDim9());

      redirectUrl = mileage.getRedirectUrl();
      setTransAttachments(mileage.getImageLinks());

      // Copies the loaded trip into viewState. It also adds a route from the stored legs, which
      // leaves transferred totals unchanged.
      updateViewState();

      initDates();

      applyDefaultCarAndOdometer();

      setupDimensionViews();

      if (sysAccount != null) {
        updateExplanationText();
      }
    } else {
      viewState.setFinish(true);
    }
  }

  /**
   * Loads a stored untransferred trip by id, or creates a NEW one when none is found. The parent's
   * split string is parsed first so either branch can apply it.
   */
  private void loadTripFromArguments(long untransferredId, boolean enclosure,
      String[] parentTransactionDims, String enclosureDims, String carType, double odometer) {

    this.enclosure = enclosure;
    if (untransferredId != -1) {
      trip = dataManager.getTripById(untransferredId);
    }

    DimSplit dimSplit = null;
    if (!TextUtils.isEmpty(enclosureDims)) {
      try {
        dimSplit = serializer.read(DimSplit.class, enclosureDims);
        if (dimSplit != null) {
          for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
            DimensionValue dimValue = dataManager
                .getDimensionValueWithKey(dimSplitLine.getSplitDimValue(), getDimFilePath());
            dimSplitLine.setSplitDimName(
                dimValue != null ? dimValue.getName() : dimSplitLine.getSplitDimValue());
          }
        }
      } catch (Exception e) {
        Log.e("ManuallyPresenter", "viewChanged: " + e.toString(), e);
      }
    }

    double odometerEnd;
    // A new trip takes the parent's dimensions or the defaults, stores the current home distance,
    // and uses the last used car or the default car.
    if (trip == null) {
      trip = new Trip();
      selectVehicleType(carType);

      applyDimensions(parentTransactionDims, dimSplit);
      trip.setStatus(Status.NEW);
      trip.setType(TripType.MANUAL);

      trip.setTripDistanceHome(getWorkHomeDistance());

      trip.setTripVehicleName(carName);

      pictures = new Pictures();

      // find car
      Car car = null;
      String regNo = dataManager.getLastUsedCarNo();
      if (!TextUtils.isEmpty(regNo)) {
        car = dataManager.loadCar(regNo, user.getEmployeeId());
      }
      if (car == null && !TextUtils.isEmpty(user.getRegNoDefault())) {
        car = dataManager.loadCar(user.getRegNoDefault(), user.getEmployeeId());
      }
      if (car != null) {
        carNumber = car.getLicensePlate();
        trip.setRegno(car.getLicensePlate());
        viewState.setCategory(car.getLicensePlate());
      }

      odometerEnd = odometer;
    } else {
      selectVehicleType(trip.getTripVehicleType());
      trip.setTripVehicleName(carName);

      // A freshly recorded AUTO trip gets geocoded addresses from its first and last points, the
      // home distance and the dimensions. It is marked changed so that leaving asks for
      // confirmation.
      if (trip.getType() == TripType.AUTO && trip.getStatus() == Status.NEW) {
        fillStartAddress();
        fillEndAddress();

        // save working home distance
        trip.setTripDistanceHome(getWorkHomeDistance());

        applyDimensions(parentTransactionDims, dimSplit);
        trip.setChanged(true);
      }

      // calculated distance
      Double workHome = trip.getTripDistanceHome();
      double tripDistance = toDoubleOrZero(trip.getTripDistanceTotal());
      updateCalculatedDistance(tripDistance, workHome);

      // Rebuilds the calendar from the start date's year, month and day and the start time's hour
      // and minute.
      Calendar timeCal = Calendar.getInstance();
      Date tripStartDate = new Date(trip.getTripStartDate());
      Date tripStartTime = new Date(trip.getTripStartTime());

      timeCal.setTimeInMillis(tripStartDate.getTime());
      calendar.set(Calendar.YEAR, timeCal.get(Calendar.YEAR));
      calendar.set(Calendar.MONTH, timeCal.get(Calendar.MONTH));
      calendar.set(Calendar.DATE, timeCal.get(Calendar.DATE));

      timeCal.setTimeInMillis(tripStartTime.getTime());
      calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
      calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

      odometer = trip.getTripStartOdometer();
      // The end odometer is derived from the start plus the stored total rather than read from the
      // trip.
      odometerEnd = odometer + tripDistance;

      carNumber = trip.getRegno();

      updateViewState();
      pictures = trip.getPictures();
      setUntransAttachments();
    }

    initDates();

    // With a company or pool car, or with the feature off, the given reg no and odometers are
    // applied. Otherwise the default car and stored odometer are used.
    if (isCompanyCar() || isPoolCar() || user.getEnablePoolCars() == 0) {
      trip.setRegno(carNumber);
      viewState.setCategory(carNumber);

      setTripStartOdometerView(odometer, false);
      setTripEndOdometerView(odometerEnd, false);
    } else {
      applyDefaultCarAndOdometer();
    }

    setupDimensionViews();

    if (sysAccount != null) {
      updateExplanationText();
    }
  }

  /**
   * Copies the trip into viewState fields and resolves addition keys to names for the current
   * type. Keys the type does not offer get no name.
   */
  private void updateViewState() {
    viewState.setVehicle(trip.getTripName());

    String tripComment = trip.getTripComment();
    viewState.setComment(tripComment);

    viewState.setFromLocation(trip.getTripStartDescription());
    viewState.setVehicleNumber(trip.getTripEndDescription());

    viewState.setCategory(trip.getRegno());

    if (country != null) {
      viewState.setCountry(country.getCountry());
    }

    if (mileageType != null) {
      String typeOfString = mileageType.getTypeName();
      if (TextUtils.isEmpty(typeOfString)) {
        typeOfString = mileageType.getType();
      }
      viewState.setUrl(typeOfString);
    }

    viewState.setType(passengerCount);

    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(additions) && mileageType != null) {
      List<String> selectedAdditions = Arrays.asList(additions.split(";"));
      List<MileageAddition> availableAdditions = mileageType.getMileageAdditions();

      if (availableAdditions != null && !availableAdditions.isEmpty()) {
        for (int i = 0; i < selectedAdditions.size(); i++) {
          String key = selectedAdditions.get(i);
          for (MileageAddition mileageAddition : availableAdditions) {
            if (key.equals(mileageAddition.getKey())) {
              if (i > 0) {
                builder.append(";");
              }
              builder.append(mileageAddition.getName());
            }
          }
        }
      }
    }
    viewState.setFileName(builder.toString());

    double odometerStart = toDoubleOrZero(trip.getTripStartOdometer());
    viewState.setToLocation(
        getFormattedNumber(odometerStart, getOdometerDecimals(), true));

    double odometerEnd = toDoubleOrZero(trip.getTripEndOdometer());
    viewState.setTripPurpose(
        getFormattedNumber(odometerEnd, getOdometerDecimals(), true));

    addRouteFromCoordinates(trip.legs());

    Date date = calendar.getTime();
    String dateFrom = formatDate(date);
    viewState.setDateFrom(dateFrom);

    viewState.setAmount(toDoubleOrZero(trip.getTripDistanceTotal()));
  }

  /**
   * With a home distance stored, a non-negative total takes the calculated distance, e.g. 42
   * rather than 27 with home 10. A negative total takes total plus home. Without a home distance,
   * it takes the total.
   */
  private void updateCalculatedDistance(double tripDistance, Double workHome) {
    if (workHome != null) {
      if (Double.compare(0, tripDistance) <= 0) {
        currentDistance = getCalculatedDistance();
      } else {
        currentDistance = tripDistance + toDoubleOrZero(workHome);
      }
    } else {
      currentDistance = tripDistance;
    }
  }

  /**
   * Geocodes the first coordinate only when no start address exists, so a typed address is kept.
   */
  private void fillStartAddress() {
    List<TripCoordinate> coordinates = trip.legs();
    if (coordinates != null && !coordinates.isEmpty() && TextUtils
        .isEmpty(trip.getTripStartDescription())) {
      TripCoordinate startCoordinate = coordinates.get(0);
      String startAddress = AddressProvider.getAddressFromLocation(applicationContext,
          startCoordinate.getLatitude(), startCoordinate.getLongitude());
      trip.setTripStartDescription(startAddress);
    }
  }

  /**
   * Same as fillStartAddress but for the last coordinate and the end address.
   */
  private void fillEndAddress() {
    List<TripCoordinate> coordinates = trip.legs();
    if (coordinates != null && !coordinates.isEmpty() && TextUtils
        .isEmpty(trip.getTripEndDescription())) {
      TripCoordinate endCoordinate = coordinates.get(coordinates.size() - 1);
      String endAddress = AddressProvider.getAddressFromLocation(applicationContext,
          endCoordinate.getLatitude(), endCoordinate.getLongitude());
      trip.setTripEndDescription(endAddress);
    }
  }

  /**
   * Parent dimensions apply only when the force-dim setting is 0 or 1, and the array needs at
   * least nine entries. Otherwise the user's defaults fill the empty dimensions.
   */
  private void applyDimensions(String[] dimensions, DimSplit dimSplit) {
    if (dimensions != null && (user.getEnableForceDim() == 0
        || user.getEnableForceDim() == 1)) {
      trip.updateDimensions(
          dimensions[0], dimensions[1], dimensions[2],
          dimensions[3], dimensions[4], dimensions[5],
          dimensions[6], dimensions[7], dimensions[8]
      );
      //set split
      trip.setDimSplit(dimSplit);

    } else {
      fillDefaultDimensions();
    }
  }

  /**
   * For a company car, the pool-car dimension is set to the car number. Other dimensions take the
   * user's default only when empty.
   */
  private void fillDefaultDimensions() {
    for (int i = 1; i <= 9; i++) {
      long dimensionId = i;
      String defaultDim = user.getDimensionKeyById(dimensionId);
      if (i == user.getPoolCarsDim() && isCompanyCar()) {
        trip.setDimensionKeyById(dimensionId, carNumber);
      } else if (TextUtils.isEmpty(trip.getDimensionKeyById(dimensionId))) {
        trip.setDimensionKeyById(dimensionId, defaultDim);
      }
    }
  }

  /**
   * Sets the dates only when no date text exists yet, so a loaded date is never overwritten.
   */
  private void initDates() {
    if (TextUtils.isEmpty(viewState.getDateFrom())) {
      String dateFrom = formatDate(calendar.getTime());
      viewState.setDateFrom(dateFrom);

      // date to end and start date
      trip.setTripStartDate(calendar.getTimeInMillis());
      trip.setTripEndDate(calendar.getTimeInMillis());

      if (user.getEnableTime() == 1) {
        trip.setTripStartTime(calendar.getTimeInMillis());
        trip.setTripEndTime(calendar.getTimeInMillis());
      } else {
        trip.setTripStartTime(-1L);
        trip.setTripEndTime(-1L);
      }
    }
  }

  /**
   * Same drawing as drawRoutes without the odometer update or the end-odometer text. updateView
   * uses it on each rebind.
   */
  private void redrawRoutes() {
    clearRoutes();
    for (PolylineModel polylineModel : polylines) {
      List<LatLng> legs = polylineModel.getPolylineLegs();
      if (legs.size() <= 0) {
        return;
      }

      PolylineOptions pathOptions = MapUtils.prepareRoute(legs, applicationContext,
          polylineModel.isSelected());
      PolylineOptions pathBgOptions = MapUtils.prepareRouteBackground(legs, applicationContext,
          polylineModel.isSelected());

      if (polylineModel.isSelected()) {
        setLegsFromLatLng(legs);
        fitMapCamera(legs);
        addStartEndMarkers(legs);

        if (isViewBinded()) {
          updateDistanceView();

          double ferry = polylineModel.getFerryDistance();
          if (ferry > 0.0) {
            view().updateFerryDistance(formatDistanceText(ferry));
          } else {
            view().hideFerryDistance();
          }
        }
      }

      if (isViewBinded()) {
        view().drawPathBackgroundOnMap(pathBgOptions);
        view().drawPathOnMap(pathOptions, polylineModel);
      }
    }
    if (isViewBinded()) {
      view().updateRoutes(polylines.size());
    }
  }

  private String formatDate(Date date) {
    if (user.getEnableTime() == 1) {
      return dateTimeFormat.format(date);
    } else {
      return dateFormat.format(date);
    }
  }

  private int decimalDigits() {
    return user.getEnableDecimals() == 1 ? 1 : 0;
  }

  /**
   * update true uses the trip's update method, for user edits; false sets the value directly. The
   * text uses whole numbers in tripmeter mode.
   */
  private void setTripEndOdometerView(Double odometer, boolean update) {
    Double endOdometer = roundIfTripmeter(odometer);
    if (update) {
      trip.updateTripEndOdometer(endOdometer);
    } else {
      trip.setTripEndOdometer(endOdometer);
    }
    viewState.setTripPurpose(
        getFormattedNumber(endOdometer.doubleValue(), getOdometerDecimals(), true));
  }

  private void setTripStartOdometerView(Double odometer, boolean update) {
    Double startOdometer = roundIfTripmeter(odometer);
    if (update) {
      trip.updateTripStartOdometer(startOdometer);
    } else {
      trip.setTripStartOdometer(startOdometer);
    }
    viewState.setToLocation(
        getFormattedNumber(startOdometer.doubleValue(), getOdometerDecimals(), true));
  }

  /**
   * Keeps the shown amount and the trip total equal, so every total change should go through here.
   */
  private void setTotalDistance(double distance) {
    viewState.setAmount(distance);

    trip.setTripDistanceTotal(distance);
  }

  /**
   * When several additions have the key "passenger", the last one wins.
   */
  private void resetPassengerAddition() {
    // find passenger addition
    passengerAddition = null;
    if (mileageType != null) {
      List<MileageAddition> availableAdditions = mileageType.getMileageAdditions();
      if (availableAdditions != null && !availableAdditions.isEmpty()) {
        for (MileageAddition candidate : availableAdditions) {
          if ("passenger".equals(candidate.getKey())) {
            passengerAddition = candidate;
          }
        }
      }
    }
  }

  /**
   * Used when no account loaded. It skips the pool-car dimension and uses style 3 for editable
   * dimensions and 5 otherwise. A stored key that resolves is replaced on the trip by the value's
   * id.
   */
  private void setupVisibleDimensions() {
    visibleDimConfSparseArray.clear();
    if (showEnclosureDim(editable)) {

      List<Dimension> visibleDimensions = dataManager.loadVisibleDimensions(getFilePath());
      for (Dimension dimension : visibleDimensions) {
        if (dimension.getDimensionId() == user.getPoolCarsDim()) {
          continue;
        }
        long dimensionId = dimension.getDimensionId();

        // set dimension split data if present
        DimSplit dimSplit = trip.getDimSplit();
        int style = dimension.getEditable() == 1 ? 3 : 5;
        DimensionConfig dimensionConfig;
        if (dimSplit != null && ("Dim" + dimensionId).equals(dimSplit.getDim())) {
          dimensionConfig = DimensionUtils
              .createDimConfigV2(dimension, style, user.getEmployeeId(), dimSplit);
        } else {
          dimensionConfig = DimensionUtils
              .createDimConfigV2(dimension, style, user.getEmployeeId());
        }
        String dimKey = getDimensionKey(dimension.getDimensionId());
        dimensionConfig.setStringValue(dimKey);

        if (!TextUtils.isEmpty(dimKey)) {
          DimensionValue dimensionValue = loadDimValueWithKey(dimKey);
          if (dimensionValue != null) {
            dimensionConfig.setDimensionValue(dimensionValue);
            trip.setDimensionKeyById(dimension.getDimensionId(),
                dimensionValue.getDimensionValueId());
          }
        }
        visibleDimConfSparseArray.put(dimension.getDimensionId(), dimensionConfig);
      }
    }
    if (isViewBinded()) {
      view().setupDimensions(
          visibleDimConfSparseArray, isDimensionEditable(editable, trip.getStatus()), getFilePath());
    }
  }

  private String getDimensionKey(long dimensionId) {
    return trip != null ? trip.getDimensionKeyById(dimensionId) : null;
  }

  private void setupDimensionViews() {
    if (sysAccount != null) {
      setupDimensionConfigs();
    } else {
      setupVisibleDimensions();
    }
  }

  /**
   * Like setupVisibleDimensions but over all dimensions, with the account's style for each. Styles
   * 0 and 1 are left out of the screen.
   */
  private void setupDimensionConfigs() {
    visibleDimConfSparseArray.clear();
    if (showEnclosureDim(editable)) {
      List<Dimension> dimensions = dataManager.loadDimensions(getFilePath());

      for (Dimension dimension : dimensions) {
        if (dimension.getDimensionId() == user.getPoolCarsDim()) {
          continue;
        }

        long dimensionId = dimension.getDimensionId();
        int style = sysAccount.getDimentionStyle(dimensionId);

        if (style == 0 || style == 1) {
          continue;
        }

        // set dimension split data if present
        DimSplit dimSplit = trip.getDimSplit();
        DimensionConfig dimensionConfig;
        if (dimSplit != null && ("Dim" + dimensionId).equals(dimSplit.getDim())) {
          dimensionConfig = DimensionUtils
              .createDimConfigV2(dimension, style, user.getEmployeeId(), dimSplit);
        } else {
          dimensionConfig = DimensionUtils
              .createDimConfigV2(dimension, style, user.getEmployeeId());
        }
        String dimKey = getDimensionKey(dimensionId);
        dimensionConfig.setStringValue(dimKey);

        if (!TextUtils.isEmpty(dimKey)) {
          DimensionValue dimensionValue = loadDimValueWithKey(dimKey);
          if (dimensionValue != null) {
            dimensionConfig.setDimensionValue(dimensionValue);
            trip.setDimensionKeyById(dimensionId, dimensionValue.getDimensionValueId());
          }
        }

        visibleDimConfSparseArray.put(dimensionId, dimensionConfig);
      }
    }
    if (isViewBinded()) {
      view().setupDimensions(visibleDimConfSparseArray,
          isDimensionEditable(editable, trip.getStatus()), getFilePath());
    }
  }

  @Override
  protected int getTransactionType() {
    return 2;
  }
}
