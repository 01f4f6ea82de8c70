/*
 * Sends the app's requests to its back-end services through Retrofit and OkHttp. Most methods
 * build one typed request body, put the current session id from the injected AuthManager into it,
 * and pass it with its own request type to the matching API method. Up to four service proxies
 * share one OkHttpClient and one Simple XML Persister: an unauthorized API, an SSO API, a
 * company-specific authorized API and a maps API built on first use. Each call either enqueues
 * with a callback, blocks on execute and returns the Response, or returns a Deferred from the
 * coroutine call adapter. The authorized proxy stays null until a company uid is known, so
 * authorized calls need the constructor, createAthorizedApi or getSessionId to have built it
 * first.
 */
package com.ralrovio.android.model.network;

import android.content.Context;
import android.text.TextUtils;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.time.WorkingDay;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.network.apis.AuthorizedApi;
import com.ralrovio.android.model.network.apis.SSOApi;
import com.ralrovio.android.model.network.apis.UnathorizedApi;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.ConnectivityInterceptor;
import com.ralrovio.android.model.network.requestbodies.DeleteTransactionBody;
import com.ralrovio.android.model.network.requestbodies.DoUpdateSettingsBody;
import com.ralrovio.android.model.network.requestbodies.GetDetailTransactionBody;
import com.ralrovio.android.model.network.requestbodies.GetNewPasswordBody;
import com.ralrovio.android.model.network.requestbodies.GetSessionIdBody;
import com.ralrovio.android.model.network.requestbodies.GetSetupCategoriesBody;
import com.ralrovio.android.model.network.requestbodies.GetSetupSystemAccountsBody;
import com.ralrovio.android.model.network.requestbodies.GetSetupUnitTypesBody;
import com.ralrovio.android.model.network.requestbodies.GetUserInfoBody;
import com.ralrovio.android.model.network.requestbodies.PullBackTransactionBody;
import com.ralrovio.android.model.network.requestbodies.SetupApproversBody;
import com.ralrovio.android.model.network.requestbodies.UpdateAuthorizerBody;
import com.ralrovio.android.model.network.requestbodies.advance.UpdateTransactionStatusBody;
import com.ralrovio.android.model.network.requestbodies.approve.ApproveAllTransactionBody;
import com.ralrovio.android.model.network.requestbodies.approve.ApproveTransactionBody;
import com.ralrovio.android.model.network.requestbodies.approve.DeclineTransactionBody;
import com.ralrovio.android.model.network.requestbodies.approve.GetApprovalBody;
import com.ralrovio.android.model.network.requestbodies.approve.GetApprovalsBody;
import com.ralrovio.android.model.network.requestbodies.approve.GetByCategoriesBody;
import com.ralrovio.android.model.network.requestbodies.approve.GetByEmployeesBody;
import com.ralrovio.android.model.network.requestbodies.approve.GetSetupCompaniesBody;
import com.ralrovio.android.model.network.requestbodies.capture.CreateCaptureBody;
import com.ralrovio.android.model.network.requestbodies.capture.GetSetupCostTypesBody;
import com.ralrovio.android.model.network.requestbodies.capture.GetSetupCountriesBody;
import com.ralrovio.android.model.network.requestbodies.capture.GetSetupCurrenciesBody;
import com.ralrovio.android.model.network.requestbodies.demo.GetCountrySolutionsBody;
import com.ralrovio.android.model.network.requestbodies.demo.RegisterDemoUserBody;
import com.ralrovio.android.model.network.requestbodies.dimensions.GetDimensionValuesBody;
import com.ralrovio.android.model.network.requestbodies.dimensions.GetSetupDimensionBody;
import com.ralrovio.android.model.network.requestbodies.dimensions.SearchDimValuesBody;
import com.ralrovio.android.model.network.requestbodies.expensereport.CreateExpenseReportBody;
import com.ralrovio.android.model.network.requestbodies.ims.GetSetupImsAccountsBody;
import com.ralrovio.android.model.network.requestbodies.invoice.CreateInvoiceBody;
import com.ralrovio.android.model.network.requestbodies.mileage.CreateMileageBody;
import com.ralrovio.android.model.network.requestbodies.ngo.RegisterNgoUserBody;
import com.ralrovio.android.model.network.requestbodies.perdiem.CreatePerDiemBody;
import com.ralrovio.android.model.network.requestbodies.professional.RegisterSingleUserBody;
import com.ralrovio.android.model.network.requestbodies.professional.SubscriptionBody;
import com.ralrovio.android.model.network.requestbodies.professional.export.ExportBody;
import com.ralrovio.android.model.network.requestbodies.professional.export.TransactionsForFrameBody;
import com.ralrovio.android.model.network.requestbodies.report.GenerateReportBody;
import com.ralrovio.android.model.network.requestbodies.settings.ChangePasswordBody;
import com.ralrovio.android.model.network.requestbodies.settings.OutOfOfficeBody;
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileAttachBody;
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileDataBody;
import com.ralrovio.android.model.network.requestbodies.settings.SetSTDWorkWeekBody;
import com.ralrovio.android.model.network.requestbodies.time.CreateTimeBody;
import com.ralrovio.android.model.network.requestbodies.transaction.GetTransactionListBody;
import com.ralrovio.android.model.network.requestbodies.transaction.GetTransactionsByDFBody;
import com.ralrovio.android.model.network.requestbodies.unit.CreateUnitBody;
import com.ralrovio.android.model.network.requestbodies.widgets.GetWidgetMonthBody;
import com.ralrovio.android.model.network.requestbodies.widgets.GetWidgetNotExportedBody;
import com.ralrovio.android.model.network.requestbodies.widgets.GetWidgetTimeBody;
import com.ralrovio.android.model.network.requestbodies.widgets.GetWidgetTransactionBody;
import com.ralrovio.android.model.network.requestbodies.widgets.GetWidgetUnsettledBody;
import com.ralrovio.android.model.network.requestbodies.wtr.CreateWTREntryBody;
import com.ralrovio.android.model.network.requestbodies.wtr.SubmitWTREntryBody;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.DimensionValuesResponse;
import com.ralrovio.android.model.network.responses.DoUpdateSettingsResponse;
import com.ralrovio.android.model.network.responses.GetSetupSystemAccountsResponse;
import com.ralrovio.android.model.network.responses.GetSetupUnitTypesResponse;
import com.ralrovio.android.model.network.responses.NewPasswordResponse;
import com.ralrovio.android.model.network.responses.PullBackTransactionResponse;
import com.ralrovio.android.model.network.responses.RegisterUserResponse;
import com.ralrovio.android.model.network.responses.SetupApproversResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.ralrovio.android.model.network.responses.SetupDimensionResponse;
import com.ralrovio.android.model.network.responses.TransactionListResponse;
import com.ralrovio.android.model.network.responses.UpdateAuthorizerResponse;
import com.ralrovio.android.model.network.responses.advance.UpdateTransactionStatusResponse;
import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.DeclineTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.GetApprovalResponse;
import com.ralrovio.android.model.network.responses.approve.GetApprovalsResponse;
import com.ralrovio.android.model.network.responses.approve.GetByCategoriesResponse;
import com.ralrovio.android.model.network.responses.approve.GetByEmployeesResponse;
import com.ralrovio.android.model.network.responses.approve.GetSetupCompaniesResponse;
import com.ralrovio.android.model.network.responses.capture.CreateCaptureResponse;
import com.ralrovio.android.model.network.responses.capture.SessionIdResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCostTypesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCountriesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCurrenciesResponse;
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetExpensesResponse;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetMileageResponse;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTimeResponse;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTransactionResponse;
import com.ralrovio.android.model.network.responses.demo.GetCountrySolutionsResponse;
import com.ralrovio.android.model.network.responses.expensereport.CreateExpenseReportResponse;
import com.ralrovio.android.model.network.responses.google.DirectionsResponse;
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse;
import com.ralrovio.android.model.network.responses.invoice.CreateInvoiceResponse;
import com.ralrovio.android.model.network.responses.mileage.CreateMileageResponse;
import com.ralrovio.android.model.network.responses.perdiem.CreatePerDiemResponse;
import com.ralrovio.android.model.network.responses.professional.SubscriptionResponse;
import com.ralrovio.android.model.network.responses.professional.export.ExportResponse;
import com.ralrovio.android.model.network.responses.report.GenerateReportResponse;
import com.ralrovio.android.model.network.responses.settings.ChangePasswordResponse;
import com.ralrovio.android.model.network.responses.settings.OutOfOfficeResponse;
import com.ralrovio.android.model.network.responses.settings.SetProfileAttachResponse;
import com.ralrovio.android.model.network.responses.settings.SetProfileDataResponse;
import com.ralrovio.android.model.network.responses.settings.SetSTDWorkWeekResponse;
import com.ralrovio.android.model.network.responses.sso.ExchangeTokenResponse;
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse;
import com.ralrovio.android.model.network.responses.unit.CreateUnitResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetNotExportedResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetUnsettledResponse;
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse;
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.approve.ApproveAllItem;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.export.ExportTransaction;
import com.ralrovio.android.model.objects.invoice.RegistrationInvoice;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry;
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlinx.coroutines.Deferred;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Callers see only the RestClient interface. Each override below turns its arguments into one
 * request body and hands it to one proxy. This class adds no handling of its own to the result: it
 * goes straight to the caller's callback, returned Response or Deferred.
 */
