/*
 * Shared presenter base that keeps a weakly held view and a view state, takes its data and REST
 * dependencies from the application component, and turns request failures into error bars, logout,
 * session-refresh or network-error broadcasts. Subclasses supply the state through
 * createViewState. bindView stores the view and replays that state through updateView, while
 * showProgressFragment and hideProgressFragment record the progress flag so it survives an unbind.
 * Failures enter through handleRequestFailed, which routes each one by exception type to the HTTP,
 * server or network handler. Module helpers map transaction types to modules and check which
 * settings requests a module needs to have succeeded.
 */
package com.ralrovio.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.gps.services.GPSService;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.objects.Module;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.view.IView;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.HttpException;

/**
 * V is the view contract and S the state kept across binds; both flow through bindView and
 * updateView.
 */
public abstract class BasePresenter<V extends IView, S extends BaseState> implements IPresenter<V> {
  public static final String TAG = "BasePresenter";
  /**
   * Hash code of the view last passed through updateView. It starts at 0, and a change triggers
   * viewChanged.
   */
  private int boundViewHashCode;
  protected DataApi dataManager;
  @NonNull
  protected Context applicationContext;
  protected RestClient restClient;
  /**
   * Held weakly so the presenter does not keep a destroyed view alive. It is null after
   * unbindView, and view() then returns null.
   */
  private WeakReference<V> viewReference;
  /**
   * Outlives view binds, so flags written here while no view is attached are applied on the next
   * bindView.
   */
  protected S viewState;

  public BasePresenter(Context context) {
    this.applicationContext = context;

    // Dependencies come from RalrovioApplication.getAppComponent(), so that component must exist
    // before any presenter is constructed.
    InjectorHelper helper = new InjectorHelper();
    dataManager = helper.getDataManager();
    restClient = helper.getRestClient();

    // createViewState runs from the base constructor, before subclass field initialisers, so
    // overrides must not rely on their own fields.
    viewState = createViewState();
  }

  protected abstract S createViewState();

  @Override
  public void bindView(@NonNull V view) {
    viewReference = new WeakReference<>(view);
    if (isViewBinded()) {
      // Replays the stored state onto the newly bound view.
      updateView(viewState);
    }
  }

  /**
   * Check if internet connection available.
   *
   * @return status of internet connectivity
   */
  protected boolean checkInternetAvailable() {
    // Returns false and shows the offline message when there is no network, so callers can use the
    // result to skip the request.
    if (!isInternetAvailable()) {
      showErrorMsg(getString(R.string.you_are_working_offline));
      return false;
    }
    return true;
  }

  protected boolean checkUnsupportedVersion(User user) {
    // Only the value 1 marks the version as unsupported. Unlike isVersionUnsupported, this also
    // shows an info bar when a view is bound.
    if (user.getUnsupportedVersion() == 1) {
      if (isViewBinded()) {
        view().showInfoBar(getString(R.string.you_use_unsupported_version));
      }
      return true;
    }

    return false;
  }

  protected String getErrorString(Module module) {
    // Each listed module fills the same module_not_available template with its own name. Any other
    // module, such as GENERAL, falls back to the refresh-settings hint.
    switch (module) {
      case EXPENSES:
        return getString(R.string.module_not_available, getString(R.string.expenses));
      case TIME:
        return getString(R.string.module_not_available, getString(R.string.time));
      case MILEAGE:
        return getString(R.string.module_not_available, getString(R.string.mileage));
      case PER_DIEM:
        return getString(R.string.module_not_available, getString(R.string.per_diem));
      case REPORT:
        return getString(R.string.module_not_available, getString(R.string.reports));
      case APPROVE:
        return getString(R.string.module_not_available, getString(R.string.approve));
      case EXPENSE_REPORT:
        return getString(R.string.module_not_available, getString(R.string.expense_report));
      default:
        return getString(R.string.pull_to_refresh_settings);
    }
  }

