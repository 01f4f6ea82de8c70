/*
 * Sends one locally stored registration (capture, mileage trip, time, per diem, unit or expense
 * report) to the server and brings the local database in line with the result. sendRegistration
 * picks a sender by runtime type. That sender calls the matching synchronous RestClient method; on
 * an "OK" error code it deletes the local record and its request id and returns the server
 * transaction id. Most other outcomes mark the record UNTRANSFERRED, save it, and route the
 * failure through handleRequestFailed, which ends in a local "network_error_occurred" broadcast
 * and, for some server codes, a session refresh request. Code 3211 instead deletes the local copy
 * and broadcasts nothing.
 */
package com.ralrovio.android.model.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.IResponse;
import com.ralrovio.android.model.network.responses.capture.CreateCaptureResponse;
import com.ralrovio.android.model.network.responses.expensereport.CreateExpenseReportResponse;
import com.ralrovio.android.model.network.responses.mileage.CreateMileageResponse;
import com.ralrovio.android.model.network.responses.perdiem.CreatePerDiemResponse;
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse;
import com.ralrovio.android.model.network.responses.unit.CreateUnitResponse;
import com.ralrovio.android.model.objects.Registration;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.HttpException;
import retrofit2.Response;

public class TransferTransactionHelper {

    public static final String TAG = "TransferTransHelper";

    /**
     * Injected in the constructor; used to delete sent records, save unsent ones, read the session
     * id for mileage request ids and check whether a user is logged in.
     */
    @Inject
    DataApi dataApi;

    /**
     * Runs the synchronous create calls, and cancels all requests for codes 2045 and 2040 while a
     * user is logged in.
     */
    @Inject
    RestClient restClient;

    /**
     * Used to resolve error strings and to reach the LocalBroadcastManager for every broadcast.
     */
    private Context context;

    public TransferTransactionHelper(Context context) {
        this.context = context;
        // Fills dataApi and restClient; until this runs both are null, so no other method works
        // before the constructor returns.
        RalrovioApplication.getAppComponent().inject(this);
    }

