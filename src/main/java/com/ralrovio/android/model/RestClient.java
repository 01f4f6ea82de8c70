/*
 * Declares the app's network operations as one contract, on top of what DeferredRestClient already
 * requires. Most operations come in two shapes: a void method that hands its outcome to a Retrofit
 * Callback or to the project's BaseCallback, and a twin that returns the Retrofit Response itself
 * and declares IOException or Exception, so its result exists when the call returns. Some methods
 * take login and password on every call. Others take no credential parameters at all.
 * createAthorizedApi and setSessionId are the members that accept an authorization string or a
 * session id outside any single request.
 */
package com.ralrovio.android.model;

import com.ralrovio.android.model.network.callback.BaseCallback;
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
import com.ralrovio.android.model.network.responses.sso.ExchangeTokenResponse;
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse;
import com.ralrovio.android.model.network.responses.unit.CreateUnitResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetNotExportedResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetUnsettledResponse;
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because it extends DeferredRestClient, an implementation must supply that interface's members as
 * well, and callers can reach both sets through one reference.
 */
public interface RestClient extends DeferredRestClient {
    /**
     * The callback sits between the password and demoType rather than first, so positional calls
     * must keep this order. registerSingleUser below adds companyId and country before its
     * callback.
     */
    void registerDemoUser(String firstName, String lastName, String email, String password, Callback<RegisterUserResponse> callback, String demoType);

    void registerSingleUser(String firstName, String lastName, String email, String password, String companyId, String country, Callback<RegisterUserResponse> callback, String demoType);

    /**
     * It is the only method here that both takes a Callback and returns the Retrofit Call. The
     * returned Call gives the caller a handle to cancel or inspect this one request, while the
     * Callback still receives the result. page and pageSize choose the slice of the list and
     * filter narrows it.
     */
    Call<TransactionListResponse> getTransactionList(Callback<TransactionListResponse> callback, String login, String password, String companyId, int page, int pageSize, String filter);

    /**
     * Its blocking twin declares the broad Exception rather than IOException, so a caller must
     * catch Exception even though only I/O failures are typical of Retrofit's execute path.
     */
    Response<TransactionListResponse> getSynchronizedTransactionList(String login, String password, String companyId, int page, int pageSize, String filter) throws Exception;

    /**
     * It returns nothing and takes no callback, so a caller learns of its effect only through
     * later requests, not from a result. isNewConnection is passed alongside the authorization
     * string.
     */
    void createAthorizedApi(String authorization, boolean isNewConnection);

    /**
     * There are two overloads. This one carries no credentials, and the next adds login and
     * password in the middle. With five arguments the credential form is chosen, and with three
     * this one is.
     */
    void getUserInfo(Callback<UserInfoResponse> callback, String language, String supportText);

    void getUserInfo(Callback<UserInfoResponse> callback, String login, String password, String language, String supportText);

    void updateAuthorizer(Callback<UpdateAuthorizerResponse> callback, int userId, String comment, boolean isApproved, String language, String supportText);

    void getDetailTransaction(Callback<DetailTransactionResponse> callback, String login, int transactionId, String companyId);

    /**
     * Unlike getDetailTransaction above, this returns the Response directly. The caller must check
     * Response.isSuccessful before trusting body(), because HTTP errors arrive as a Response, not
     * as an IOException.
     */
    Response<DetailTransactionResponse> synchronizedGetDetailTransaction(String login, int transactionId, String companyId) throws IOException;

    Response<GetWidgetTransactionResponse> synchronizedGetWidgetTransaction() throws IOException;

    /**
     * getSessionIdAsync returns the Response itself and declares IOException, the same shape as
     * the other returning methods, whatever its suffix suggests. The void form above delivers the
     * same SessionIdResponse to its callback instead.
     */
    void getSessionId(String login, String password, String version, Callback<SessionIdResponse> callback, String userType, boolean isFirstTime);
    Response<SessionIdResponse> getSessionIdAsync(String login, String password, String version, String userType, boolean isFirstTime) throws IOException;

    Response<UserInfoResponse> loadUserInfo(String login, String password, String userType, String supportText) throws IOException;