  /**
   * Uses the same count for minimum and maximum, so with 2 digits 3.456 becomes 3.46 and 3 becomes
   * 3.00.
   */
  protected String getFormattedNumber(double number, int fractionDigits) {
    return getFormattedNumber(number, fractionDigits, fractionDigits, false);
  }

  protected String getFormattedNumber(double number, int fractionDigits, boolean groupingUse) {
    return getFormattedNumber(number, fractionDigits, fractionDigits, groupingUse);
  }

  protected String getFormattedNumber(double number, int minFractionDigits, int maxFractionDigits) {
    return getFormattedNumber(number, minFractionDigits, maxFractionDigits, false);
  }

  protected String getFormattedNumber(
      double number,
      int minFractionDigits,
      int maxFractionDigits,
      boolean groupingUse) {
    // Built from the default locale on each call, so the decimal separator follows the device. For
    // example, 1234.5 with two digits and grouping off gives 1234.50, or 1234,50 in a locale that
    // uses a comma.
    DecimalFormat decimalFormat = new DecimalFormat();
    decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
    decimalFormat.setMaximumFractionDigits(maxFractionDigits);
    decimalFormat.setMinimumFractionDigits(minFractionDigits);
    decimalFormat.setGroupingUsed(groupingUse);

    return decimalFormat.format(number);
  }

  protected com.ralrovio.android.model.objects.Module getModuleForTransaction(int transType) {
    // Transaction types 0, 1 and 9 all map to EXPENSES. Any type not listed, including negatives,
    // maps to GENERAL.
    switch (transType) {
      case 0:
      case 1:
      case 9:
        return com.ralrovio.android.model.objects.Module.EXPENSES;
      case 3:
        return com.ralrovio.android.model.objects.Module.TIME;
      case 7:
        return com.ralrovio.android.model.objects.Module.EXPENSE_REPORT;
      case 2:
        return com.ralrovio.android.model.objects.Module.MILEAGE;
      case 4:
        return com.ralrovio.android.model.objects.Module.PER_DIEM;
      default:
        return com.ralrovio.android.model.objects.Module.GENERAL;
    }
  }

  /**
   * Helper method for getting string resources.
   *
   * @return required string resource.
   */
  protected String getString(int stringId) {
    return applicationContext.getString(stringId);
  }

  /**
   * Helper method for getting string resources with formatted args.
   *
   * @return required string resource.
   */
  protected String getString(int stringId, Object... formatArgs) {
    return applicationContext.getString(stringId, formatArgs);
  }

  /**
   * Shows the server's message through showErrorMsg, which substitutes the generic request error
   * when that message is empty.
   */
  protected void handleDefServerError(ServerException exception) {
    showErrorMsg(exception.getErrorMsg());
  }

  protected void handleHttpException(Throwable throwable) {
    // Only logs at debug level; no message reaches the view.
    Log.d("handleHttpException", "handleHttpException: " + throwable.toString());
  }

  protected void handleInvalidAccessError(Set<String> errorCodes, String errorMsg) {
    String message;
    // Codes 2046, 9400 and 9415 each produce the same login error text.
    if (errorCodes.contains(String.valueOf(2046))) {
      message = getString(R.string.error_login_text);
    } else if (errorCodes.contains(String.valueOf(9400))) {
      message = getString(R.string.error_login_text);
    } else if (errorCodes.contains(String.valueOf(9415))) {
      message = getString(R.string.error_login_text);
    } else {
      // The server message is used only when none of those codes match. An empty message becomes
      // the generic request error.
      message = TextUtils.isEmpty(errorMsg) ? getString(R.string.request_error_text) : errorMsg;
    }

    if (isViewBinded() && !TextUtils.isEmpty(message)) {
      view().showErrorBar(message);
    }
  }

  protected void handleNetworkException(Throwable throwable) {
    // The last term makes this true for every throwable that is not a CancelledException, so
    // cancelled requests are the only ones that send no broadcast.
    boolean isUnknownError = (throwable instanceof SocketTimeoutException) ||
        (throwable instanceof UnknownHostException) ||
        !(throwable instanceof CancelledException);
    if (isUnknownError) {
      Intent intent = new Intent("network_error_occurred");
      if (!TextUtils.isEmpty(null)) {
        intent.putExtra("error_message", (String) null);
      }
      LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }
  }