    /**
     * Returns the server transaction id only when the HTTP status is successful, a body exists and
     * its error code is exactly "OK"; every other path returns null. The unit, capture, per diem
     * and expense report senders follow the same steps with their own RestClient call and delete
     * and save helpers.
     */
    private String sendRegistrationTime(RegistrationTime registrationTime, String authSessionId,
                                    String companyUid) {
        // Anything thrown in this block, including from parsing the error code, falls to the
        // catch, which saves the record and reports the exception.
        try {
            //Create CreateTime request
            Response<CreateTimeResponse> response = restClient.synchronizedCreateTime(
                    registrationTime,
                    registrationTime.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            //Check response successful
            if (response.isSuccessful()) {

                //Parse errorCode
                CreateTimeResponse body = response.body();
                // A successful HTTP status with no body is kept for resending and reported as a
                // plain Exception, which handleOtherError broadcasts with no message.
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete if successful trans
                    if (isSuccessCode(errorCode)) {
                        // The local record and its request id are removed before the id is
                        // returned, so a sent record does not stay in the database.
                        deleteLocalTime(registrationTime);
                        return body.getTransactionId();

                        //Handle errorCode
                    } else {
                        // A code that is not a decimal integer throws here and is handled by the
                        // catch below, like a network failure.
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, registrationTime);
                        // Reached for any code other than 3211: the record is saved as
                        // UNTRANSFERRED, and the server's code, message and error list are
                        // reported.
                        if (!success) {
                            saveTimeUntransferred(registrationTime);
                                handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    saveTimeUntransferred(registrationTime);
                    handleRequestFailed(new Exception());
                }
            } else {
                // A status outside the successful range keeps the record and is wrapped in
                // HttpException, which handleHttpError broadcasts without a message.
                saveTimeUntransferred(registrationTime);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            // Network errors, a null error code and an unparsable code all end here. A
            // CancelledException also saves the record but produces no broadcast.
            Log.e(TAG, "sendRegistrationTime:: " + e.toString(), e);
            saveTimeUntransferred(registrationTime);
            handleRequestFailed(e);
        }
        // Reached on every path that did not return the transaction id, including code 3211.
        return null;
    }

    /**
     * Same flow as sendRegistrationTime, using the unit call and the unit's helpers; the unit save
     * also stores its pictures when the unit has no id yet.
     */
    private String sendRegistrationUnit(RegistrationUnit registrationUnit, String authSessionId,
                                    String companyUid) {
        try {
            //Create CreateUnit request
            Response<CreateUnitResponse> response = restClient.synchronizedCreateUnit(
                    registrationUnit,
                    registrationUnit.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            //Check response successful
            if (response.isSuccessful()) {

                //Parse errorCode
                CreateUnitResponse body = response.body();
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete if successful trans
                    if (isSuccessCode(errorCode)) {
                        deleteLocalUnit(registrationUnit);
                        return body.getTransactionId();

                        //Handle errorCode
                    } else {
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, registrationUnit);
                        if (!success) {
                            saveUnitUntransferred(registrationUnit);
                                handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    saveUnitUntransferred(registrationUnit);
                    handleRequestFailed(new Exception());
                }
            } else {
                saveUnitUntransferred(registrationUnit);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRegistrationCapture:: " + e.toString(), e);
            saveUnitUntransferred(registrationUnit);
            handleRequestFailed(e);
        }
        return null;
    }

    /**
     * The stored request id is removed when one exists. Then, only for a capture that has a
     * database id, the capture and its Pictures record (if that also has an id) are deleted. A
     * capture with a null id only loses its request id.
     */
    private void deleteLocalCapture(RegistrationCapture capture) {
        String requestId = capture.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (capture.getId() != null) {
            dataApi.deleteCapture(capture);

            Pictures pictures = capture.getPictures();
            if (pictures != null && pictures.getId() != null) {
                dataApi.deletePictures(pictures);
            }
        }

        if (capture.getId() != null) {
            dataApi.deleteCapture(capture);
        }
    }

    /**
     * Same pattern without pictures: the request id first, then the report only if it has an id.
     */
    private void deleteLocalExpenseReport(RegistrationExpenseReport report) {
        String requestId = report.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (report.getId() != null) {
            dataApi.deleteExpenseReport(report);
        }
    }

    private void deleteLocalPerDiem(RegistrationPerDiem perDiem) {
        String requestId = perDiem.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (perDiem.getId() != null) {
            dataApi.deletePerDiem(perDiem);
        }
    }

    /**
     * Used both after an "OK" response and for code 3211.
     */
    private void deleteLocalTime(RegistrationTime time) {
        String requestId = time.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (time.getId() != null) {
            dataApi.deleteTime(time);
        }
    }

    /**
     * Coordinates are deleted by trip id before the trip itself, so no coordinate rows are left
     * keyed to a removed trip.
     */
    private void deleteLocalTrip(Trip trip) {
        String requestId = trip.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (trip.getId() != null) {
            dataApi.deleteTripCoordinates(trip.getId());
            dataApi.deleteTrip(trip);
        }
    }

    /**
     * Same steps as deleteLocalCapture, for a unit and its Pictures record.
     */
    private void deleteLocalUnit(RegistrationUnit unit) {
        String requestId = unit.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            dataApi.deleteRequestId(requestId);
        }

        if (unit.getId() != null) {
            dataApi.deleteUnit(unit);

            Pictures pictures = unit.getPictures();
            if (pictures != null && pictures.getId() != null) {
                dataApi.deletePictures(pictures);
            }
        }

        if (unit.getId() != null) {
            dataApi.deleteUnit(unit);
        }
    }

    /**
     * Every HTTP-status failure gets the same broadcast with an empty message, so the intent
     * carries no error_message extra; the exception only goes to the debug log.
     */
    private void handleHttpError(Throwable ex) {
        Log.d("handleHttpException", "handleHttpException: " + ex.toString());
        String errorMessage = "";
        broadcastNetworkError(errorMessage);
    }

    /**
     * Codes are checked in the order 2046, 9400, 9415, and any of them maps to the login error
     * text. A set with none of them, including an empty set, gets the generic request error text.
     * Matching is exact on the string form, so {"12", "9400"} gives error_login_text but " 9400"
     * with a space would not.
     */
    private void handleErrorCodes(Set<String> errorCodeSet) {
        String errorMsg;
        if (errorCodeSet.contains(String.valueOf(2046))) {
            errorMsg = context.getString(R.string.error_login_text);
        } else if (errorCodeSet.contains(String.valueOf(9400))) {
            errorMsg = context.getString(R.string.error_login_text);
        } else if (errorCodeSet.contains(String.valueOf(9415))) {
            errorMsg = context.getString(R.string.error_login_text);
        } else {
            errorMsg = context.getString(R.string.request_error_text);
        }

        broadcastNetworkError(errorMsg);
    }

    /**
     * A CancelledException is the only kind that produces no broadcast. Timeouts, unknown hosts
     * and any other throwable broadcast a null message, so the intent has no error_message extra.
     */
    private void handleOtherError(Throwable ex) {
        boolean isHandleError = true;

        if (ex instanceof SocketTimeoutException ||
                ex instanceof UnknownHostException) {
            isHandleError = true;

        } else if (ex instanceof CancelledException) {
            isHandleError = false;
        }

        if (isHandleError) {
            String errorMsg = null;
            broadcastNetworkError(errorMsg);
        }
    }

    /**
     * For code 3211, the local copy of any of the six registration types is deleted as it would be
     * on success, and the method returns true, which tells the sender to neither save nor report.
     * A registration of some other type still returns true with nothing deleted. Every other code
     * returns false.
     */
    private boolean handleDuplicateRegistration(int errorCodeInt, Registration registration) {
        if (errorCodeInt == 3211) {
            if (registration instanceof RegistrationCapture) {
                deleteLocalCapture((RegistrationCapture) registration);

            } else if (registration instanceof Trip) {
                deleteLocalTrip((Trip) registration);

            } else if (registration instanceof RegistrationTime) {
                deleteLocalTime((RegistrationTime) registration);

            } else if (registration instanceof RegistrationPerDiem) {
                deleteLocalPerDiem((RegistrationPerDiem) registration);

            } else if (registration instanceof RegistrationUnit) {
                deleteLocalUnit((RegistrationUnit) registration);

            } else if (registration instanceof RegistrationExpenseReport) {
                deleteLocalExpenseReport((RegistrationExpenseReport) registration);
            }
            return true;

        } else {
            return false;
        }
    }

    /**
     * Single entry point for every failure: the exception is logged, then dispatched by type to
     * the HTTP, server or other handler.
     */
    private void handleRequestFailed(Throwable ex) {
        Log.e(TAG, "handleRequestFailed: " + ex.toString(), ex);

        if (ex instanceof HttpException) {
            handleHttpError(ex);

        } else if (ex instanceof ServerException) {
            handleServerException(((ServerException) ex));

        } else {
            handleOtherError(ex);
        }
    }

    private void handleServerException(ServerException ex) {
        int errorCode = ex.getCode();
        String errorMsg = ex.getErrorMsg();

        // An empty server message triggers the generic error broadcast, but the method does not
        // return, so a branch below can broadcast a second time.
        if (TextUtils.isEmpty(errorMsg)) {
            String defaultError = context.getString(R.string.request_error_text);
            broadcastNetworkError(defaultError);
        }

        // Both codes are acted on only while a user is logged in; for a logged-out user they reach
        // the final else and just broadcast the message.
        if (dataApi.isUserLoggedIn() &&
                (errorCode == 2045 || errorCode == 2040)) {
            // Every outstanding request is stopped before the session refresh is requested.
            restClient.cancelAllRequests();

            // The SettingsManager flag keeps a second "action_refresh_session" broadcast from
            // going out while a refresh is already running.
            if (!SettingsManager.Companion.getSessionRefreshing()) {
                Intent intent = new Intent("action_refresh_session");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            if (errorCode == 2040) {
                // Only 2040 also broadcasts the server's message; 2045 stops after the refresh
                // request.
                broadcastNetworkError(errorMsg);
            }

        } else if (errorCode == 2048) {
            // Code 2048 is reported from the error list rather than the message; see
            // handleErrorCodes.
            handleErrorCodes(ex.getErrorList());

        } else {
            // Any other code broadcasts the server's message; an empty message yields a bare
            // intent after the generic one above.
            broadcastNetworkError(errorMsg);
        }
    }

    /**
     * Turns a body-level error into a ServerException so it goes through handleServerException
     * like other server failures. The comma list is split with the spaces around each comma
     * removed: "2046 , 9400" becomes ["2046", "9400"], and a null or empty list gives an empty
     * list.
     */
    private void handleResponseError(IResponse response, String errorCode) {
        String responseErrorList = response.getErrorList();
        List<String> errorList = new ArrayList<>();
        if (!TextUtils.isEmpty(responseErrorList)) {
            String[] errorCodeList = responseErrorList.split("\\s*,\\s*"); //split string by ',' and removing unnecessary spaces
            errorList.addAll(Arrays.asList(errorCodeList));
        }
        Integer errorCodeInt = parseErrorCode(errorCode);
        String responseErrorMsg = response.getErrorMsg();
        ServerException serverException = new ServerException(errorCodeInt, errorList, responseErrorMsg);
        handleRequestFailed(serverException);
    }

    /**
     * Exact, case-sensitive match, so "ok" counts as a failure; a null code throws
     * NullPointerException, which the senders' catch handles.
     */
    private boolean isSuccessCode(String errorCode) {
        return errorCode.equals("OK");
    }

    /**
     * Throws NumberFormatException for text that is not a decimal integer, such as "ERR"; the
     * senders' catch then saves the record and reports through handleOtherError.
     */
    private Integer parseErrorCode(String errorCode) {
        return Integer.valueOf(errorCode);
    }

    /**
     * Marks the capture UNTRANSFERRED and saves it. Pictures are written only when the capture has
     * no id yet; a capture with an id skips them and only its record is saved again.
     */
    private void saveCaptureUntransferred(RegistrationCapture capture) {
        capture.setStatus(Status.UNTRANSFERRED);

        //Save pictures
        if (capture.getId() == null) {
            Pictures pictures = capture.pictures();
            if (pictures == null) {
                pictures = new Pictures();
            }

            // The Pictures record is saved before the loop reads pictures.getId(), so each
            // Base64Picture is linked to that id. A capture without pictures still gets a new,
            // empty Pictures record saved and attached.
            dataApi.savePictures(pictures);
            capture.setPictures(pictures);

            List<Base64Picture> pictureList = pictures.base64PictureList();
            if (pictureList != null) {
                for (Base64Picture base64Picture : pictureList) {
                    base64Picture.setPicturesId(pictures.getId());
                }
                dataApi.saveBase64Pictures(pictureList);
            }
        }

        //Save record
        dataApi.saveRegistrationCapture(capture);
    }

    private void saveExpenseReportUntransferred(RegistrationExpenseReport expenseReport) {
        expenseReport.setStatus(Status.UNTRANSFERRED);
        dataApi.saveExpenseReport(expenseReport);
    }

    private void saveTripUntransferred(Trip trip) {
        trip.setStatus(Status.UNTRANSFERRED);
        dataApi.saveTrip(trip);
    }

    private void savePerDiemUntransferred(RegistrationPerDiem perDiem) {
        perDiem.setStatus(Status.UNTRANSFERRED);
        dataApi.saveRegistrationPerDiem(perDiem);
    }

    private void saveTimeUntransferred(RegistrationTime time) {
        time.setStatus(Status.UNTRANSFERRED);
        dataApi.saveRegistrationTime(time);
    }

    /**
     * Same steps as saveCaptureUntransferred, for a unit and its pictures.
     */
    private void saveUnitUntransferred(RegistrationUnit unit) {
        unit.setStatus(Status.UNTRANSFERRED);

        //Save pictures
        if (unit.getId() == null) {
            Pictures pictures = unit.pictures();
            if (pictures == null) {
                pictures = new Pictures();
            }

            dataApi.savePictures(pictures);
            unit.setPictures(pictures);

            List<Base64Picture> pictureList = pictures.base64PictureList();
            if (pictureList != null) {
                for (Base64Picture base64Picture : pictureList) {
                    base64Picture.setPicturesId(pictures.getId());
                }
                dataApi.saveBase64Pictures(pictureList);
            }
        }

        //Save record
        dataApi.saveRegistrationUnit(unit);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app see it. The error_message
     * extra is added only for non-empty text, so null and empty both send a bare intent.
     */
    private void broadcastNetworkError(String errorMessage) {
        Intent intent = new Intent("network_error_occurred");
        if (!TextUtils.isEmpty(errorMessage)) {
            intent.putExtra("error_message", errorMessage);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the trip as a list of one or two legs under a single request id. It returns the
     * transaction id only on an "OK" code and otherwise handles errors like the other senders,
     * using the trip's save and delete helpers.
     */
    private String sendMileage(Trip trip, String authSessionId, String companyUid) {
        String transactionId = null;

        try {
            String requestId = trip.getRequestId();
            // A trip without a request id gets the DataApi session id (not the authSessionId
            // argument) followed by the current time in milliseconds: session "S" at 1000 ms gives
            // "S1000". The id is set on the trip, so a resend of the same object reuses it.
            if (TextUtils.isEmpty(requestId)) {
                requestId = dataApi.getSessionId() + System.currentTimeMillis();
                trip.setRequestId(requestId);
            }

            //Create Mileage request
            ArrayList<Trip> transactionList = new ArrayList<>();

            // The outbound leg is always leg 1 with trip id 1; these values overwrite whatever the
            // trip held, including on a resend.
            trip.setTripLeg(1L);
            trip.setTripId(1L);
            transactionList.add(trip);

            // A round trip adds a return copy as leg 2 whose odometer continues from the outbound
            // end: an outbound end of 150 and a return distance of 50 give a return start of 150
            // and an end of 200. Only the outbound trip is deleted or saved locally; the return
            // copy is neither saved nor deleted here.
            if (trip.getRoundTrip()) {
                Trip returnTrip = trip.copyReturn();
                returnTrip.setTripLeg(2L);
                returnTrip.setTripId(2L);
                returnTrip.setTripStartOdometer(trip.getTripEndOdometer());
                returnTrip.setTripEndOdometer(returnTrip.getTripStartOdometer() + returnTrip.getTripDistanceTotal());

                transactionList.add(returnTrip);
            }

            Response<CreateMileageResponse> response = restClient.synchronizedCreateMileage(
                    transactionList,
                    requestId,
                    trip.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            if (response.isSuccessful()) {
                CreateMileageResponse body = response.body();
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete sent trip
                    if (isSuccessCode(errorCode)) {
                        deleteLocalTrip(trip);
                        return body.getTransactionId();
                    } else {
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, trip);
                        if (!success) {
                            saveTripUntransferred(trip);
                            handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    saveTripUntransferred(trip);
                    handleRequestFailed(new Exception());
                }
            } else {
                saveTripUntransferred(trip);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            Log.e(TAG, "sendAllMileage:: " + e.toString(), e);
            handleRequestFailed(e);
            saveTripUntransferred(trip);
        }
        // transactionId is never assigned, so every path that does not return inside the success
        // branch returns null.
        return transactionId;
    }

    /**
     * Same flow as sendRegistrationTime, using the capture call and helpers; the capture's
     * pictures are also stored when the capture has no id yet.
     */
    private String sendRegistrationCapture(RegistrationCapture registrationCapture, String authSessionId,
                                    String companyUid) {
        try {
            //Create CreateCapture request
            Response<CreateCaptureResponse> response = restClient.synchronizedCreateCapture(
                    registrationCapture,
                    registrationCapture.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            //Check response successful
            if (response.isSuccessful()) {

                //Parse errorCode
                CreateCaptureResponse body = response.body();
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete if successful trans
                    if (isSuccessCode(errorCode)) {
                        deleteLocalCapture(registrationCapture);
                        return body.getTransactionId();

                        //Handle errorCode
                    } else {
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, registrationCapture);
                        if (!success) {
                            saveCaptureUntransferred(registrationCapture);
                                handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    saveCaptureUntransferred(registrationCapture);
                    handleRequestFailed(new Exception());
                }
            } else {
                saveCaptureUntransferred(registrationCapture);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRegistrationCapture:: " + e.toString(), e);
            saveCaptureUntransferred(registrationCapture);
            handleRequestFailed(e);
        }
        return null;
    }

    /**
     * Same flow, for an expense report; only the report record itself is saved or deleted.
     */
    private String sendRegistrationExpenseReport(RegistrationExpenseReport registrationExpenseReport, String authSessionId,
                                         String companyUid) {
        try {
            //Create CreateExpenseReport request
            Response<CreateExpenseReportResponse> response = restClient.synchronizedCreateExpReport(
                    registrationExpenseReport,
                    registrationExpenseReport.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            //Check response successful
            if (response.isSuccessful()) {

                //Parse errorCode
                CreateExpenseReportResponse body = response.body();
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete if successful trans
                    if (isSuccessCode(errorCode)) {
                        deleteLocalExpenseReport(registrationExpenseReport);
                        return body.getTransactionId();

                    //Handle errorCode
                    } else {
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, registrationExpenseReport);
                        if (!success) {
                            saveExpenseReportUntransferred(registrationExpenseReport);
                            handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    saveExpenseReportUntransferred(registrationExpenseReport);
                    handleRequestFailed(new Exception());
                }
            } else {
                saveExpenseReportUntransferred(registrationExpenseReport);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRegistrationPerDiem:: " + e.toString(), e);
            saveExpenseReportUntransferred(registrationExpenseReport);
            handleRequestFailed(e);
        }
        return null;
    }

    /**
     * Same flow, for a per diem; only the per diem record itself is saved or deleted.
     */
    private String sendRegistrationPerDiem(RegistrationPerDiem registrationPerDiem, String authSessionId,
                                         String companyUid) {
        try {
            //Create CreatePerDiem request
            Response<CreatePerDiemResponse> response = restClient.synchronizedCreatePerDiem(
                    registrationPerDiem,
                    registrationPerDiem.getTransactionStatus(),
                    authSessionId,
                    companyUid
            );

            //Check response successful
            if (response.isSuccessful()) {

                //Parse errorCode
                CreatePerDiemResponse body = response.body();
                if (body != null) {
                    String errorCode = body.getErrorCode();

                    //Delete if successful trans
                    if (isSuccessCode(errorCode)) {
                        deleteLocalPerDiem(registrationPerDiem);
                        return body.getTransactionId();

                        //Handle errorCode
                    } else {
                        Integer errorCodeInt = parseErrorCode(errorCode);
                        //Save locally for resending
                        boolean success = handleDuplicateRegistration(errorCodeInt, registrationPerDiem);
                        if (!success) {
                            savePerDiemUntransferred(registrationPerDiem);
                                handleResponseError(body, errorCode);
                        }
                    }
                } else {
                    savePerDiemUntransferred(registrationPerDiem);
                    handleRequestFailed(new Exception());
                }
            } else {
                savePerDiemUntransferred(registrationPerDiem);
                handleRequestFailed(new HttpException(response));
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRegistrationPerDiem:: " + e.toString(), e);
            savePerDiemUntransferred(registrationPerDiem);
            handleRequestFailed(e);
        }
        return null;
    }

    /**
     * Public entry point. It dispatches on the runtime type in the order listed and returns the
     * server transaction id. It returns null on a failure, on code 3211, or when the registration
     * is none of the six types, in which case nothing is sent. Send failures are caught inside
     * each sender and show up only as the UNTRANSFERRED status and the broadcasts.
     */
    public String sendRegistration(Registration registration, String authSessionId, String companyUid) {
        String transactionId = null;

        if (registration instanceof RegistrationCapture) {
            transactionId = sendRegistrationCapture((RegistrationCapture) registration, authSessionId, companyUid);
        } else if (registration instanceof Trip) {
            transactionId = sendMileage((Trip) registration, authSessionId, companyUid);
        } else if (registration instanceof RegistrationTime){
            transactionId = sendRegistrationTime((RegistrationTime) registration, authSessionId, companyUid);
        } else if (registration instanceof RegistrationPerDiem) {
            transactionId = sendRegistrationPerDiem((RegistrationPerDiem) registration, authSessionId, companyUid);
        } else if (registration instanceof RegistrationUnit) {
            transactionId = sendRegistrationUnit((RegistrationUnit) registration, authSessionId, companyUid);
        } else if (registration instanceof RegistrationExpenseReport) {
            transactionId = sendRegistrationExpenseReport((RegistrationExpenseReport) registration, authSessionId, companyUid);
        }

        return transactionId;
    }
}