    void clearAuthManager();

    /**
     * The two overloads differ in more than the callback: only the returning form takes
     * supportText. Code that switches between them must supply or drop that argument.
     */
    void getDimensionValues(Callback<DimensionValuesResponse> callback, String dimensionCode, String codeValue);

    Response<DimensionValuesResponse> getDimensionValues(String dimensionCode, String codeValue, String supportText) throws IOException;

    /**
     * The overloads share login and password and differ only in the leading Callback. The compiler
     * picks the returning form when the call has two String arguments.
     */
    void getCountries(Callback<SetupCountriesResponse> callback, String login, String password);

    Response<SetupCountriesResponse> getCountries(String login, String password) throws IOException;

    void getSetupCategories(Callback<SetupCategoriesResponse> callback, String login, String companyId);

    Response<SetupCategoriesResponse> getSetupCategories(String login, String companyId) throws IOException;

    void getNewPassword(Callback<NewPasswordResponse> callback, String email, String supportText);

    /**
     * Both routing requests report through DirectionsResponse. The second adds exactly one
     * waypoint between its first and last address. As in getCountrySolutions, the callback comes
     * last rather than first.
     */
    void getDirectionsFromGoogle(String origin, String destination, Callback<DirectionsResponse> callback);

    void getDirectionsViaFromGoogle(String firstAddress, String waypoint, String lastAddress, Callback<DirectionsResponse> callback);

    void ssoLogin(String token, Callback<ExchangeTokenResponse> callback);

    void setSessionId(String sessionId);

    /**
     * approveTransaction and declineTransaction share their leading arguments. Decline also takes
     * firstName before supportText, so the two calls cannot simply swap method names.
     */
    void approveTransaction(Callback<ApproveTransactionResponse> callback, String userId, String comment, int transactionId, String supportText);

    void declineTransaction(Callback<DeclineTransactionResponse> callback, String userId, String comment, int transactionId, String firstName, String supportText);

    void getApproval(Callback<GetApprovalResponse> callback, String companyId, String companyName, int transactionId);

    void getByEmployees(Callback<GetByEmployeesResponse> callback, String userId, String supportText);

    void getApprovals(Callback<GetApprovalsResponse> callback, String userId, String companyId, String companyName, String userInfo, String supportText);

    void getByCategories(Callback<GetByCategoriesResponse> callback, String userId, String supportText);

    void getSetupCompanies(Callback<GetSetupCompaniesResponse> callback, String userId, String companyName, String supportText);

    Response<GetSetupCompaniesResponse> getSetupCompanies(String userId, String companyName, String supportText) throws IOException;

    /**
     * A batch of ApproveAllItem entries is answered with the same ApproveTransactionResponse type
     * used for a single approval. fromCompanies is passed as a String, not as a list.
     */
    void approveAllTransaction(Callback<ApproveTransactionResponse> callback, String userId, ArrayList<ApproveAllItem> transactions, String fromCompanies);

    /**
     * flgSend is an int and step a String. emailUser and email are separate arguments, so the
     * account's address and the address written to the subscription may differ.
     */
    void updateSubscription(
            Callback<SubscriptionResponse> callback,
            String emailUser,
            int flgSend,
            String step,
            String email,
            String supportText);

    /**
     * The callback create methods take a UserType, while their returning twins
     * (synchronizedCreateCapture, synchronizedCreateUnit, synchronizedCreateTime,
     * synchronizedCreatePerDiem) take none. Moving a call from one form to the other therefore
     * drops or adds that argument.
     */
    void createCapture(Callback<CreateCaptureResponse> callback,
                       RegistrationCapture requestBody,
                       int status,
                       UserType userType,
                       String login,
                       String supportText);

    /**
     * Every returning create method, and getSynchronizedTransactionList, declares Exception. The
     * setup and detail readers declare only IOException, so the catch clauses differ between the
     * two groups.
     */
    Response<CreateCaptureResponse> synchronizedCreateCapture(RegistrationCapture requestBody,
                                                              int status,
                                                              String login,
                                                              String supportText) throws Exception;

