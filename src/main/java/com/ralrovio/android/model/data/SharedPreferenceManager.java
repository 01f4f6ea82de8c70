/*
 * Typed getters and setters over two SharedPreferences files for login and session data, company
 * and employee ids, widget totals, notification counts, redirect URLs, OpenID auth state and
 * per-employee flags. Almost everything goes to the app's default preferences; only the map and
 * tracking location-denied counters go to a separate private file, so clearPreferences and logout
 * leave those counters intact. Every write uses apply(), which updates the in-memory values at
 * once and writes to disk in the background, so a read right after a save already sees the new
 * value. Getters fall back to a default when a key is absent.
 */
package com.ralrovio.android.model.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.widgets.WidgetUnsettled;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.openid.appauth.AuthState;

import org.json.JSONException;

@SuppressWarnings({"TypeMayBeWeakened", "WeakerAccess"})
public class SharedPreferenceManager {

    // Log tag used when a stored auth state cannot be parsed.
    private static final String TAG = "SharedPreferenceManager";

    private static final String KEY_COMPANY_UID = "company_uid";
    private static final String KEY_EMPLOYEE_UID = "employee_uid";
    private static final String KEY_FAILED_SETTINGS_REQUESTS = "failed_settings_requests";
    // Prefix for per-employee failed-request sets: employee id 42 gives the key fsr_42, while an
    // empty or null id uses KEY_FAILED_SETTINGS_REQUESTS instead.
    private static final String KEY_FAILED_SETTINGS_REQUESTS_PREFIX = "fsr_";
    private static final String KEY_LAST_USED_CAR_NO = "last_used_car_no";
    private static final String KEY_LOGGED_IN_USER = "logged_in_user";
    private static final String KEY_SELECTED_USER = "selected_user";
    private static final String KEY_ODOMETER_VALUE = "odometer_value";
    private static final String KEY_SESSIONS_ID = "sessions_id";
    private static final String KEY_PASSWORD = "user_password";
    private static final String KEY_LOGGED_IN = "user_logged_in";
    private static final String KEY_UNSETTLED_EXPENSES = "unsettled_expenses";
    private static final String KEY_UNSETTLED_MILEAGE = "unsettled_mileage";
    private static final String KEY_UNSETTLED_PER_DIEM = "unsettled_per_diem";
    private static final String KEY_UNSETTLED_TOTAL = "unsettled_total";
    private static final String KEY_LAST_WIDGET_UPDATE_TS = "last_widget_update_ts";
    private static final String KEY_DEMO_MESSAGE_SHOWED = "demo_message_showed";
    private static final String KEY_REDIRECT_URL = "transaction_redirect_url";
    private static final String KEY_REDIRECT_APPROVE_URL = "approve_redirect_url";
    private static final String KEY_SETTINGS_INITIALIZED = "settings_initialized";
    private static final String KEY_DO_NOT_ASK_AGAIN = "do_not_ask_again";
    private static final String KEY_SUBSCRIPTION_ENABLED = "subscription_enabled";
    private static final String KEY_OPEN_ID_AUTH_STATE = "open_id_auth_state";
    // Used as a prefix, with the employee uid appended to form one key per employee.
    private static final String KEY_INVOICE_RESTRICTED_TO_ACC_LEVEL = "invoice_restr_acc_level_";
    private static final String KEY_SERVER_TYPE = "server_type";
    private static final String KEY_NOTIFICATION_APPROVALS_COUNT = "approvals_count";
    private static final String KEY_NOTIFICATION_MY_ACTIONS_COUNT = "my_actions_count";
    private static final String KEY_MAP_DENIED_DIALOG_SHOWN = "map_denied_dialog_shown";
    private static final String KEY_MAP_LOCATION_DENIED_COUNT = "map_location_denied_count";
    private static final String KEY_TRACK_LOCATION_DENIED_COUNT = "track_location_denied_count";

    // Holds every value except the two location-denied counters; clearPreferences empties it
    // completely.
    private SharedPreferences defaultPreferences;
    // Separate private file for the location-denied counters, which neither clearPreferences nor
    // logout touch.
    private SharedPreferences permissionPreferences;

    public SharedPreferenceManager(Context context) {
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.permissionPreferences = context.getSharedPreferences("permissionSharedPreferences", Context.MODE_PRIVATE);
    }