public class RetrofitClient implements RestClient {

    /**
     * Built by createGoogleMapsApi on the first directions request and reused after that. It is
     * built without the coroutine adapter, so its methods are used here only as plain Call objects
     * that get enqueued.
     */
    private GoogleMapsApi mapsApi;
    /**
     * Bound to the base URL of one company. It is null until createAthorizedApi runs, and every
     * authorized method below dereferences it without a null check, so one of the building paths
     * must have run first.
     */
    private AuthorizedApi authorizedApi;
    /**
     * Built in the constructor from the base URL AuthManager returns at that moment.
     * updateBaseLink rebuilds it so a changed URL takes effect; that does not touch the authorized
     * or maps proxies.
     */
    private UnathorizedApi unauthorizedApi;
    /**
     * Proxy for the single SSO endpoint. Its host is fixed and does not depend on AuthManager, and
     * it is built once in the constructor.
     */
    private SSOApi ssoApi;
    /**
     * One OkHttpClient shared by every proxy, so the timeouts, the connectivity interceptor, the
     * connection pool and the dispatcher are common to all of them. cancelAllRequests relies on
     * this sharing to stop every kind of request at once.
     */
    private OkHttpClient httpClient;
    /**
     * Maps key read from a string resource at the same time mapsApi is built. It is appended to
     * each directions request and stays null until the first directions call.
     */
    private String mapsKey;

    /**
     * Filled by field injection through the inject(this) call in the constructor, so it is still
     * null in field initialisers and before that call. It supplies the base URLs, the stored
     * company uid and the session id, and the session id is read again each time a body is built.
     */
    @Inject
    AuthManager authManager;

    /**
     * Kept so the maps key can be read from resources later, when the maps proxy is first built.
     * The constructor also passes it to the connectivity interceptor.
     */
    private Context context;
    /**
     * Every converter factory below reuses this one Persister, so all proxies write request bodies
     * and parse XML responses with the same strategy.
     */
    private final Serializer serializer;

    public RetrofitClient(Context context) {
        this.context = context;
        // Injection must come first. createUnauthorizedApi and the company uid check below both
        // read authManager, which would be null without this call.
        RalrovioApplication.getAppComponent().inject(this);

        // The 50-second connect, read and write timeouts apply to every request from every proxy.
        // The interceptor is added as an application interceptor, so OkHttp runs it once per call
        // before its own network handling.
        httpClient = new OkHttpClient.Builder().addInterceptor(new ConnectivityInterceptor(context)).writeTimeout(50, TimeUnit.SECONDS).connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS).build();

        // AnnotationStrategy makes the Persister honour Simple XML's @Convert annotations, so
        // model classes can supply custom converters for single fields.
        AnnotationStrategy strategy = new AnnotationStrategy();
        serializer = new Persister(strategy);