    /**
     * Callback types are mixed among the writers. createCapture, createMileage and createPerDiem
     * take Retrofit's Callback. createExpenseReport, createUnit, createTime, createInvoice and
     * generateReport take BaseCallback. A caller must build the matching kind.
     */
    void createExpenseReport(BaseCallback<CreateExpenseReportResponse> callback,
                             RegistrationExpenseReport requestBody,
                             int status,
                             String login,
                             String supportText);

    /**
     * Unlike the create methods, it has no status argument and takes companyId, and it has no
     * returning twin in this interface.
     */
    void generateReport(BaseCallback<GenerateReportResponse> callback, ReportInfo reportInfo, String login, String companyId);

    Response<CreateExpenseReportResponse> synchronizedCreateExpReport(RegistrationExpenseReport requestBod,
                                                                      int status,
                                                                      String login,
                                                                      String supportText) throws Exception;

    void createUnit(BaseCallback<CreateUnitResponse> callback,
                    RegistrationUnit requestBody,
                    int status,
                    UserType userType,
                    String login,
                    String supportText);

    Response<CreateUnitResponse> synchronizedCreateUnit(
            RegistrationUnit requestBody,
            int status,
            String login,
            String supportText) throws Exception;

    void createTime(BaseCallback<CreateTimeResponse> callback,
                    RegistrationTime requestBod,
                    int status,
                    UserType userType,
                    String login,
                    String supportText);

    Response<CreateTimeResponse> synchronizedCreateTime(RegistrationTime requestBody,
                                                        int status,
                                                        String login,
                                                        String supportText) throws Exception;

    /**
     * createInvoice and createMileage place login before status and add a trailing language. The
     * other create methods put status before login. Because status is an int, swapping these two
     * arguments fails to compile rather than passing silently.
     */
    void createInvoice(BaseCallback<CreateInvoiceResponse> callback,
                       RegistrationInvoice requestBody,
                       String login,
                       int status,
                       UserType userType,
                       String supportText,
                       String language);

    /**
     * The body is a List of Trip rather than one registration object, so several trips travel in a
     * single request.
     */
    void createMileage(Callback<CreateMileageResponse> callback,
                       List<Trip> requestBody,
                       String login,
                       int status,
                       UserType userType,
                       String supportText,
                       String language);

    /**
     * The two blocking mileage overloads both start with a List of Trip and a String. Java
     * separates them by count and by where the int falls. A call such as (trips, "a", "b", 1, "c",
     * "d") has six arguments and picks this form. (trips, "a", 1, "b", "c") has five and picks the
     * next one.
     */
    Response<CreateMileageResponse> synchronizedCreateMileage(List<Trip> trips,
                                                              String retrofitAuthorization,
                                                              String usernameCapture,
                                                              int passwordCapture,
                                                              String companyId,
                                                              String supportText) throws Exception;

    Response<CreateMileageResponse> synchronizedCreateMileage(List<Trip> trips,
                                                              String login,
                                                              int status,
                                                              String supportText,
                                                              String language) throws Exception;

    void createPerDiem(Callback<CreatePerDiemResponse> callback,
                       RegistrationPerDiem requestBody,
                       int status,
                       UserType userType,
                       String login,
                       String supportText);

    Response<CreatePerDiemResponse> synchronizedCreatePerDiem(RegistrationPerDiem requestBody,
                                                              int status,
                                                              String login,
                                                              String supportText) throws Exception;

    /**
     * getSetupApprovers, getSetupImsAccounts and getSetupSystemAccounts take an explicit
     * accessToken. The other setup readers take login or userId with companyId instead.
     * getSetupApprovers is the only one of these with no returning twin here.
     */
    void getSetupApprovers(Callback<SetupApproversResponse> callback, String accessToken);

    void getSetupCostTypes(Callback<SetupCostTypesResponse> callback, String userId, String companyId);

    Response<SetupCostTypesResponse> getSetupCostTypes(String userId, String companyId) throws IOException;

    void getSetupCurrencies(Callback<SetupCurrenciesResponse> callback, String login, String language);