  protected void handleRequestFailed(Throwable throwable) {
    // Returns silently for NoConnectivityException. Anything that is neither an HttpException nor
    // a ServerException is treated as a network failure.
    if (throwable instanceof NoConnectivityException) {
      return;
    }

    if (throwable instanceof HttpException) {
      handleHttpException(throwable);
    } else if (throwable instanceof ServerException) {
      handleServerError((ServerException) throwable);
    } else {
      handleNetworkException(throwable);
    }
  }

  protected void handleServerError(ServerException exception) {
    int code = exception.getCode();
    String errorMsg = exception.getErrorMsg();

    // Code 2048 for a logged-in user ends the session. The local logout runs first, then the view
    // is told, with the server message or the generic error.
    if (dataManager.isUserLoggedIn() && code == 2048) {
      logout();

      if (TextUtils.isEmpty(errorMsg)) {
        errorMsg = getString(R.string.request_error_text);
      }

      if (isViewBinded()) {
        view().logout(errorMsg);
      }
    } else if (dataManager.isUserLoggedIn() &&
        (code == 2045 ||
            code == 2040)) {
      // Codes 2045 and 2040 cancel all pending requests and broadcast a session refresh unless one
      // is already running. Only 2040 also shows the message.
      restClient.cancelAllRequests();

      if (!SettingsManager.Companion.getSessionRefreshing()) {
        Intent intent = new Intent("action_refresh_session");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
      }

      if (code == 2040) {
        showErrorMsg(errorMsg);
      }

    } else if (code == 2048) {
      handleInvalidAccessError(exception.getErrorList(), errorMsg);
    } else {
      handleDefServerError(exception);
    }
  }

  /**
   * Returns true when any settings request the module depends on is in the failed set. For
   * example, TIME for a non-home ems with no selected user checks USER_INFO, USER_INFO_BROKEN,
   * SETUP_DIMENSIONS, DIMENSION_VALUES and CATEGORIES.
   */
  protected boolean hasFailedRequestsForModule(Module module, String ems) {
    Set<SettingRequestType> failedRequests;
    List<SettingRequestType> mandatoryRequestsList = new ArrayList<>();

    // For the main user's home ems, or whenever a user is selected, failures come from the
    // selected user's stored settings and SESSION is also mandatory. Missing settings count as
    // failed.
    if ((TextUtils.equals(dataManager.getMainUser().getHomeEms(), ems) ||
        dataManager.isUserSelected())) {
      UserSettings userSettings = dataManager.loadUserSettings(dataManager.getSelectedUser());
      if (userSettings == null) {
        return true;
      }
      failedRequests = userSettings.getFailedSettingsRequests();

      mandatoryRequestsList.add(SettingRequestType.SESSION);
    } else {
      // Any other ems uses its own failed set, and SESSION is not added.
      failedRequests = dataManager.getFailedSettingsRequests(ems);
    }

    mandatoryRequestsList.addAll(Arrays.asList(
        SettingRequestType.USER_INFO,
        SettingRequestType.USER_INFO_BROKEN,
        SettingRequestType.SETUP_DIMENSIONS,
        SettingRequestType.DIMENSION_VALUES));

    switch (module) {
      case EXPENSES:
        mandatoryRequestsList.addAll(Arrays.asList(
            SettingRequestType.COUNTRIES,
            SettingRequestType.CURRENCIES,
            SettingRequestType.COST_TYPES,
            SettingRequestType.SYS_ACC));
        break;
      case TIME:
        mandatoryRequestsList.add(SettingRequestType.CATEGORIES);
        break;
      case MILEAGE:
        mandatoryRequestsList.add(SettingRequestType.SYS_ACC);
        break;
      case PER_DIEM:
        mandatoryRequestsList.addAll(Arrays.asList(
            SettingRequestType.COUNTRIES,
            SettingRequestType.SYS_ACC));
        break;
      case REPORT:
        mandatoryRequestsList.add(SettingRequestType.CATEGORIES);
        break;
      case EXPENSE_REPORT:
        mandatoryRequestsList.add(SettingRequestType.COUNTRIES);
        break;
      default:
        break;
    }

    // disjoint is false when the two share an element, so the negation is true on any overlap. An
    // empty failed set gives false.
    return !Collections.disjoint(failedRequests, mandatoryRequestsList);
  }

