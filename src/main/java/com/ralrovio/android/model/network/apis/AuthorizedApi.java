/*
 * Retrofit service interface in which every method sends an HTTP POST with a typed request body to
 * a relative path taken wholly from the requestType argument, so that string chooses the endpoint
 * and not the Java method. Methods returning Call give a request the caller runs with execute or
 * enqueue. Methods returning Deferred of Response are awaited from coroutines, and an HTTP error
 * status comes back as a Response instead of an exception. Several operations exist in both forms
 * with the same body and response types.
 */
package com.ralrovio.android.model.network.apis;

import com.ralrovio.android.model.network.requestbodies.DeleteTransactionBody;
import com.ralrovio.android.model.network.requestbodies.DoUpdateSettingsBody;
import com.ralrovio.android.model.network.requestbodies.GetDetailTransactionBody;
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
import com.ralrovio.android.model.network.requestbodies.dimensions.GetDimensionValuesBody;
import com.ralrovio.android.model.network.requestbodies.dimensions.GetSetupDimensionBody;
import com.ralrovio.android.model.network.requestbodies.dimensions.SearchDimValuesBody;
import com.ralrovio.android.model.network.requestbodies.expensereport.CreateExpenseReportBody;
import com.ralrovio.android.model.network.requestbodies.ims.GetSetupImsAccountsBody;
import com.ralrovio.android.model.network.requestbodies.invoice.CreateInvoiceBody;
import com.ralrovio.android.model.network.requestbodies.mileage.CreateMileageBody;
import com.ralrovio.android.model.network.requestbodies.perdiem.CreatePerDiemBody;
import com.ralrovio.android.model.network.requestbodies.perdiem.GetSetupPerDiemAddDeductBody;
import com.ralrovio.android.model.network.requestbodies.perdiem.GetSetupPerDiemExtraHoursBody;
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
import com.ralrovio.android.model.network.responses.PullBackTransactionResponse;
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
import com.ralrovio.android.model.network.responses.expensereport.CreateExpenseReportResponse;
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse;
import com.ralrovio.android.model.network.responses.invoice.CreateInvoiceResponse;
import com.ralrovio.android.model.network.responses.mileage.CreateMileageResponse;
import com.ralrovio.android.model.network.responses.perdiem.CreatePerDiemResponse;
import com.ralrovio.android.model.network.responses.perdiem.SetupPerDiemAddDeductResponse;
import com.ralrovio.android.model.network.responses.perdiem.SetupPerDiemExtraHoursResponse;
import com.ralrovio.android.model.network.responses.professional.SubscriptionResponse;
import com.ralrovio.android.model.network.responses.professional.export.ExportResponse;
import com.ralrovio.android.model.network.responses.report.GenerateReportResponse;
import com.ralrovio.android.model.network.responses.settings.ChangePasswordResponse;
import com.ralrovio.android.model.network.responses.settings.OutOfOfficeResponse;
import com.ralrovio.android.model.network.responses.settings.SetProfileAttachResponse;
import com.ralrovio.android.model.network.responses.settings.SetProfileDataResponse;
import com.ralrovio.android.model.network.responses.settings.SetSTDWorkWeekResponse;
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse;
import com.ralrovio.android.model.network.responses.unit.CreateUnitResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetNotExportedResponse;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetUnsettledResponse;
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse;
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The path is only a placeholder, so nothing here ties a body type to an endpoint: the caller must
 * pass the requestType that matches both the body being sent and the response type Retrofit will
 * parse into. The relative path resolves against the Retrofit base URL, which Retrofit requires to
 * end with a slash; a base path of /svc/ with requestType Login gives /svc/Login.
 */
public interface AuthorizedApi {
    /**
     * Awaiting this Deferred suspends until the reply arrives. A connection failure is thrown from
     * await, while a non-2xx status yields a Response whose body is null and whose errorBody holds
     * the server's text.
     */
    @POST("{requestType}")
    Deferred<Response<ChangePasswordResponse>> changePasswordAsync(@Body ChangePasswordBody body, @Path(value = "requestType") String requestType);

    /**
     * Call form of the user info request; getUserInfoAsync below sends the same body type and
     * parses the same response type, so both need the same requestType to reach the same endpoint.
     */
    @POST("{requestType}")
    Call<UserInfoResponse> getUserInfo(@Body GetUserInfoBody body, @Path(value = "requestType") String requestType);

