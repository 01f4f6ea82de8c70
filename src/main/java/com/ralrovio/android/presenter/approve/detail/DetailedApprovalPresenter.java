package com.ralrovio.android.presenter.approve.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.UpdateAuthorizerResponse;
import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.DeclineTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.GetApprovalResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.Module;
import com.ralrovio.android.model.objects.approve.ApprovalImages;
import com.ralrovio.android.model.objects.approve.ApprovalSplitCost;
import com.ralrovio.android.model.objects.approve.ApprovalTrip;
import com.ralrovio.android.model.objects.approve.ApprovalTrips;
import com.ralrovio.android.model.objects.approve.BaseApprovalEntity;
import com.ralrovio.android.model.objects.approve.DetailApproval;
import com.ralrovio.android.model.objects.approve.ExpenseApprovalEntity;
import com.ralrovio.android.model.objects.approve.InvoiceApprovalEntity;
import com.ralrovio.android.model.objects.approve.MileageApprovalEntity;
import com.ralrovio.android.model.objects.approve.PerDiemApprovalEntity;
import com.ralrovio.android.model.objects.approve.TravelPayApprovalEntity;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.perdiem.DaySummaryDetails;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.MapUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.approval.detail.IDetailedApprovalView;
import com.ralrovio.android.view.search.approver.ApproverFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for one approval detail screen. It loads the approval the first time the view updates
 * and fills the view by entity type. It also draws a mileage route on a small static map and runs
 * approve, decline, forward and edit.
 */
public class DetailedApprovalPresenter extends BasePresenter<IDetailedApprovalView, DetailedApprovalViewState> implements OnMapReadyCallback {

    public static final String TAG = "DetailedApproval";
    private final String companyPath;
    private final String userId;
    private final String approvalId;
    private final int approvalType;
    private DetailApproval detailApproval;
    private boolean violationClosed = false;
    private boolean transactionLoading = false;

    // map features
    private GoogleMap map;
    private boolean routeDrawn;
    private ArrayList<LatLng> routePoints;
    private User user;


    public DetailedApprovalPresenter(Context ctx, String companyPath, String userId, String approvalId, int approvalType) {
        super(ctx);

        ContextCompat.getColor(ctx, R.color.widgetBlue);
        // This is the signed-in user, cached once. buildDaySummaries, getSelectedUser,
        // isEditEnabled and the menu and approver methods all dereference it.
        user = dataManager.getUser();

        this.companyPath = companyPath;
        this.userId = userId;
        this.approvalId = approvalId;
        this.approvalType = approvalType;
    }

    private void addMarker(MarkerOptions markerOptions) {
        if (map != null) {
            map.addMarker(markerOptions);
        }
    }

    /**
     * Returns false when earlier requests for this module and company failed. The error bar
     * appears only if a view is bound.
     */
    private boolean validateRequests(Module module, String companyPath) {
        if (hasFailedRequestsForModule(module, companyPath)) {
            if (isViewBinded()) {
                String errorString = getErrorString(module);
                view().showErrorBar(errorString);
            }
            return false;
        }
        return true;
    }