  @Override
  public void hideProgressFragment() {
    // Stored before touching the view so a later bindView can replay it.
    viewState.setShowProgressFragment(false);

    if (isViewBinded()) {
      view().hideProgressFragment();
    }
  }

  protected boolean isInternetAvailable() {
    return NetworkUtils.isNetworkAvailable(applicationContext);
  }

  protected boolean isSessionAvailable() {
    // Uses the logged-in user, not the selected one as hasFailedRequestsForModule does. No stored
    // settings means no session.
    UserSettings userSettings = dataManager.loadUserSettings(dataManager.getLoggedInUser());

    return userSettings != null
        && !userSettings.getFailedSettingsRequests().contains(SettingRequestType.SESSION);
  }

  protected boolean isUserSelected() {
    return dataManager.isUserSelected();
  }

  protected boolean isVersionUnsupported(User user) {
    int unsupportedVersion = user.getUnsupportedVersion();
    return (unsupportedVersion == 1);
  }

  protected boolean isViewBinded() {
    return view() != null;
  }

  @Override
  public void onDestroy() {
  }

  public void logout() {
    // Pending requests are cancelled before the auth manager is cleared. GPS tracking then stops,
    // and local user data is cleared last.
    restClient.cancelAllRequests();
    restClient.clearAuthManager();
    GPSService.stopService(applicationContext);
    dataManager.logout();
  }

  protected void showErrorMsg(String errorMsg) {
    // Empty or null messages are replaced by the generic request error. Nothing is shown while no
    // view is bound.
    if (!TextUtils.isEmpty(errorMsg)) {
      if (isViewBinded()) {
        view().showErrorBar(errorMsg);
      }
    } else {
      if (isViewBinded()) {
        view().showErrorBar(getString(R.string.request_error_text));
      }
    }
  }

  @Override
  public void showProgressFragment() {
    viewState.setShowProgressFragment(true);

    if (isViewBinded()) {
      view().showProgressFragment();
    }
  }

  @Override
  public void unbindView() {
    // Drops only the reference. viewState and boundViewHashCode stay, so rebinding the same view
    // object does not call viewChanged again.
    viewReference = null;
  }

  public void updateLastRatePromptDate() {
    dataManager.setLastShowingRateDate();
  }

  protected void updateView(S viewState) {
    // Requires a bound view. viewChanged fires only when the view's hash code differs from the
    // last one recorded.
    if (boundViewHashCode != view().hashCode()) {
      boundViewHashCode = view().hashCode();
      viewChanged();
    }

    // The progress flag is cleared as it is replayed, so a pending progress screen is shown once.
    // A later bind hides it unless showProgressFragment runs again.
    if (viewState.isShowProgressFragment()) {
      this.viewState.setShowProgressFragment(false);
      view().showProgressFragment();
    } else {
      view().hideProgressFragment();
    }
  }

  /**
   * Returns null when never bound, after unbindView, or once the view has been garbage collected.
   */
  protected V view() {
    if (viewReference == null) {
      return null;
    }
    return viewReference.get();
  }

  /**
   * Hook for subclasses; it does nothing here.
   */
  protected void viewChanged() {
  }

  /**
   * Holder whose package-private fields the app component fills; the presenter copies them out in
   * its constructor.
   */
  public static class InjectorHelper {
    @Inject
    DataApi dataManager;
    @Inject
    RestClient restClient;

    InjectorHelper() {
      // Both fields are set by this call before either getter is used.
      RalrovioApplication.getAppComponent().inject(this);
    }

    DataApi getDataManager() {
      return dataManager;
    }

    RestClient getRestClient() {
      return restClient;
    }
  }
}