        // Both builders read httpClient and serializer, so these calls must stay after the two
        // assignments above.
        createUnauthorizedApi();
        createSsoApi();
        // The authorized proxy is built here only when AuthManager already holds a company uid.
        // TextUtils.isEmpty treats null and "" alike, so in either case authorizedApi stays null
        // until createAthorizedApi or getSessionId runs.
        String companyUid = authManager.getCompanyUid();
        if (!TextUtils.isEmpty(companyUid)) {
            createAthorizedApi(companyUid, true);
        }
    }

    /**
     * The proxy is built only once. Later calls return at once, so a maps base URL that
     * AuthManager changes after the first directions request is not picked up.
     */
    private void createGoogleMapsApi() {
        if (mapsApi == null) {
            mapsKey = context.getString(R.string.google_maps_key);
            mapsApi = new Retrofit.Builder()
                    .baseUrl(authManager.getMapsBaseUrl())
                    .client(httpClient)
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .build()
                    .create(GoogleMapsApi.class);
        }
    }

    /**
     * The base URL ends in "/", which Retrofit requires of a base URL that has a path. The
     * coroutine adapter is added here as for the other company proxies.
     */
    private void createSsoApi() {
        ssoApi = new Retrofit.Builder()
                .baseUrl("https://sso-api.company.example/")
                .client(httpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()
                .create(SSOApi.class);
    }

    /**
     * The base URL is read from AuthManager only while building. A later change reaches this proxy
     * only when updateBaseLink calls this method again.
     */
    private void createUnauthorizedApi() {
        unauthorizedApi = new Retrofit.Builder()
                .baseUrl(authManager.getBaseUrl())
                .client(httpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()
                .create(UnathorizedApi.class);
    }

    /**
     * With enqueue, OkHttp's dispatcher threads perform the request, and on Android Retrofit
     * delivers the callback on the main thread. The same holds for every enqueue call below.
     */
    @Override
    public void approveAllTransaction(Callback<ApproveTransactionResponse> callback, String companyUid, ArrayList<ApproveAllItem> items, String status) {
        // The leading "" fills the first constructor slot, which most bodies in this class leave
        // empty. The session id is whatever AuthManager holds at the moment this line runs.
        ApproveAllTransactionBody body = new ApproveAllTransactionBody("", authManager.getSessionId(), companyUid, items, status);
        authorizedApi.approveAllTransaction(body, body.getRequestType()).enqueue(callback);
    }

    /**
     * The caller passes the approvers as one String and the status as an int, and this method
     * forwards both unchanged. The body is built the same way as in approveAllTransaction.
     */
    @Override
    public void approveTransaction(Callback<ApproveTransactionResponse> callback, String transactionUid, String employees, int status, String companyUid) {
        ApproveTransactionBody body = new ApproveTransactionBody("", authManager.getSessionId(), transactionUid, employees, status, companyUid);
        authorizedApi.approveTransaction(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void cancelAllRequests() {
        // The shared dispatcher cancels queued calls, running asynchronous calls and running
        // synchronous calls. This stops requests from all four proxies, including coroutine
        // requests and blocking ones in progress, and enqueued callbacks then receive onFailure.
        httpClient.dispatcher().cancelAll();
    }

    /**
     * The coroutine call adapter enqueues the request as soon as it creates the Deferred, so the
     * request is already under way when this method returns. Awaiting gives the Response, and
     * cancelling the Deferred cancels the HTTP call.
     */
    @NotNull
    @Override
    public Deferred<Response<ChangePasswordResponse>> changePasswordAsync(@NotNull String currentPassword, @NotNull String password, @NotNull String confirmPassword, @NotNull String companyEmployeeUid,
                                                                          @NotNull String companyUid) throws IOException {
        ChangePasswordBody body = new ChangePasswordBody("", authManager.getSessionId(), currentPassword, password, confirmPassword, companyEmployeeUid, companyUid);
        return authorizedApi.changePasswordAsync(body, body.getRequestType());
    }

    @Override
    public Response<DoUpdateSettingsResponse> checkDoUpdatSettings(String doUpadteSettings, String companyEmployeeUid, String currentUserCompanyEmployeeUid) throws IOException {
        // Unlike most bodies, the first constructor slot takes a caller value here instead of "".
        DoUpdateSettingsBody body = new DoUpdateSettingsBody(doUpadteSettings, authManager.getSessionId(), companyEmployeeUid, currentUserCompanyEmployeeUid);
        // execute blocks the calling thread until the response arrives or the 50-second timeouts
        // expire. Every execute-based method in this class must therefore be called off the
        // Android main thread.
        return authorizedApi.checkDoUpdatSettings(body, body.getRequestType()).execute();
    }

    @Override
    public void clearAuthManager() {
        // Only AuthManager is cleared. The proxies are not rebuilt, so authorizedApi keeps the
        // previous company's base URL until createAthorizedApi is called with resetToken true.
        authManager.clear();
    }

    @Override
    public void createAthorizedApi(String companyUid, boolean resetToken) {
        // The proxy is rebuilt when resetToken is true or when none exists yet. Otherwise the
        // existing proxy is kept even if companyUid differs. For example, a first call with
        // company "A" followed by a call with "B" and resetToken false still sends requests to A's
        // base URL.
        if (resetToken || authorizedApi == null) {
            authorizedApi = new Retrofit.Builder()
                    .baseUrl(authManager.getBaseUrl(companyUid))
                    .client(httpClient)
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .build()
                    .create(AuthorizedApi.class);
        }
    }

    @Override
    public void createCapture(Callback<CreateCaptureResponse> callback, RegistrationCapture registrationCapture, int status, UserType userType, String companyUid, String employeeUid) {
        // The caller supplies the user type here, whereas synchronizedCreateCapture always sends
        // UserType.user.
        CreateCaptureBody body = new CreateCaptureBody("", authManager.getSessionId(), registrationCapture, status, userType, companyUid, employeeUid);
        authorizedApi.createCapture(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void createExpenseReport(BaseCallback<CreateExpenseReportResponse> callback, RegistrationExpenseReport registration, int status, String companyUid, String employeeUid) {
        // The user type is fixed to UserType.user, unlike createCapture. BaseCallback goes
        // straight to enqueue, so it acts as an ordinary Retrofit Callback.
        CreateExpenseReportBody body = new CreateExpenseReportBody("", authManager.getSessionId(), registration, status, UserType.user, companyUid, employeeUid);
        authorizedApi.createExpenseReport(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void createInvoice(BaseCallback<CreateInvoiceResponse> callback, RegistrationInvoice registration, String companyUid, int status, UserType userType, String employeeUid, String employeeId) {
        // In this constructor companyUid comes before status, the reverse of the capture and
        // per-diem bodies, so keep the argument positions when editing.
        CreateInvoiceBody body = new CreateInvoiceBody("", authManager.getSessionId(), registration, companyUid, status, userType, employeeUid, employeeId);
        authorizedApi.createInvoice(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void createMileage(Callback<CreateMileageResponse> callback, List<Trip> trips, String companyUid, int status, UserType userType, String employeeUid, String employeeId) {
        // The argument order is the opposite of most bodies: the employee values come first, then
        // the session id and the empty string last.
        CreateMileageBody body = new CreateMileageBody(employeeUid, employeeId, trips, companyUid, status, userType, authManager.getSessionId(), "");
        authorizedApi.createMileage(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void createPerDiem(Callback<CreatePerDiemResponse> callback, RegistrationPerDiem registrationPerDiem, int status, UserType userType, String companyUid, String employeeUid) {
        // The caller supplies the status and user type and they go into the body unchanged. The
        // layout matches createCapture.
        CreatePerDiemBody body = new CreatePerDiemBody("", authManager.getSessionId(), registrationPerDiem, status, userType, companyUid, employeeUid);
        authorizedApi.createPerDiem(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void createTime(BaseCallback<CreateTimeResponse> callback, RegistrationTime time, int status, UserType userType, String companyUid, String employeeUid) {
        // The company and employee come first, then the session id and "" at the end, the same
        // layout as CreateMileageBody.
        CreateTimeBody body = new CreateTimeBody(companyUid, employeeUid, time, status, userType, authManager.getSessionId(), "");
        authorizedApi.createTime(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<CreateTimeResponse>> createTimeAsync(@NotNull String companyUid, @NotNull List<WeeklyTimeReportEntry> entries, int status, @NotNull UserType userType, @Nullable String companyEmployeeUid, @Nullable String employeeUid) throws IOException {
        // The user type travels as its enum name, so UserType.user becomes "user". A null
        // employeeUid goes into the body as it is.
        CreateWTREntryBody body = new CreateWTREntryBody(employeeUid, companyUid, userType.name(), authManager.getSessionId(), "", status, entries);
        return authorizedApi.createTimeAsync(body, body.getRequestType());
    }

    @Override
    public void createUnit(BaseCallback<CreateUnitResponse> callback, RegistrationUnit unit, int status, UserType userType, String companyUid, String employeeUid) {
        // The caller supplies the user type here, whereas synchronizedCreateUnit always sends
        // UserType.user.
        CreateUnitBody body = new CreateUnitBody("", authManager.getSessionId(), unit, status, userType, companyUid, employeeUid);
        authorizedApi.createUnit(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void declineTransaction(Callback<DeclineTransactionResponse> callback, String transactionUid, String employees, int status, String companyUid, String comment) {
        // This is the approve body plus a trailing comment string, which goes into the body as the
        // caller gave it.
        DeclineTransactionBody body = new DeclineTransactionBody("", authManager.getSessionId(), transactionUid, employees, status, companyUid, comment);
        authorizedApi.declineTransaction(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void deleteTransaction(Callback<DeleteTransactionResponse> callback, String transactionUid, int status, String companyUid) {
        // The transaction is identified by its uid together with a status and the company. The
        // session id is read at call time.
        DeleteTransactionBody body = new DeleteTransactionBody("", authManager.getSessionId(), transactionUid, status, companyUid);
        authorizedApi.deleteTransaction(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void export(Callback<ExportResponse> callback, String companyUid, List<ExportTransaction> transaction) {
        // The body has no leading "" slot, and the list of transactions goes in as passed, empty
        // or not.
        ExportBody body = new ExportBody(companyUid, authManager.getSessionId(), transaction);
        authorizedApi.export(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void generateReport(BaseCallback<GenerateReportResponse> callback, ReportInfo registration, String companyUid, String employeeUid) {
        // The report description goes into the body unchanged, together with the company and
        // employee uids.
        GenerateReportBody body = new GenerateReportBody("", authManager.getSessionId(), registration, companyUid, employeeUid);
        authorizedApi.generateReport(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getApproval(Callback<GetApprovalResponse> callback, String transactionUid, String employee, int status) {
        // Unlike the other approval bodies, this one carries no company uid, only the transaction,
        // the employee and the status.
        GetApprovalBody body = new GetApprovalBody("", authManager.getSessionId(), transactionUid, employee, status);
        authorizedApi.getApproval(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getApprovals(Callback<GetApprovalsResponse> callback, String companyUid, String employeeUid, String dateRangeFrom, String dateRangeTo, String type) {
        // The date range bounds are passed as strings in whatever format the caller uses. This
        // class neither parses nor checks them.
        GetApprovalsBody body = new GetApprovalsBody("", authManager.getSessionId(), companyUid, employeeUid, dateRangeFrom, dateRangeTo, type);
        authorizedApi.getApprovals(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getByCategories(Callback<GetByCategoriesResponse> callback, String companyUid, String employeeUid) {
        // The body holds the company and employee plus the session id. It has the same shape as
        // the by-employees request below.
        GetByCategoriesBody body = new GetByCategoriesBody("", authManager.getSessionId(), companyUid, employeeUid);
        authorizedApi.getByCategories(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getByEmployees(Callback<GetByEmployeesResponse> callback, String companyUid, String employeeUid) {
        // Same body shape as getByCategories; only the body class and the endpoint differ.
        GetByEmployeesBody body = new GetByEmployeesBody("", authManager.getSessionId(), companyUid, employeeUid);
        authorizedApi.getByEmployees(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getCountries(Callback<SetupCountriesResponse> callback, String companyUid, String employeeUid) {

        // The blocking overload getCountries(companyUid, employeeUid) builds an identical body, so
        // the two return the same data.
        GetSetupCountriesBody body = new GetSetupCountriesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupCountries(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getCountrySolutions(String token, Callback<GetCountrySolutionsResponse> callback, String countryCode) {
        // This goes through the unauthorized proxy and sends the caller's token instead of the
        // stored session id.
        GetCountrySolutionsBody body = new GetCountrySolutionsBody(countryCode, token);
        unauthorizedApi.getCountrySolutions(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getDetailTransaction(Callback<DetailTransactionResponse> callback, String companyUid, int status, String employeeUid) {
        // The callback, Deferred and blocking synchronizedGetDetailTransaction variants all build
        // this same body.
        GetDetailTransactionBody body = new GetDetailTransactionBody("", authManager.getSessionId(), companyUid, status, employeeUid);
        authorizedApi.getDetailTransaction(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<DetailTransactionResponse>> getDetailTransactionAsync(@NotNull String companyUid, int status, @NotNull String employeeUid) throws IOException {
        // The body is identical to the callback version. Only the delivery differs: the request
        // starts immediately and its result arrives through the Deferred.
        GetDetailTransactionBody body = new GetDetailTransactionBody("", authManager.getSessionId(), companyUid, status, employeeUid);
        return authorizedApi.getDetailTransactionAsync(body, body.getRequestType());
    }

    @Override
    public void getDimensionValues(Callback<DimensionValuesResponse> callback, String companyUid, String employeeUid) {
        // This callback version uses the three-argument body. The blocking overload adds a date as
        // a fourth argument and calls the same endpoint.
        GetDimensionValuesBody body = new GetDimensionValuesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getCaptureDimensionValues(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getDirectionsFromGoogle(String origin, String destination, Callback<DirectionsResponse> callback) {
        // mapsApi is null until this call, so it must come before the request is built.
        createGoogleMapsApi();
        // The literal arguments are fixed: the output format "xml", which matches the Simple XML
        // converter that parses the response, the mode "driving" and two flags set to true. The
        // key read from resources goes last.
        mapsApi.directions("xml", origin, destination, true, "driving", true, mapsKey).enqueue(callback);
    }

    @Override
    public void getDirectionsViaFromGoogle(String origin, String via, String destination, Callback<DirectionsResponse> callback) {
        createGoogleMapsApi();
        // Same as getDirectionsFromGoogle, with the waypoint string passed between origin and
        // destination.
        mapsApi.directionsVia("xml", origin, via, destination, true, "driving", true, mapsKey).enqueue(callback);
    }

    @Override
    public void getNewPassword(Callback<NewPasswordResponse> callback, String email, String sessionId) {
        // This goes through the unauthorized proxy with the caller's sessionId; AuthManager is not
        // read.
        GetNewPasswordBody body = new GetNewPasswordBody("", email, sessionId);
        unauthorizedApi.getNewPassword(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSessionId(String password, String email, String companyUid, Callback<SessionIdResponse> callback, String sessionId, boolean resetToken) {
        // This request is the one that obtains a session, so the authorized proxy for this company
        // is built, or rebuilt when resetToken is true, before the body is sent.
        createAthorizedApi(companyUid, resetToken);
        // The body carries both the caller's sessionId and the one AuthManager currently holds.
        // This method does not store the returned session; setSessionId does that.
        GetSessionIdBody body = new GetSessionIdBody(sessionId, authManager.getSessionId(), companyUid, email, password);
        authorizedApi.getSessionId(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public Response<SessionIdResponse> getSessionIdAsync(String password, String email, String companyUid, String sessionId, boolean resetToken) throws IOException {
        // This is the blocking twin of getSessionId, with the same rebuild rule and the same body.
        createAthorizedApi(companyUid, resetToken);
        GetSessionIdBody body = new GetSessionIdBody(sessionId, authManager.getSessionId(), companyUid, email, password);
        return authorizedApi.getSessionId(body, body.getRequestType()).execute();
    }

    @Override
    public void getSetupApprovers(Callback<SetupApproversResponse> callback, String companyEmployeeUid) {
        // Only the session and the employee uid go into the body, with no company uid.
        SetupApproversBody body = new SetupApproversBody(authManager.getSessionId(), companyEmployeeUid);
        authorizedApi.getSetupApprovers(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<SetupApproversResponse>> getSetupApproversAsync(@NotNull String overriderEmployeeUid, @Nullable String overridenEmployeeUid) throws IOException {
        // Only overridenEmployeeUid reaches the body; the body is built from the session and that
        // value.
        SetupApproversBody body = new SetupApproversBody(authManager.getSessionId(), overridenEmployeeUid);
        return authorizedApi.getSetupApproversAsync(body, body.getRequestType());
    }

    @Override
    public void getSetupCategories(Callback<SetupCategoriesResponse> callback, String companyUid, String employeeUid) {
        // This callback version puts employeeUid in the third slot. The blocking overload puts a
        // date in that slot instead.
        GetSetupCategoriesBody body = new GetSetupCategoriesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupCategories(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupCompanies(Callback<GetSetupCompaniesResponse> callback, String companyUid, String employeeUid, String sessionId) {
        // The body carries the caller's sessionId in its last slot as well as the stored session
        // id.
        GetSetupCompaniesBody body = new GetSetupCompaniesBody(companyUid, authManager.getSessionId(), employeeUid, sessionId);
        authorizedApi.getSetupCompanies(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupCostTypes(Callback<SetupCostTypesResponse> callback, String companyUid, String employeeUid) {
        // Same three-value layout as the other setup requests: company uid, session id, employee
        // uid.
        GetSetupCostTypesBody body = new GetSetupCostTypesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupCostTypes(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupCurrencies(Callback<SetupCurrenciesResponse> callback, String companyUid, String employeeUid) {
        // This callback version puts employeeUid in the third slot; the blocking overload puts a
        // date there.
        GetSetupCurrenciesBody body = new GetSetupCurrenciesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupCurrencies(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupDimensions(Callback<SetupDimensionResponse> callback, String companyUid, String employeeUid) {
        // The body class is GetSetupDimensionBody and the endpoint is getSetupDimension, both
        // without the plural of this method's name.
        GetSetupDimensionBody body = new GetSetupDimensionBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupDimension(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupImsAccounts(Callback<SetupImsAccountsResponse> callback, String companyUid, String employeeUid) {
        // Same layout as the other setup requests; the blocking overload puts a date in the third
        // slot.
        GetSetupImsAccountsBody body = new GetSetupImsAccountsBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupImsAccounts(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupSystemAccounts(Callback<GetSetupSystemAccountsResponse> callback, String companyUid, String employeeUid) {
        // Same three-value body, delivered through a callback.
        GetSetupSystemAccountsBody body = new GetSetupSystemAccountsBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupSystemAccounts(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getSetupUnitTypes(Callback<GetSetupUnitTypesResponse> callback, String companyUid, String employeeUid) {
        // Same three-value body, delivered through a callback.
        GetSetupUnitTypesBody body = new GetSetupUnitTypesBody(companyUid, authManager.getSessionId(), employeeUid);
        authorizedApi.getSetupUnitTypes(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public Response<TransactionListResponse> getSynchronizedTransactionList(String companyUid, String companyEmployeeUid, String date, int status, int offset, String type) throws Exception {
        // This builds the same body as getTransactionList but blocks, and it declares the broad
        // Exception, so callers must catch more than IOException.
        GetTransactionListBody body = new GetTransactionListBody("", authManager.getSessionId(), companyUid, companyEmployeeUid, date, status, offset, type);
        return authorizedApi.getTransactionList(body, body.getRequestType()).execute();
    }

    @NotNull
    @Override
    public Deferred<Response<TransactionListResponse>> getTimeTransactionsAsync(@NotNull String companyUid, @NotNull String companyEmployeeUid, @NotNull String date, int status, int offset) throws IOException {
        // The type filter is fixed to "3;" instead of coming from the caller. Otherwise the body
        // matches getTransactionList.
        GetTransactionListBody body = new GetTransactionListBody("", authManager.getSessionId(), companyUid, companyEmployeeUid, date, status, offset, "3;");
        return authorizedApi.getTimeTransactionsAsync(body, body.getRequestType());
    }

    @Override
    public Call<TransactionListResponse> getTransactionList(Callback<TransactionListResponse> callback, String companyUid, String companyEmployeeUid, String date, int status, int offset, String type) {
        Call<TransactionListResponse> callList;
        GetTransactionListBody body = new GetTransactionListBody("", authManager.getSessionId(), companyUid, companyEmployeeUid, date, status, offset, type);
        // The Call is kept so it can be returned to the caller, who can then cancel only this
        // request.
        callList = authorizedApi.getTransactionList(body, body.getRequestType());
        // The call is already enqueued when it is returned. Enqueuing or executing it again makes
        // Retrofit throw IllegalStateException, so callers may only cancel it or check its state.
        callList.enqueue(callback);
        return callList;
    }

    @NotNull
    @Override
    public Deferred<Response<TransactionListTTFResponse>> getTransactionsByDFAsync(String companyUid, String companyEmployeeUid, @NotNull String startAt, @NotNull String endAt, @NotNull String types, @NotNull String displayTypes, String includeApproved) throws IOException {
        // The body has no "" slot. The type strings and includeApproved pass through as the caller
        // built them.
        GetTransactionsByDFBody body = new GetTransactionsByDFBody(authManager.getSessionId(), companyUid, companyEmployeeUid, startAt, endAt, types, displayTypes, includeApproved);
        return authorizedApi.getTransactionsByDFAsync(body, body.getRequestType());
    }

    @Override
    public void getTransactionsFT(Callback<TransactionListResponse> callback, String companyUid, String companyEmployeeUid, String date) {
        // The request body is TransactionsForFrameBody, but the response is the same
        // TransactionListResponse the list requests use.
        TransactionsForFrameBody body = new TransactionsForFrameBody(companyUid, authManager.getSessionId(), companyEmployeeUid, date);
        authorizedApi.getTransactionsFT(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getUserInfo(Callback<UserInfoResponse> callback, String companyUid, String companyEmployeeUid) {
        // This uses the three-argument body; the Deferred and five-argument variants use other
        // constructors of the same class.
        GetUserInfoBody body = new GetUserInfoBody(companyUid, authManager.getSessionId(), companyEmployeeUid);
        authorizedApi.getUserInfo(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<UserInfoResponse>> getUserInfoAsync(String companyUid, String companyEmployeeUid, String dateFrom) throws IOException {
        // This constructor starts with "" and ends with dateFrom, a different overload from the
        // callback version above.
        GetUserInfoBody body = new GetUserInfoBody("", authManager.getSessionId(), companyUid, companyEmployeeUid, dateFrom);
        return authorizedApi.getUserInfoAsync(body, body.getRequestType());
    }

    @Override
    public void getWidgetExpenses(Callback<GetWidgetExpensesResponse> callback, String companyUid, String employeeUid, String dateRange, int status) {
        // The first argument is a literal request name and the last is a fixed type filter.
        // getWidgetMileage builds the same body class with different values in those two slots.
        GetWidgetMonthBody body = new GetWidgetMonthBody( "getwidgetexpenses", "", authManager.getSessionId(), companyUid, employeeUid, dateRange, status, "0;1;");
        authorizedApi.getWidgetExpenses(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getWidgetMileage(Callback<GetWidgetMileageResponse> callback, String companyUid, String employeeUid, String dateRange, int status) {
        // This body differs from the expenses widget only in the literal request name, the fixed
        // filter "2" and the endpoint.
        GetWidgetMonthBody body = new GetWidgetMonthBody( "getwidgetmileage", "", authManager.getSessionId(), companyUid, employeeUid, dateRange, status, "2");
        authorizedApi.getWidgetMileage(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getWidgetNotExported(Callback<GetWidgetNotExportedResponse> callback, String companyUid, String employeeUid) {
        // Only the session, the company and the employee go into the body; there is no date range
        // or status.
        GetWidgetNotExportedBody body = new GetWidgetNotExportedBody("", authManager.getSessionId(), companyUid, employeeUid);
        authorizedApi.getWidgetNotExported(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getWidgetTime(Callback<GetWidgetTimeResponse> callback, String companyUid, String employeeUid, String dateRange, int status) {
        // Unlike the month widgets, this body has no request name or type filter.
        GetWidgetTimeBody body = new GetWidgetTimeBody("", authManager.getSessionId(), companyUid, employeeUid, dateRange, status);
        authorizedApi.getWidgetTime(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void getWidgetUnsettled(Callback<GetWidgetUnsettledResponse> callback, String companyUid, String employeeUid) {
        // The body layout is the same as getWidgetNotExported.
        GetWidgetUnsettledBody body = new GetWidgetUnsettledBody("", authManager.getSessionId(), companyUid, employeeUid);
        authorizedApi.getWidgetUnsettled(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public Response<UserInfoResponse> loadUserInfo(String companyUid, String companyEmployeeUid, String employeeUid, String date) throws IOException {
        // This is blocking. The same five-argument constructor is used by the callback
        // getUserInfo, which puts a sessionId in the slot that takes the date here.
        GetUserInfoBody body = new GetUserInfoBody(companyUid, authManager.getSessionId(), companyEmployeeUid, employeeUid, date);
        return authorizedApi.getUserInfo(body, body.getRequestType()).execute();
    }

    @Override
    public void pullBackTransaction(BaseCallback<PullBackTransactionResponse> callback, String transactionUid, int status, String employeeUid, String companyUid, String comment) {
        // The caller's comment goes into the body unchanged. BaseCallback is enqueued like any
        // other Callback.
        PullBackTransactionBody body = new PullBackTransactionBody("", authManager.getSessionId(), transactionUid, status, employeeUid, companyUid, comment);
        authorizedApi.pullBackTransaction(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void registerDemoUser(String firstName, String lastName, String email, String country, Callback<RegisterUserResponse> callback, String sessionId) {
        // This goes through the unauthorized proxy; the caller's sessionId is the first
        // constructor argument and AuthManager is not read.
        RegisterDemoUserBody body = new RegisterDemoUserBody(sessionId, firstName, lastName, email, country);
        unauthorizedApi.registerDemoUser(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<RegisterUserResponse>> registerNgoUserAsync(String firstName, String lastName, String email, String organization, String country, String comment, String sessionId) throws IOException {
        // Here the sessionId is the last constructor argument, unlike registerDemoUser and
        // registerSingleUser.
        RegisterNgoUserBody body = new RegisterNgoUserBody(firstName, lastName, email, organization, country, comment, sessionId);
        return unauthorizedApi.registerNgoUserAsync(body, body.getRequestType());
    }

    @Override
    public void registerSingleUser(String firstName, String lastName, String email, String companyName, String country, String phone, Callback<RegisterUserResponse> callback, String sessionId) {
        // The sessionId comes first, as in registerDemoUser; the phone and company name go into
        // the body unchanged.
        RegisterSingleUserBody body = new RegisterSingleUserBody(sessionId, firstName, lastName, email, companyName, country, phone);
        unauthorizedApi.registerSingleUser(body, body.getRequestType()).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<DimensionValuesResponse>> searchDimValuesAsync(@NotNull String companyUid, @NotNull String employeeUid, @NotNull String dimension, @NotNull String value, @Nullable String defaultCompanyUid, @Nullable String extraEmployeeUid) throws IOException {
        // The API method has no Async suffix but still returns a Deferred through the coroutine
        // adapter. defaultCompanyUid comes before companyUid in this constructor.
        SearchDimValuesBody body = new SearchDimValuesBody(authManager.getSessionId(), defaultCompanyUid, companyUid, employeeUid, dimension, value, extraEmployeeUid);
        return authorizedApi.searchDimValues(body, body.getRequestType());
    }

    @NotNull
    @Override
    public Deferred<Response<OutOfOfficeResponse>> setOutOfOfficeAsync(@NotNull String companyUid, int active, @Nullable String dateFrom, @Nullable String dateTo, @Nullable String approver) throws IOException {
        // active is an int flag; the nullable dates and approver go into the body as given.
        OutOfOfficeBody body = new OutOfOfficeBody(companyUid, authManager.getSessionId(), active, dateFrom, dateTo, approver);
        return authorizedApi.setOutOfOfficeAsync(body, body.getRequestType());
    }

    @NotNull
    @Override
    public Deferred<Response<SetProfileAttachResponse>> setProfileAttachAsync(SetProfileAttachBody setProfileAttachBody) throws IOException {
        // The caller's body object is changed: any session id already in it is replaced with the
        // current stored one.
        setProfileAttachBody.setSessionId(authManager.getSessionId());
        return authorizedApi.setProfileAttachAsync(setProfileAttachBody, setProfileAttachBody.getRequestType());
    }

    @NotNull
    @Override
    public Deferred<Response<SetProfileDataResponse>> setProfileDataAsync(SetProfileDataBody setProfileDataBody) throws IOException {
        // As with setProfileAttachAsync, the caller's body is changed in place so it carries the
        // current session id.
        setProfileDataBody.setSessionId(authManager.getSessionId());
        return authorizedApi.setProfileDataAsync(setProfileDataBody, setProfileDataBody.getRequestType());
    }

    /**
     * Turns each working day into an hours value and an on/off status, writes them into the
     * matching weekday fields of one body, and sends that body.
     */
    @NotNull
    @Override
    public Deferred<Response<SetSTDWorkWeekResponse>> setSTDWorkWeekAsync(@NotNull List<WorkingDay> ruleWorkingDays, String companyEmployeeUid, String employeeUid) {
        // Both values are set again on each pass, so nothing carries over from the previous day.
        double workingHours = 0;
        int status = 0;
        SetSTDWorkWeekBody setSTDWorkWeekBody = new SetSTDWorkWeekBody(authManager.getSessionId());
        for (WorkingDay ruleWorkingDay : ruleWorkingDays) {
            String hours = ruleWorkingDay.getWorkingHours();
            if (!TextUtils.isEmpty(hours)) {
                // The split needs " : " exactly: "7 : 30" gives ["7", "30"]. "7:30" gives one
                // element, time[1] throws ArrayIndexOutOfBoundsException, and no request is sent.
                // A non-numeric part throws NumberFormatException the same way.
                String[] time = hours.split(" : ");
                // minutes become hundredths of an hour, always written with two digits
                int fraction = (Integer.parseInt(time[1]) * 100) / 60;
                // For example, "7 : 30" gives 3000/60 = 50, then "7.50", parsed as 7.5. "8 : 05"
                // gives 500/60 = 8 by integer division, then "8.08". Integer.valueOf drops leading
                // zeros, so an hour of "07" becomes 7.
                String timeH = Integer.valueOf(time[0]) + (fraction < 10 ? ".0" : ".") + fraction;
                workingHours = Double.parseDouble(timeH);
            } else {
                workingHours = 0;
            }
            // The status depends only on the enabled flag, so a disabled day can still carry
            // non-zero hours.
            if (ruleWorkingDay.getEnabled()) {
                status = 1;
            } else {
                status = 0;
            }
            // Positions 1 to 7 map Sunday to Saturday; any other value matches no case and the day
            // is skipped. When two days share a position, the later one overwrites the earlier
            // one.
            switch (ruleWorkingDay.getDayPosition()) {
                case 1:
                    setSTDWorkWeekBody.setSunHrs(workingHours);
                    setSTDWorkWeekBody.setSunStatus(status);
                    break;
                case 2:
                    setSTDWorkWeekBody.setMonHrs(workingHours);
                    setSTDWorkWeekBody.setMonStatus(status);
                    break;
                case 3:
                    setSTDWorkWeekBody.setTueHrs(workingHours);
                    setSTDWorkWeekBody.setTueStatus(status);
                    break;
                case 4:
                    setSTDWorkWeekBody.setWedHrs(workingHours);
                    setSTDWorkWeekBody.setWedStatus(status);
                    break;
                case 5:
                    setSTDWorkWeekBody.setThuHrs(workingHours);
                    setSTDWorkWeekBody.setThuStatus(status);
                    break;
                case 6:
                    setSTDWorkWeekBody.setFriHrs(workingHours);
                    setSTDWorkWeekBody.setFriStatus(status);
                    break;
                case 7:
                    setSTDWorkWeekBody.setSatHrs(workingHours);
                    setSTDWorkWeekBody.setSatStatus(status);
                    break;
            }
            // The same two values are written on every pass, so with an empty list these setters
            // never run.
            setSTDWorkWeekBody.setEmployee(employeeUid);
            setSTDWorkWeekBody.setFilePath(companyEmployeeUid);
        }
        return authorizedApi.setSTDWorkWeekAsync(setSTDWorkWeekBody, setSTDWorkWeekBody.getRequestType());
    }

    @Override
    public void setSessionId(String sessionId) {
        // The static widget flag is cleared before the new session is stored. All bodies built
        // after this read the new id, and no proxy is rebuilt.
        UpdateWidgetsIntentService.SKIP_UPDATES = false;
        authManager.setSessionId(sessionId);
    }

    @Override
    public void ssoLogin(String token, Callback<ExchangeTokenResponse> callback) {
        // The token goes straight to the SSO method, with no request body and no stored session.
        ssoApi.ssoLogin(token).enqueue(callback);
    }

    @NotNull
    @Override
    public Deferred<Response<SubmitWTRResponse>> submitWTRAsync(@NotNull String companyUid, @NotNull ArrayList<String> ids, int status,
                                                                @Nullable String employeeUid, @Nullable UserType userType,
                                                                @Nullable String companyEmployeeUid, @Nullable String submitBy) throws IOException {

        // The two branches differ only in the user type slot: null when userType is null,
        // otherwise its enum name, so UserType.user becomes "user".
        SubmitWTREntryBody body = userType == null
                ? new SubmitWTREntryBody(companyUid, status,  ids,authManager.getSessionId(),
                null, companyEmployeeUid, submitBy, employeeUid)
                : new SubmitWTREntryBody(companyUid, status, ids,authManager.getSessionId(),
                userType.name(), companyEmployeeUid, submitBy, employeeUid);
        return authorizedApi.submitWTRAsync(body, body.getRequestType());
    }

    @Override
    public void submitWtr(Callback<SubmitWTRResponse> callback, String companyUid, int status, String employeeUid, String companyEmployeeUid, String dateRange) {
        // The id list is always empty, and dateRange sits in the constructor slot that
        // submitWTRAsync fills with submitBy. The user type is null.
        SubmitWTREntryBody body = new SubmitWTREntryBody(companyUid, status,  new ArrayList<>(), authManager.getSessionId(), null,
                companyEmployeeUid, dateRange, employeeUid);
        authorizedApi.submitWTR(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public Response<CreateCaptureResponse> synchronizedCreateCapture(RegistrationCapture registrationCapturem, int status, String companyUid, String employeeUid) throws Exception {
        // This is a blocking create that always sends UserType.user and declares the broad
        // Exception.
        CreateCaptureBody body = new CreateCaptureBody("", authManager.getSessionId(), registrationCapturem, status, UserType.user, companyUid, employeeUid);
        return authorizedApi.createCapture(body, body.getRequestType()).execute();
    }

    @Override
    public Response<CreateExpenseReportResponse> synchronizedCreateExpReport(RegistrationExpenseReport registration, int status, String companyUid, String employeeUid) throws Exception {
        // This is a blocking create with the user type fixed to UserType.user, the same body as
        // createExpenseReport.
        CreateExpenseReportBody body = new CreateExpenseReportBody("", authManager.getSessionId(), registration, status, UserType.user, companyUid, employeeUid);
        return authorizedApi.createExpenseReport(body, body.getRequestType()).execute();
    }

    @Override
    public Response<CreateMileageResponse> synchronizedCreateMileage(List<Trip> trips, String companyUid, int status, String employeeUid, String employeeId) throws Exception {
        // Same argument order as createMileage, with UserType.user fixed. It differs from the
        // later overload by taking an int status in the third position.
        CreateMileageBody body = new CreateMileageBody(employeeUid, employeeId, trips, companyUid, status, UserType.user, authManager.getSessionId(), "");
        return authorizedApi.createMileage(body, body.getRequestType()).execute();
    }

    @Override
    public Response<CreatePerDiemResponse> synchronizedCreatePerDiem(RegistrationPerDiem registrationPerDiem, int status, String companyUid, String employeeUid) throws Exception {
        // This is a blocking create that always sends UserType.user.
        CreatePerDiemBody body = new CreatePerDiemBody("", authManager.getSessionId(), registrationPerDiem, status, UserType.user, companyUid, employeeUid);
        return authorizedApi.createPerDiem(body, body.getRequestType()).execute();
    }

    @Override
    public Response<CreateTimeResponse> synchronizedCreateTime(RegistrationTime time, int status, String companyUid, String employeeUid) throws Exception {
        // The body layout matches createTime, with the user type fixed to UserType.user.
        CreateTimeBody body = new CreateTimeBody(companyUid, employeeUid, time, status, UserType.user, authManager.getSessionId(), "");
        return authorizedApi.createTime(body, body.getRequestType()).execute();
    }

    @Override
    public Response<CreateUnitResponse> synchronizedCreateUnit(RegistrationUnit unit, int status, String companyUid, String employeeUid) throws Exception {
        // This is a blocking create that always sends UserType.user.
        CreateUnitBody body = new CreateUnitBody("", authManager.getSessionId(), unit, status, UserType.user, companyUid, employeeUid);
        return authorizedApi.createUnit(body, body.getRequestType()).execute();
    }

    @Override
    public Response<DetailTransactionResponse> synchronizedGetDetailTransaction(String companyUid, int status, String companyEmployeeUid) throws IOException {
        // The body is identical to the one built by getDetailTransaction.
        GetDetailTransactionBody body = new GetDetailTransactionBody("", authManager.getSessionId(), companyUid, status, companyEmployeeUid);
        return authorizedApi.getDetailTransaction(body,body.getRequestType()).execute();
    }

    @Override
    public Response<GetWidgetTransactionResponse> synchronizedGetWidgetTransaction() throws IOException {
        // The body holds only the session id, with no company or employee values.
        GetWidgetTransactionBody body = new GetWidgetTransactionBody("", authManager.getSessionId());
        return authorizedApi.getWidgetTransaction(body,body.getRequestType()).execute();
    }

    @Override
    public void updateAuthorizer(Callback<UpdateAuthorizerResponse> callback, int isDefault, String description, boolean selected, String companyEmployeeUid, String companyUid) {
        // isDefault is an int while selected is a boolean, and both go into the body unchanged.
        UpdateAuthorizerBody body = new UpdateAuthorizerBody(authManager.getSessionId(), isDefault, description, selected, companyEmployeeUid, companyUid);
        authorizedApi.updateAuthorizer(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void updateBaseLink() {
        // Only the unauthorized proxy is rebuilt here, taking whatever base URL AuthManager
        // returns now.
        createUnauthorizedApi();
    }

    @Override
    public void updateSubscription(Callback<SubscriptionResponse> callback, String companyUid, int type, String companyEmployeeUid, String fileName, String remoteEmployeeUid) {
        // type is an int; the file name and the remote employee uid go into the body as the caller
        // gave them.
        SubscriptionBody body = new SubscriptionBody(companyUid, authManager.getSessionId(), type, companyEmployeeUid, fileName, remoteEmployeeUid);
        authorizedApi.updateSubscription(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public void updateTransactionStatus(BaseCallback<UpdateTransactionStatusResponse> callback, String uid, int status, int page, String companyUid, String companyEmployeeUid) {
        // The user type is fixed to the string UserType.user.name(), and page goes into the body
        // as an int.
        UpdateTransactionStatusBody body = new UpdateTransactionStatusBody("", authManager.getSessionId(), uid, status, page, UserType.user.name(), companyUid, companyEmployeeUid);
        authorizedApi.updateTransactionStatus(body, body.getRequestType()).enqueue(callback);
    }

    @Override
    public Response<SetupCountriesResponse> getCountries(String companyUid, String employeeUid) throws IOException {
        // The blocking setup overloads from here on build the same body classes as their callback
        // versions. Several of them put a date in the slot where the callback version puts an
        // employee uid.
        GetSetupCountriesBody body = new GetSetupCountriesBody(companyUid, authManager.getSessionId(), employeeUid);
        return authorizedApi.getSetupCountries(body, body.getRequestType()).execute();
    }

    @Override
    public Response<DimensionValuesResponse> getDimensionValues(String companyUid, String employeeUid, String date) throws IOException {
        // This uses the four-argument constructor with a date, unlike the three-argument callback
        // version.
        GetDimensionValuesBody body = new GetDimensionValuesBody(companyUid, authManager.getSessionId(), employeeUid, date);
        return authorizedApi.getCaptureDimensionValues(body, body.getRequestType()).execute();
    }

    @Override
    public Response<SetupCategoriesResponse> getSetupCategories(String companyUid, String date) throws IOException {
        // The date goes into the slot where the callback getSetupCategories puts employeeUid.
        GetSetupCategoriesBody body = new GetSetupCategoriesBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupCategories(body, body.getRequestType()).execute();
    }

    @Override
    public Response<GetSetupCompaniesResponse> getSetupCompanies(String companyUid, String companyEmployeeUid, String date) throws IOException {
        // The date goes into the last slot, where the callback version puts a sessionId.
        GetSetupCompaniesBody body = new GetSetupCompaniesBody(companyUid, authManager.getSessionId(), companyEmployeeUid, date);
        return authorizedApi.getSetupCompanies(body, body.getRequestType()).execute();
    }

    @Override
    public Response<SetupCostTypesResponse> getSetupCostTypes(String companyUid, String employeeUid) throws IOException {
        // This body matches the callback version exactly, employee uid included.
        GetSetupCostTypesBody body = new GetSetupCostTypesBody(companyUid, authManager.getSessionId(), employeeUid);
        return authorizedApi.getSetupCostTypes(body, body.getRequestType()).execute();
    }

    @Override
    public Response<SetupCurrenciesResponse> getSetupCurrencies(String companyUid, String date) throws IOException {
        // The date goes into the third slot, where the callback version puts employeeUid.
        GetSetupCurrenciesBody body = new GetSetupCurrenciesBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupCurrencies(body, body.getRequestType()).execute();
    }

    @Override
    public Response<SetupDimensionResponse> getSetupDimensions(String companyUid, String date) throws IOException {
        // The date goes into the third slot, where the callback version puts employeeUid.
        GetSetupDimensionBody body = new GetSetupDimensionBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupDimension(body, body.getRequestType()).execute();
    }

    @Override
    public Response<SetupImsAccountsResponse> getSetupImsAccounts(String companyUid, String date) throws IOException {
        // The date goes into the third slot, where the callback version puts employeeUid.
        GetSetupImsAccountsBody body = new GetSetupImsAccountsBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupImsAccounts(body, body.getRequestType()).execute();
    }

    @Override
    public Response<GetSetupSystemAccountsResponse> getSetupSystemAccounts(String companyUid, String date) throws IOException {
        // The date goes into the third slot, where the callback version puts employeeUid.
        GetSetupSystemAccountsBody body = new GetSetupSystemAccountsBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupSystemAccounts(body, body.getRequestType()).execute();
    }

    @Override
    public Response<GetSetupUnitTypesResponse> getSetupUnitTypes(String companyUid, String date) throws IOException {
        // The date goes into the third slot, where the callback version puts employeeUid.
        GetSetupUnitTypesBody body = new GetSetupUnitTypesBody(companyUid, authManager.getSessionId(), date);
        return authorizedApi.getSetupUnitTypes(body, body.getRequestType()).execute();
    }

    @Override
    public void getUserInfo(Callback<UserInfoResponse> callback, String companyUid, String companyEmployeeUid, String employeeUid, String sessionId) {
        // The caller's sessionId goes into the last slot, in addition to the stored session id in
        // the second. loadUserInfo fills that last slot with a date.
        GetUserInfoBody body = new GetUserInfoBody(companyUid, authManager.getSessionId(), companyEmployeeUid, employeeUid, sessionId);
        authorizedApi.getUserInfo(body, body.getRequestType()).enqueue(callback);
    }

    /**
     * This overload has six parameters and the other has five, so Java tells them apart by count.
     */
    @Override
    public Response<CreateMileageResponse> synchronizedCreateMileage(List<Trip> trips, String companyUid, String companyEmployeUid, int status, String employeeUid, String dateRange) throws Exception {
        // This uses the nine-argument constructor: dateRange takes the second slot, where the
        // other overload passes employeeId, and companyEmployeUid is added after companyUid.
        CreateMileageBody body = new CreateMileageBody(employeeUid, dateRange, trips, companyUid, companyEmployeUid, status, UserType.user, authManager.getSessionId(), "");
        return authorizedApi.createMileage(body, body.getRequestType()).execute();
    }
}