    /**
     * Coroutine twin of getUserInfo; returning Deferred needs a matching call adapter factory on
     * the Retrofit instance, otherwise Retrofit rejects this method when it is first called.
     */
    @POST("{requestType}")
    Deferred<Response<UserInfoResponse>> getUserInfoAsync(@Body GetUserInfoBody body, @Path(value = "requestType") String requestType);

    /**
     * Like every method here, the body passed in is serialized by the converter configured on the
     * Retrofit instance, and the reply is parsed into OutOfOfficeResponse by the same converter.
     */
    @POST("{requestType}")
    Deferred<Response<OutOfOfficeResponse>> setOutOfOfficeAsync(@Body OutOfOfficeBody body, @Path(value = "requestType") String requestType);

    /**
     * requestType is URL-encoded because the Path annotation leaves encoded false, so a value
     * containing a slash is sent as %2F and cannot add extra path segments.
     */
    @POST("{requestType}")
    Deferred<Response<SetProfileDataResponse>> setProfileDataAsync(@Body SetProfileDataBody body, @Path(value = "requestType") String requestType);

    /**
     * Retrofit throws IllegalArgumentException if requestType is null, since a path parameter
     * value must not be null; this holds for every method in the interface.
     */
    @POST("{requestType}")
    Deferred<Response<SetProfileAttachResponse>> setProfileAttachAsync(@Body SetProfileAttachBody body, @Path(value = "requestType") String requestType);

    /**
     * Retrofit also throws if the Body argument is null. This method shares its body and response
     * types with getTransactionList, so the types alone do not restrict results to time entries;
     * what comes back depends on the body contents and the requestType.
     */
    @POST("{requestType}")
    Deferred<Response<TransactionListResponse>> getTimeTransactionsAsync(@Body GetTransactionListBody body, @Path(value = "requestType") String requestType);

    /**
     * Coroutine twin of getDetailTransaction further down, with the same body and response types.
     */
    @POST("{requestType}")
    Deferred<Response<DetailTransactionResponse>> getDetailTransactionAsync(@Body GetDetailTransactionBody body, @Path(value = "requestType") String requestType);