    /**
     * Looks up the record for userId, not the cached field user. A missing record blocks editing.
     */
    private boolean validateUser(Module module, String userId) {
        User user = dataManager.getUser(userId);
        if (user == null) {
            if (isViewBinded()) {
                String errorString = getErrorString(module);
                view().showErrorBar(errorString);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds one summary row per line: "Day <id>" plus the default currency, with hours appended
     * only when positive. lineDetails must not be null.
     */
    private ArrayList<DaySummaryDetails> buildDaySummaries(ArrayList<LineDetail> lineDetails) {
        ArrayList<DaySummaryDetails> daySummaries = new ArrayList<>();

        for (LineDetail detail : lineDetails) {
            StringBuilder sb = new StringBuilder(user.getCurrencyDefault());
            Double hours = detail.getHours();
            if (hours != null && hours > 0) {
                sb.append(", ");
                // The plural string starts at 2 hours, so 1.5 hours still takes the singular
                // string.
                CharSequence hoursString = hours >= 2 ? getString(R.string.per_diem_hours, hours) : getString(R.string.per_diem_hour, hours);
                sb.append(hoursString);
            }
            String receipt = "Day " + detail.getIdDay();
            DaySummaryDetails daySummary = new DaySummaryDetails(receipt,
                    sb.toString(),
                    "",
                    detail.getAddDeduct(),
                    detail.getDayAmount());
            daySummaries.add(daySummary);
        }

        return daySummaries;
    }

    /**
     * Precondition: gpsPoints is non-empty. drawRoute returns early on an empty list, so get(0)
     * cannot go out of range.
     */
    private void addStartFinishMarkers(List<LatLng> gpsPoints) {

        // there is always at least 1 point
        LatLng start = gpsPoints.get(0);
        if (start != null) {
            MarkerOptions startMarkerOptions = createMarkerOptions(start, getString(R.string.start));
            addMarker(startMarkerOptions);
        }

        LatLng finish = gpsPoints.get(gpsPoints.size() - 1);
        if (finish != null) {
            MarkerOptions finishMarkerOptions = createMarkerOptions(finish, getString(R.string.finish));
            addMarker(finishMarkerOptions);
        }


    }

    private void addBackgroundPolyline(PolylineOptions polylineOptions) {
        if (map != null) {
            map.addPolyline(polylineOptions);
        }
    }

    private void addRoutePolyline(PolylineOptions polylineOptions) {
        if (map != null) {
            map.addPolyline(polylineOptions);
        }
    }

    private void drawRoute(ArrayList<LatLng> routePoints) {
        // Both loadApproval and onMapLoaded call this, in either order. Whichever runs with a map
        // and points draws the route. routeDrawn keeps a second call from adding duplicate lines
        // and markers.
        if (map == null || routeDrawn || routePoints == null || routePoints.isEmpty()) {
            return;
        }

        PolylineOptions polylineOptions = MapUtils.prepareRoute(routePoints, applicationContext, true);
        PolylineOptions polylineBackground = MapUtils.prepareRouteBackground(routePoints, applicationContext, true);

        // With no view bound nothing is drawn and routeDrawn stays false, so a later call can
        // still draw.
        if (isViewBinded()) {
            CameraUpdate cameraUpdate = MapUtils.getCameraUpdate(routePoints);
            moveCamera(cameraUpdate);
            addBackgroundPolyline(polylineBackground);
            addRoutePolyline(polylineOptions);
            addStartFinishMarkers(this.routePoints);
            routeDrawn = true;
        }
    }

    /**
     * Only server code 3221 counts. The local approval is deleted and true tells the caller to
     * show no error.
     */
    private boolean deleteApprovalIfStale(Throwable throwable, String approvalId) {
        if (throwable instanceof ServerException && ((ServerException) throwable).getCode() == 3221) {
            dataManager.deleteApprovalWithId(approvalId);
            return true;
        }
        return false;
    }

    /**
     * Shows progress and fetches the approval. detailApproval is stored even when no view is
     * bound. Because it is then non-null, updateView will not fetch again until reloadApprove
     * clears it.
     */
    private void loadApproval() {
        showProgressFragment();

        restClient.getApproval(new BaseCallback<GetApprovalResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestSuccess(GetApprovalResponse approvalResponse) {
                detailApproval = approvalResponse.getTransaction();
                if (detailApproval != null) {
                    BaseApprovalEntity approvalEntity = detailApproval.getApprovalEntity();
                    if (isViewBinded()) {

                        // header and common information
                        view().showViolationBar((!violationClosed && approvalEntity.getShowViolation() == 1), approvalEntity.getViolationNote());
                        view().setApprovalName(approvalEntity.getRecieptName());
                        view().updateApprovalHeader(approvalEntity.getHeaderDetails());
                        view().updateApprovalHistory(approvalEntity.getApprovalHistory());
                        view().updateApprovalSplit(approvalEntity.getSplitCost());
                        // Must run after detailApproval is assigned, because isEditEnabled reads
                        // its split cost.
                        view().updateEditMenuVisibility(isEditEnabled());

                        if (approvalEntity instanceof ExpenseApprovalEntity) {
                            ExpenseApprovalEntity expenseEntity = (ExpenseApprovalEntity) approvalEntity;
                            boolean showImages = approvalEntity.getShowImages() == 1;
                            showImages(expenseEntity.getImages(), showImages);

                        } else if (approvalEntity instanceof MileageApprovalEntity) {

                            MileageApprovalEntity mileageEntity = (MileageApprovalEntity) approvalEntity;
                            boolean showImages = approvalEntity.getShowImages() == 1;

                            showImages(mileageEntity.getImages(), showImages);

                            // map related
                            ApprovalTrips approvalTrips = mileageEntity.getLineTrips();

                            view().updateTrip(approvalTrips);

                            // Must come before drawRoute. If the map is not ready yet, drawRoute
                            // does nothing and onMapLoaded draws the route later.
                            extractRoutePoints(approvalTrips);

                            view().showMap();

                            drawRoute(routePoints);

                        } else if (approvalEntity instanceof PerDiemApprovalEntity) {
                            PerDiemApprovalEntity perDiemEntity = (PerDiemApprovalEntity) approvalEntity;
                            // Passed straight through; a null list would throw inside
                            // buildDaySummaries.
                            ArrayList<LineDetail> lineDetails = perDiemEntity.getLineDetails();
                            ArrayList<DaySummaryDetails> daySummaries = buildDaySummaries(lineDetails);

                            view().updateLineDetails(daySummaries);
                        } else if (approvalEntity instanceof TravelPayApprovalEntity) {
                            TravelPayApprovalEntity travelpayEntity = (TravelPayApprovalEntity) approvalEntity;
                            boolean showImages = approvalEntity.getShowImages() == 1;

                            showImages(travelpayEntity.getImages(), showImages);

                            view().updateApprovalEnclosure(travelpayEntity.getEnclosures());

                        } else if (approvalEntity instanceof InvoiceApprovalEntity) {
                            InvoiceApprovalEntity invoiceEntity = (InvoiceApprovalEntity) approvalEntity;
                            boolean showImages = approvalEntity.getShowImages() == 1;

                            showImages(invoiceEntity.getImages(), showImages);
                        }

                        view().setupButtons(approvalEntity.getShowApprove(), approvalEntity.getShowDecline());
                    }
                }
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {

                handleRequestFailed(throwable);
            }
        }, companyPath, approvalId, approvalType);
    }

    private void moveCamera(CameraUpdate cameraUpdate) {
        if (map != null) {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * The view always opens, with null points when there is no route or the file write fails.
     */
    private void openFullScreenMap2() {

        String jsonPoints = null;
        if (routePoints != null && !routePoints.isEmpty()) {

            jsonPoints = MapUtils.gpsPointsToJson(routePoints);
            try {
                // The string returned by the write, not the JSON itself, is what the view
                // receives.
                jsonPoints = FileUtils.writeStringToFile(applicationContext, "polyline_approval", jsonPoints);
            } catch (IOException e) {
                Log.e(TAG, "openFullScreenMap: " + e.toString(), e);
                jsonPoints = null;
            }
        }
        if (isViewBinded()) {
            // Reached from map clicks; requires detailApproval to be loaded.
            view().openFullScreenMap(detailApproval.getApprovalEntity().getRecieptName(), jsonPoints);
        }
    }

    private MarkerOptions createMarkerOptions(LatLng position, String title) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.title(title);
        markerOptions.zIndex(2);
        return markerOptions;
    }

    /**
     * Only the first trip line's GPS points are used. routePoints is replaced only when at least
     * one line exists; otherwise the previous value stays. Null coordinates leave an empty list,
     * which drawRoute skips.
     */
    private void extractRoutePoints(ApprovalTrips tripDetails) {
        if (tripDetails != null && tripDetails.getLine() != null
                && tripDetails.getLine().size() > 0) {

            routePoints = new ArrayList<>();

            List<TripCoordinate> coordinates;
            ApprovalTrip detail = tripDetails.getLine().get(0);
            coordinates = detail.getGpspoints();

            if (coordinates != null) {

                for (int i = 0; i < coordinates.size(); i++) {
                    TripCoordinate tripCoordinate = coordinates.get(i);
                    LatLng route = new LatLng(tripCoordinate.getLatitude(), tripCoordinate.getLongitude());
                    routePoints.add(route);
                }
            }
        }
    }

    /**
     * The employee id is sent only when a user is selected; otherwise the request carries null.
     */
    private String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    /**
     * Editing requires the user flag to equal 1. Types 0 and 1 are editable only without a split
     * cost, types 2 to 4 always, and every other type never. While detailApproval is null, types 0
     * and 1 count as editable.
     */
    private boolean isEditEnabled() {
        int type = user.getEnableModuleAuthorizerEdit();
        boolean showEdit = false;
        if (type == 1) {
            switch (approvalType) {
                case 0:
                case 1: {
                    ApprovalSplitCost splitCost = detailApproval != null && detailApproval.getApprovalEntity() != null ? detailApproval.getApprovalEntity().getSplitCost() : null;
                    showEdit = splitCost == null;
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    showEdit = true;
                    break;
                }
            }
        }
        return showEdit;
    }

    /**
     * Runs once per successful approve or decline. A company must exist for this path and
     * employee, and the new count is saved at once.
     */
    private void decrementNoForApproval() {
        Company company = dataManager.loadCompanyByPath(companyPath, user.getEmployeeId());
        int noForApproval = company.getNoForApproval() - 1;
        company.setNoForApproval(noForApproval);
        dataManager.saveCompany(company);
    }

    /**
     * Calls view() without a binding check, so callers must already have checked; all current
     * callers sit inside isViewBinded.
     */
    private void showImages(ApprovalImages images, boolean showImages) {
        if (showImages && images != null) {
            view().updateImages(images);
        }
    }

    public void approveTransaction() {
        showProgressFragment();
        restClient.approveTransaction(new BaseCallback<ApproveTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {

                // A stale approval is removed locally without an error message. The progress and
                // decrement are not touched.
                if (!deleteApprovalIfStale(throwable, approvalId)) {
                    handleRequestFailed(throwable);
                }
            }

            @Override
            protected void onRequestSuccess(ApproveTransactionResponse approveTransactionResponse) {
                // The pending count drops even when no view is bound to finish.
                decrementNoForApproval();
                viewState.setApproved(true);
                if (isViewBinded()) {
                    view().finish();
                }
            }
        }, companyPath, approvalId, approvalType, getSelectedUser());
    }

    /**
     * No request is sent when authId already equals the current authorizer. detailApproval must be
     * loaded before this is called.
     */
    public void changeApprover(String changeApprover, final String authId) {
        if (!TextUtils.equals(authId, detailApproval.getAuthorizer())) {
            // A null company path is sent when the company is the user's home company.
            String compPath = TextUtils.equals(user.getHomeEms(), companyPath) ? null : companyPath;

            showProgressFragment();
            restClient.updateAuthorizer(new BaseCallback<UpdateAuthorizerResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable throwable) {
                    handleRequestFailed(throwable);
                }

                @Override
                protected void onRequestSuccess(UpdateAuthorizerResponse updateAuthorizerResponse) {
                    // Unlike approve and decline, this leaves the company's pending count
                    // unchanged.
                    viewState.setApproved(true);
                    if (isViewBinded()) {
                        view().finish();
                    }

                }
            }, approvalType, detailApproval.getTransactionId(), true, authId, compPath);
        }
    }

    public void checkMenuVisibility() {
        boolean showForward = user.getEnableApproverForward() == 1;
        // Forwarding is never offered for types 3 and 11. This method calls view() unguarded, so a
        // view must be bound.
        showForward = showForward && approvalType != 3 && approvalType != 11;

        view().setupMenu(isEditEnabled(), showForward);
    }

    public void declineTransaction(String declineRemarks) {
        showProgressFragment();
        restClient.declineTransaction(new BaseCallback<DeclineTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {

                if (!deleteApprovalIfStale(throwable, approvalId)) {
                    handleRequestFailed(throwable);
                }
            }

            @Override
            protected void onRequestSuccess(DeclineTransactionResponse declineTransactionResponse) {
                decrementNoForApproval();
                viewState.setApproved(true);
                if (isViewBinded()) {
                    view().finish();
                }
            }
        }, companyPath, approvalId, approvalType, declineRemarks, getSelectedUser());
    }