    Response<SetupCurrenciesResponse> getSetupCurrencies(String login, String language) throws IOException;

    void getSetupDimensions(Callback<SetupDimensionResponse> callback, String login, String companyId);

    Response<SetupDimensionResponse> getSetupDimensions(String login, String companyId) throws IOException;

    void getSetupImsAccounts(Callback<SetupImsAccountsResponse> callback, String accessToken, String userId);

    Response<SetupImsAccountsResponse> getSetupImsAccounts(String accessToken, String userId) throws IOException;

    void getSetupSystemAccounts(Callback<GetSetupSystemAccountsResponse> callback, String accessToken, String userId);

    Response<GetSetupSystemAccountsResponse> getSetupSystemAccounts(String accessToken, String userId) throws IOException;

    void getSetupUnitTypes(Callback<GetSetupUnitTypesResponse> callback, String userId, String companyId);

    Response<GetSetupUnitTypesResponse> getSetupUnitTypes(String userId, String companyId) throws IOException;

    /**
     * The expenses, mileage and time widgets take supportText and an int statusId. The
     * not-exported and unsettled widgets take only the employee and company ids. None of these has
     * a returning twin, unlike synchronizedGetWidgetTransaction.
     */
    void getWidgetExpenses(Callback<GetWidgetExpensesResponse> callback, String employeeId, String companyId, String supportText, int statusId);

    void getWidgetMileage(Callback<GetWidgetMileageResponse> callback, String employeeId, String companyId, String supportText, int statusId);

    void getWidgetTime(Callback<GetWidgetTimeResponse> callback, String employeeId, String companyId, String supportText, int statusId);

    void getWidgetNotExported(Callback<GetWidgetNotExportedResponse> callback, String employeeId, String companyId);

    void getWidgetUnsettled(Callback<GetWidgetUnsettledResponse> callback, String employeeId, String companyId);

    /**
     * The user id is a String and the transaction id an int, the same split used by
     * approveTransaction and declineTransaction.
     */
    void deleteTransaction(Callback<DeleteTransactionResponse> callback, String psvUserId, int psvTransactionId, String supportText);

    /**
     * Here userId is an int and transactionStatusId a String. pullBackTransaction and submitWtr
     * take userId as a String, so callers may need a conversion when moving between these methods.
     */
    void updateTransactionStatus(BaseCallback<UpdateTransactionStatusResponse> callback, String uniqId, int methodId, int userId, String rawText, String transactionStatusId);

    /**
     * It shares its first five argument types with submitWtr but ends with supportUrl instead of
     * firstName. submitWtr also takes a Retrofit Callback rather than a BaseCallback.
     */
    void pullBackTransaction(BaseCallback<PullBackTransactionResponse> callback,
                             String userId,
                             int methodId,
                             String supportText,
                             String transactionStatusId,
                             String supportUrl);

    /**
     * The authorization string is passed on the call itself rather than relying on
     * createAthorizedApi.
     */
    void export(Callback<ExportResponse> callback, String authorization, List<ExportTransaction> transactions);

    /**
     * It takes and returns nothing, so its effect shows only in the requests made after it.
     */
    void updateBaseLink();

    void getCountrySolutions(String authorization, Callback<GetCountrySolutionsResponse> callback, String number);

    void submitWtr(Callback<SubmitWTRResponse> callback, String userId,
                   int methodId,
                   String supportText,
                   String transactionStatusId,
                   String firstName);

    /**
     * It takes no request handle. The Call returned by getTransactionList is the only per-request
     * handle this interface exposes.
     */
    void cancelAllRequests();

    /**
     * It returns the Response directly and declares IOException, taking the same login, password
     * and userType strings as loadUserInfo but no supportText.
     */
    Response<DoUpdateSettingsResponse> checkDoUpdatSettings(String login, String password, String userType) throws IOException;

    /**
     * It answers with the same TransactionListResponse as getTransactionList, but it takes no
     * page, pageSize or filter and returns void. The caller therefore gets no Call to cancel this
     * request individually.
     */
    void getTransactionsFT(Callback<TransactionListResponse> callback, String login, String password, String companyId);
}