    /**
     * Call form of the approvers setup lookup; getSetupApproversAsync below is its coroutine twin
     * with identical body and response types.
     */
    @POST("{requestType}")
    Call<SetupApproversResponse> getSetupApprovers(@Body SetupApproversBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Deferred<Response<SetupApproversResponse>> getSetupApproversAsync(@Body SetupApproversBody body, @Path(value = "requestType") String requestType);

    /**
     * Returns a Deferred despite having no Async suffix, so it must be awaited in a coroutine and
     * cannot be executed or enqueued like the Call methods. It parses the same
     * DimensionValuesResponse as getCaptureDimensionValues but sends a SearchDimValuesBody.
     */
    @POST("{requestType}")
    Deferred<Response<DimensionValuesResponse>> searchDimValues(@Body SearchDimValuesBody body, @Path(value = "requestType") String requestType);

    /**
     * Parses into TransactionListTTFResponse, unlike the other list methods that use
     * TransactionListResponse, so its results need their own handling.
     */
    @POST("{requestType}")
    Deferred<Response<TransactionListTTFResponse>> getTransactionsByDFAsync(@Body GetTransactionsByDFBody body, @Path(value = "requestType") String requestType);

    /**
     * Sends a CreateWTREntryBody yet parses CreateTimeResponse, the same response type createTime
     * gets from a CreateTimeBody; two different bodies therefore share one result type.
     */
    @POST("{requestType}")
    Deferred<Response<CreateTimeResponse>> createTimeAsync(@Body CreateWTREntryBody body, @Path(value = "requestType") String requestType);

    /**
     * Call form of the WTR submit; submitWTRAsync below sends the same body type and parses the
     * same response type.
     */
    @POST("{requestType}")
    Call<SubmitWTRResponse> submitWTR(@Body SubmitWTREntryBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Deferred<Response<SubmitWTRResponse>> submitWTRAsync(@Body SubmitWTREntryBody body, @Path(value = "requestType") String requestType);

    /**
     * Coroutine-only; this operation has no Call variant in the interface.
     */
    @POST("{requestType}")
    Deferred<Response<SetSTDWorkWeekResponse>> setSTDWorkWeekAsync(@Body SetSTDWorkWeekBody body, @Path(value = "requestType") String requestType);

    /**
     * A Call can be executed or enqueued only once; sending the same request again needs clone, or
     * a fresh call to this method.
     */
    @POST("{requestType}")
    Call<UpdateTransactionStatusResponse> updateTransactionStatus(@Body UpdateTransactionStatusBody body, @Path(value = "requestType") String requestType);

    /**
     * execute blocks the calling thread, so on Android these Call methods are run with enqueue or
     * off the main thread; enqueue delivers its callback on the main thread by default on Android.
     */
    @POST("{requestType}")
    Call<TransactionListResponse> getTransactionList(@Body GetTransactionListBody body, @Path(value = "requestType") String requestType);

    /**
     * The getSetup lookups from here to getSetupImsAccounts each have their own body and response
     * types but the same POST shape, differing only in the requestType passed.
     */
    @POST("{requestType}")
    Call<SetupCurrenciesResponse> getSetupCurrencies(@Body GetSetupCurrenciesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupCountriesResponse> getSetupCountries(@Body GetSetupCountriesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupCategoriesResponse> getSetupCategories(@Body GetSetupCategoriesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupCostTypesResponse> getSetupCostTypes(@Body GetSetupCostTypesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetSetupUnitTypesResponse> getSetupUnitTypes(@Body GetSetupUnitTypesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupDimensionResponse> getSetupDimension(@Body GetSetupDimensionBody body, @Path(value = "requestType") String requestType);

    /**
     * Returns the same DimensionValuesResponse as searchDimValues, but as a Call and with a
     * GetDimensionValuesBody.
     */
    @POST("{requestType}")
    Call<DimensionValuesResponse> getCaptureDimensionValues(@Body GetDimensionValuesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupPerDiemAddDeductResponse> getSetupPerDiemAddDeduct(@Body GetSetupPerDiemAddDeductBody body, @Path(value = "requestType") String requestType);

    /**
     * For a Call, body is null whenever the status is not 2xx, so callers check isSuccessful
     * before reading it.
     */
    @POST("{requestType}")
    Call<GetSetupSystemAccountsResponse> getSetupSystemAccounts(@Body GetSetupSystemAccountsBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetSetupCompaniesResponse> getSetupCompanies(@Body GetSetupCompaniesBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<SetupImsAccountsResponse> getSetupImsAccounts(@Body GetSetupImsAccountsBody body, @Path(value = "requestType") String requestType);

    /**
     * Fetches a single approval; getApprovals further down uses its own body and response types
     * for the plural form.
     */
    @POST("{requestType}")
    Call<GetApprovalResponse> getApproval(@Body GetApprovalBody body, @Path(value = "requestType") String requestType);

    /**
     * Among the create methods from here to createPerDiem, each pairs its own create body with its
     * own response type.
     */
    @POST("{requestType}")
    Call<CreateCaptureResponse> createCapture(@Body CreateCaptureBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<CreateExpenseReportResponse> createExpenseReport(@Body CreateExpenseReportBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<CreateInvoiceResponse> createInvoice(@Body CreateInvoiceBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<CreateMileageResponse> createMileage(@Body CreateMileageBody body, @Path(value = "requestType") String requestType);

    /**
     * A setup lookup despite lacking the get prefix: its body type is
     * GetSetupPerDiemExtraHoursBody.
     */
    @POST("{requestType}")
    Call<SetupPerDiemExtraHoursResponse> setupPerDiemExtraHours(@Body GetSetupPerDiemExtraHoursBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<CreatePerDiemResponse> createPerDiem(@Body CreatePerDiemBody body, @Path(value = "requestType") String requestType);

    /**
     * The returned SessionIdResponse is parsed like any other reply; nothing in this interface
     * stores it.
     */
    @POST("{requestType}")
    Call<SessionIdResponse> getSessionId(@Body GetSessionIdBody body, @Path(value = "requestType") String requestType);

    /**
     * The widget methods from here to getWidgetNotExported each issue one POST per widget and
     * parse a widget-specific response.
     */
    @POST("{requestType}")
    Call<GetWidgetTransactionResponse> getWidgetTransaction(@Body GetWidgetTransactionBody body, @Path(value = "requestType") String requestType);

    /**
     * Shares GetWidgetMonthBody with getWidgetExpenses below; the two differ only in response type
     * and in the requestType the caller passes.
     */
    @POST("{requestType}")
    Call<GetWidgetMileageResponse> getWidgetMileage(@Body GetWidgetMonthBody body, @Path(value = "requestType") String requestType);


    @POST("{requestType}")
    Call<GetWidgetExpensesResponse> getWidgetExpenses(@Body GetWidgetMonthBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetWidgetTimeResponse> getWidgetTime(@Body GetWidgetTimeBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetWidgetUnsettledResponse> getWidgetUnsettled(@Body GetWidgetUnsettledBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetWidgetNotExportedResponse> getWidgetNotExported(@Body GetWidgetNotExportedBody body, @Path(value = "requestType") String requestType);

    /**
     * Call counterpart of createTimeAsync for the response type only: it takes a CreateTimeBody,
     * not a CreateWTREntryBody.
     */
    @POST("{requestType}")
    Call<CreateTimeResponse> createTime(@Body CreateTimeBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<UpdateAuthorizerResponse> updateAuthorizer(@Body UpdateAuthorizerBody body, @Path(value = "requestType") String requestType);

    /**
     * Takes a TransactionsForFrameBody from the export request package but parses the same
     * TransactionListResponse as getTransactionList.
     */
    @POST("{requestType}")
    Call<TransactionListResponse> getTransactionsFT(@Body TransactionsForFrameBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<CreateUnitResponse> createUnit(@Body CreateUnitBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GenerateReportResponse> generateReport(@Body GenerateReportBody body, @Path(value = "requestType") String requestType);

    /**
     * Call twin of getDetailTransactionAsync, with the same body and response types.
     */
    @POST("{requestType}")
    Call<DetailTransactionResponse> getDetailTransaction(@Body GetDetailTransactionBody body, @Path(value = "requestType") String requestType);

    /**
     * Pull-back and delete below each have their own response types, so their results are handled
     * separately from the approval responses.
     */
    @POST("{requestType}")
    Call<PullBackTransactionResponse> pullBackTransaction(@Body PullBackTransactionBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<DeleteTransactionResponse> deleteTransaction(@Body DeleteTransactionBody body, @Path(value = "requestType") String requestType);

    //Approve
    @POST("{requestType}")
    Call<GetByEmployeesResponse> getByEmployees(@Body GetByEmployeesBody body, @Path(value = "requestType") String requestType);

    /**
     * Sibling of getByEmployees above: same POST shape, with category body and response types.
     */
    @POST("{requestType}")
    Call<GetByCategoriesResponse> getByCategories(@Body GetByCategoriesBody body, @Path(value = "requestType") String requestType);

    /**
     * approveTransaction and approveAllTransaction below both parse ApproveTransactionResponse, so
     * one handler can process either reply.
     */
    @POST("{requestType}")
    Call<ApproveTransactionResponse> approveTransaction(@Body ApproveTransactionBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<ApproveTransactionResponse> approveAllTransaction(@Body ApproveAllTransactionBody body, @Path(value = "requestType") String requestType);

    /**
     * Decline has its own response type, separate from the shared approve response.
     */
    @POST("{requestType}")
    Call<DeclineTransactionResponse> declineTransaction(@Body DeclineTransactionBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetApprovalsResponse> getApprovals(@Body GetApprovalsBody body, @Path(value = "requestType") String requestType);

    /**
     * The method name is used as it stands; it sends a DoUpdateSettingsBody and parses a
     * DoUpdateSettingsResponse.
     */
    @POST("{requestType}")
    Call<DoUpdateSettingsResponse> checkDoUpdatSettings(@Body DoUpdateSettingsBody body, @Path(value = "requestType") String requestType);

    //Subscription
    @POST("{requestType}")
    Call<SubscriptionResponse> updateSubscription(@Body SubscriptionBody body, @Path(value = "requestType") String requestType);

    //Export
    @POST("{requestType}")
    Call<ExportResponse> export(@Body ExportBody body, @Path(value = "requestType") String requestType);
}