    // All four totals go through one editor and one apply, so they change together; getUnsettled
    // reads them back with 0 for any that was never saved.
    void saveUnsettled(WidgetUnsettled unsettled) {
        defaultPreferences
                .edit()
                .putFloat(SharedPreferenceManager.KEY_UNSETTLED_EXPENSES,
                        unsettled.getUnsettledExpenses())
                .putFloat(SharedPreferenceManager.KEY_UNSETTLED_MILEAGE,
                        unsettled.getUnsettledMileage())
                .putFloat(SharedPreferenceManager.KEY_UNSETTLED_PER_DIEM,
                        unsettled.getUnsettledPerDiem())
                .putFloat(SharedPreferenceManager.KEY_UNSETTLED_TOTAL,
                        unsettled.getUnsettledTotal())
                .apply();
    }

    void saveCompanyUid(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_COMPANY_UID, v).apply();
    }

    void setDemoMessageShowed(boolean v) {
        defaultPreferences.edit().putBoolean(SharedPreferenceManager.KEY_DEMO_MESSAGE_SHOWED, v).apply();
    }

    void setDoNotAskAgain(boolean v) {
        defaultPreferences.edit().putBoolean(SharedPreferenceManager.KEY_DO_NOT_ASK_AGAIN, v).apply();
    }

    void saveEmployeeUid(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_EMPLOYEE_UID, v).apply();
    }

    @SuppressLint("ApplySharedPref")
    void saveFailedSettingsRequests(String userEemplId, Set<String> v) {
        // Same key choice as getFailedSettingsRequests: an empty or null id selects the shared
        // key, any other id gets the fsr_ prefix.
        String key = TextUtils.isEmpty(userEemplId) ?
                KEY_FAILED_SETTINGS_REQUESTS :
                KEY_FAILED_SETTINGS_REQUESTS_PREFIX + userEemplId;
        // Removing the key in its own edit first makes the following put count as a change even
        // when v is the same set instance returned earlier and modified in place, because
        // SharedPreferences skips a put whose value equals the one it already holds.
        defaultPreferences.edit().remove(key).apply();
        defaultPreferences.edit().putStringSet(key, v).apply();
    }

    void saveLastUsedCarNo(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_LAST_USED_CAR_NO, v).apply();
    }

    void saveLoggedInUser(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_LOGGED_IN_USER, v).apply();
    }

    void saveOdometerValue(double v) {
        // The double is stored as its text, so 1234.5 becomes "1234.5"; Double.toString gives
        // enough digits for getOdometerValue to parse back the same double.
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_ODOMETER_VALUE, String.valueOf(v)).apply();
    }

    void saveSessionsId(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_SESSIONS_ID, v).apply();
    }

    void setSettingsInitialized(boolean v) {
        defaultPreferences.edit().putBoolean(SharedPreferenceManager.KEY_SETTINGS_INITIALIZED, v).apply();
    }

    void setSubscriptionEnabled(boolean v) {
        defaultPreferences.edit().putBoolean(SharedPreferenceManager.KEY_SUBSCRIPTION_ENABLED, v).apply();
    }

    void setUserLoggedIn(boolean v) {
        defaultPreferences.edit().putBoolean(SharedPreferenceManager.KEY_LOGGED_IN, v).apply();
    }

    // Stored as given in the default file; logout leaves it in place and only clearPreferences
    // removes it.
    void saveUserPassword(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_PASSWORD, v).apply();
    }

    void saveServerType(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_SERVER_TYPE, v).apply();
    }

    // Empties only the default file; the location-denied counters in permissionPreferences
    // survive.
    void clearPreferences() {
        defaultPreferences.edit().clear().apply();
    }

    boolean isDoNotAskAgain() {
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_DO_NOT_ASK_AGAIN, false);
    }

    int getApprovalsCount() {
        return defaultPreferences.getInt(SharedPreferenceManager.KEY_NOTIFICATION_APPROVALS_COUNT, 0);
    }

    String getCompanyUid() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_COMPANY_UID, null);
    }

    String getEmployeeUid() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_EMPLOYEE_UID, null);
    }

    // Returns the stored set of pending settings requests for the employee, or a default set when
    // none is stored. With an empty id the default holds nine names, USER_INFO and SESSION plus
    // the seven added below; with a given id it holds only those seven.
    @SuppressLint("ApplySharedPref")
    Set<String> getFailedSettingsRequests(String userEemplId) {
        String key;
        Set<String> defaultRequests = new HashSet<>();

        if (TextUtils.isEmpty(userEemplId)) {
            key = KEY_FAILED_SETTINGS_REQUESTS;
            defaultRequests.add(SettingRequestType.USER_INFO.name());
            defaultRequests.add(SettingRequestType.SESSION.name());
        } else {
            key = KEY_FAILED_SETTINGS_REQUESTS_PREFIX + userEemplId;
        }

        defaultRequests.addAll(Arrays.asList(
                SettingRequestType.SETUP_DIMENSIONS.name(),
                SettingRequestType.DIMENSION_VALUES.name(),
                SettingRequestType.COUNTRIES.name(),
                SettingRequestType.CURRENCIES.name(),
                SettingRequestType.COST_TYPES.name(),
                SettingRequestType.SYS_ACC.name(),
                SettingRequestType.CATEGORIES.name()
        ));
        // The default set is built on every call but is returned only when the key is absent.
        return defaultPreferences.getStringSet(key, defaultRequests);
    }

    String getLastUsedCarNo() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_LAST_USED_CAR_NO, null);
    }

    // String concatenation turns a null uid into the text null, so a null uid reads a key of its
    // own.
    public String getInvoiceRestrictedToAccLevel(String userEmplUid) {
        return defaultPreferences.getString(KEY_INVOICE_RESTRICTED_TO_ACC_LEVEL + userEmplUid, null);
    }

    public String getLoggedInUser() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_LOGGED_IN_USER, null);
    }

    public int getMapLocationDeniedCount() {
        return permissionPreferences.getInt(SharedPreferenceManager.KEY_MAP_LOCATION_DENIED_COUNT, 0);
    }

    public String getSelectedUser() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_SELECTED_USER, null);
    }

    public int getTrackLocationDeniedCount() {
        return permissionPreferences.getInt(SharedPreferenceManager.KEY_TRACK_LOCATION_DENIED_COUNT, 0);
    }

    int getMyActionsCount() {
        return defaultPreferences.getInt(SharedPreferenceManager.KEY_NOTIFICATION_MY_ACTIONS_COUNT, 0);
    }

    double getOdometerValue() {
        // A missing key falls back to the text 0, giving 0.0; the string is parsed again on every
        // read.
        return Double.parseDouble(defaultPreferences.getString(SharedPreferenceManager.KEY_ODOMETER_VALUE, "0"));
    }

    public boolean isMapDeniedDialogShown() {
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_MAP_DENIED_DIALOG_SHOWN, false);
    }

    String getServerType() {
        // Falls back to a fixed server type string when none has been saved.
        return defaultPreferences.getString(SharedPreferenceManager.KEY_SERVER_TYPE, "apiNem");
    }

    String getSessionsId() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_SESSIONS_ID, null);
    }

    String getUserPassword() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_PASSWORD, null);
    }

    // Removes only the failed-settings request sets, meaning the shared key and every key starting
    // with fsr_, such as fsr_42; the logged-in flag, stored user, password and all other keys
    // remain.
    public void logout() {
        // Removals are gathered in one editor and applied once after the loop, so nothing is
        // written to preferences while the keys are being iterated.
        Map<String, ?> map = defaultPreferences.getAll();
        Set<String> keys = map.keySet();
        SharedPreferences.Editor editor = defaultPreferences.edit();

        for (String key : keys) {
            if(key.startsWith(KEY_FAILED_SETTINGS_REQUESTS_PREFIX) || KEY_FAILED_SETTINGS_REQUESTS.equals(key)) {
                editor.remove(key);
            }
        }

        editor.apply();
    }

    // Rebuilds a WidgetUnsettled from the four stored floats; any amount never saved reads as 0.
    WidgetUnsettled getUnsettled() {
        WidgetUnsettled unsettled = new WidgetUnsettled();
        unsettled.setUnsettledExpenses(defaultPreferences
                .getFloat(SharedPreferenceManager.KEY_UNSETTLED_EXPENSES, 0));
        unsettled.setUnsettledMileage(defaultPreferences
                .getFloat(SharedPreferenceManager.KEY_UNSETTLED_MILEAGE, 0));
        unsettled.setUnsettledPerDiem(defaultPreferences
                .getFloat(SharedPreferenceManager.KEY_UNSETTLED_PER_DIEM, 0));
        unsettled.setUnsettledTotal(defaultPreferences
                .getFloat(SharedPreferenceManager.KEY_UNSETTLED_TOTAL, 0));
        return unsettled;
    }

    boolean isDemoMessageShowed() {
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_DEMO_MESSAGE_SHOWED, false);
    }

    boolean isSettingsInitialized() {
        // Defaults to true, so until setSettingsInitialized(false) is called the settings count as
        // initialized.
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_SETTINGS_INITIALIZED, true);
    }

    boolean isSubscriptionEnabled() {
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_SUBSCRIPTION_ENABLED, false);
    }

    boolean isUserLoggedIn() {
        return defaultPreferences.getBoolean(SharedPreferenceManager.KEY_LOGGED_IN, false);
    }

    String getApproveRedirectUrl() {
        // Returns a non-null default when no URL has been saved, so callers never get null from
        // this getter.
        return defaultPreferences.getString(SharedPreferenceManager.KEY_REDIRECT_APPROVE_URL, "");
    }

    // Returns null when no state is stored or when the stored JSON cannot be parsed; after a parse
    // failure the unreadable string stays stored until writeState replaces or removes it.
    public AuthState readState() {
        String currentState = defaultPreferences.getString(KEY_OPEN_ID_AUTH_STATE, null);
        if (currentState == null) {
            return null;
        }

        try {
            return AuthState.jsonDeserialize(currentState);
        } catch (JSONException ex) {
            Log.w(TAG, "Failed to deserialize stored auth state - discarding");
            return null;
        }
    }

    String getTransactionRedirectUrl() {
        return defaultPreferences.getString(SharedPreferenceManager.KEY_REDIRECT_URL, "");
    }

    public void saveInvoiceRestrictedToAccLevel(String accLevel, String userEmplUid) {
        defaultPreferences.edit()
                .putString(KEY_INVOICE_RESTRICTED_TO_ACC_LEVEL + userEmplUid, accLevel)
                .apply();
    }


    // Kept in the default file rather than with the location counters, so clearPreferences resets
    // this flag.
    public void setMapDeniedDialogShown(boolean showed) {
        defaultPreferences
                .edit()
                .putBoolean(SharedPreferenceManager.KEY_MAP_DENIED_DIALOG_SHOWN, showed)
                .apply();
    }

    // Stores the count as given; any incrementing is up to the caller, which reads the current
    // value with getMapLocationDeniedCount and writes the new total here.
    public void setMapLocationDeniedCount(int count) {
        permissionPreferences
                .edit()
                .putInt(SharedPreferenceManager.KEY_MAP_LOCATION_DENIED_COUNT, count)
                .apply();

    }

    public void setTrackLocationDeniedCount(int count) {
        permissionPreferences
                .edit()
                .putInt(SharedPreferenceManager.KEY_TRACK_LOCATION_DENIED_COUNT, count)
                .apply();
    }

    // After removal getLoggedInUser returns null again.
    void clearLoggedInUser() {
        defaultPreferences
                .edit()
                .remove(SharedPreferenceManager.KEY_LOGGED_IN_USER)
                .apply();
    }

    // After removal getSelectedUser returns null again.
    void clearSelectedUser() {
        defaultPreferences
                .edit()
                .remove(SharedPreferenceManager.KEY_SELECTED_USER)
                .apply();
    }

    @SuppressLint("ApplySharedPref")
    void saveApproveRedirectUrl(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_REDIRECT_APPROVE_URL, v).apply();
    }

    @SuppressLint("ApplySharedPref")
    void saveApprovalsCount(int v) {
        defaultPreferences.edit().putInt(SharedPreferenceManager.KEY_NOTIFICATION_APPROVALS_COUNT, v).apply();
    }

    // Passing null removes the stored state so that readState returns null; otherwise the
    // AuthState is serialized to JSON text under a single key.
    public void writeState(@Nullable AuthState state) {
        SharedPreferences.Editor editor = defaultPreferences.edit();
        if (state == null) {
            editor.remove(KEY_OPEN_ID_AUTH_STATE);
        } else {
            editor.putString(KEY_OPEN_ID_AUTH_STATE, state.jsonSerializeString());
        }
        editor.apply();
    }

    void saveLastWidgetUpdateTs(long v) {
        defaultPreferences.edit().putLong(SharedPreferenceManager.KEY_LAST_WIDGET_UPDATE_TS, v).apply();
    }

    @SuppressLint("ApplySharedPref")
    void saveMyActionsCount(int v) {
        defaultPreferences.edit().putInt(SharedPreferenceManager.KEY_NOTIFICATION_MY_ACTIONS_COUNT, v).apply();
    }

    @SuppressLint("ApplySharedPref")
    void saveTransactionRedirectUrl(String v) {
        defaultPreferences.edit().putString(SharedPreferenceManager.KEY_REDIRECT_URL, v).apply();
    }
}