    public User getUser() {
        return user;
    }

    public String getPassword() {
        return dataManager.getUserPassword();
    }

    @Override
    protected void handleDefServerError(ServerException e) {
        // For code 1000, a 1045 entry in the error list gets the authorizer message and anything
        // else shows the server text. All other codes go to the base handler.
        if (e.getCode() == 1000) {
            if (e.getErrorList().contains(String.valueOf(1045))) {
                showErrorMsg(getString(R.string.no_access_change_authorizer));
            } else {
                showErrorMsg(e.getErrorMsg());
            }
        } else {
            super.handleDefServerError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // Stored before the map finishes loading, so a route load arriving first can already draw
        // on it.
        this.map = googleMap;

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // Every gesture is off so the map stays a fixed preview. Any tap opens the
                // full-screen map instead.
                map.setMyLocationEnabled(false);
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);
                uiSettings.setZoomGesturesEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);

                // Clears the map before drawing, so nothing added before loading remains.
                map.clear();

                drawRoute(routePoints);

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        openFullScreenMap2();
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        openFullScreenMap2();
                        // Returning true consumes the click, which stops the map's default info
                        // window and camera move.
                        return true;
                    }
                });

                map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                    @Override
                    public void onPolylineClick(Polyline polyline) {
                        openFullScreenMap2();
                    }
                });
            }
        });
    }

    public void openChangeAuthorizerView() {
        String compPath = TextUtils.equals(user.getHomeEms(), companyPath) ? null : companyPath;
        Bundle args = ApproverFragment.getBaseArguments(23, detailApproval.getAuthorizer(), compPath, user.getEmployeeId());
        if (isViewBinded()) {
            view().openChangeApproverView(args);
        }
    }

    public void openTransactionForEdit() {
        Module module = getModuleForTransaction(approvalType);

        // transactionLoading blocks a second fetch while one is in flight; hideProgressDialog
        // resets it.
        if (!transactionLoading && validateRequests(module, companyPath) && validateUser(module, userId)) {

            transactionLoading = true;
            showProgressFragment();
            restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                    transactionLoading = false;
                }

                @Override
                protected void onRequestFailed(Throwable throwable) {
                    handleRequestFailed(throwable);
                    Log.e(TAG, "onRequestFailed: " + throwable.toString(), throwable);
                }

                @Override
                protected void onRequestSuccess(DetailTransactionResponse detailTransactionResponse) {

                    DetailTransaction detailedTransaction = detailTransactionResponse.getTransaction();
                    try {
                        FileUtils.saveDetailedTransaction(applicationContext, detailedTransaction);
                    } catch (Exception e) {
                        Log.e(TAG, "openTransaction: " + e.toString(), e);
                        // If saving fails the editor does not open and the error is shown.
                        handleRequestFailed(e);
                        return;
                    }

                    if (isViewBinded()) {
                        view().openTransactionForEdit(detailedTransaction, 0, userId);
                    }
                }
            }, approvalId, approvalType, companyPath);
        }

    }

    /**
     * Clearing this makes the next updateView fetch the approval again.
     */
    public void reloadApprove() {
        detailApproval = null;
    }

    /**
     * Keeps the violation bar hidden on later reloads in this presenter.
     */
    public void violationErrorClosed() {
        violationClosed = true;
    }

    @Override
    protected DetailedApprovalViewState createViewState() {
        return new DetailedApprovalViewState();
    }

    @Override
    protected void updateView(DetailedApprovalViewState viewState) {
        super.updateView(viewState);

        // Fetches only while nothing is loaded. The same condition sends the load-user broadcast
        // with this company path and user id.
        if (detailApproval == null) {
            loadApproval();

            Intent intent = new Intent("action_load_user");
            intent.putExtra("company_filepath", companyPath);
            intent.putExtra("user_id", userId);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }
}
