/*
 * Declares the app's asynchronous network operations as one contract, with no state or call order
 * of its own. Each method returns a coroutine Deferred wrapping a Retrofit Response, so callers
 * await it and then check the HTTP status before reading the body, which may be null on failure.
 * Many methods take nullable filepath and employee strings alongside their own arguments. The
 * @Throws annotations make IOException a checked exception for Java callers.
 */
package com.ralrovio.android.model

import com.ralrovio.android.dashboards.settings.time.WorkingDay
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileAttachBody
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileDataBody
import com.ralrovio.android.model.network.responses.DetailTransactionResponse
import com.ralrovio.android.model.network.responses.DimensionValuesResponse
import com.ralrovio.android.model.network.responses.RegisterUserResponse
import com.ralrovio.android.model.network.responses.SetupApproversResponse
import com.ralrovio.android.model.network.responses.TransactionListResponse
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse
import com.ralrovio.android.model.network.responses.settings.ChangePasswordResponse
import com.ralrovio.android.model.network.responses.settings.OutOfOfficeResponse
import com.ralrovio.android.model.network.responses.settings.SetProfileAttachResponse
import com.ralrovio.android.model.network.responses.settings.SetProfileDataResponse
import com.ralrovio.android.model.network.responses.settings.SetSTDWorkWeekResponse
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse
import com.ralrovio.android.model.objects.UserType
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import retrofit2.Response

/**
 * Implementations must provide all fourteen methods, because none has a default body.
 */
interface DeferredRestClient {

    /**
     * The interface does not check that the two new-password values match.
     */
    @Throws(IOException::class)
    fun changePasswordAsync(companyUid: String, employeeUid: String, password: String, newPassword: String, newPasswordConfirm: String): Deferred<Response<ChangePasswordResponse>>

    @Throws(IOException::class)
    fun createTimeAsync(appRequestId: String, registrations: List<@JvmSuppressWildcards WeeklyTimeReportEntry>, transactionStatus: Int, userType: UserType, filepath: String?, employee: String?): Deferred<Response<CreateTimeResponse>>

    @Throws(IOException::class)
    fun getDetailTransactionAsync(transactionId: String?, transactionType: Int, filePath: String?): Deferred<Response<DetailTransactionResponse>>

    @Throws(IOException::class)
    fun getSetupApproversAsync(setupLastSyncDateTimeUtc: String, filePath: String?): Deferred<Response<SetupApproversResponse>>

    /**
     * Paging is given by two separate Ints, skip and startIndex, which the implementation
     * combines.
     */
    @Throws(IOException::class)
    fun getTimeTransactionsAsync(filepath: String?, employee: String?, status: String, skip: Int, startIndex: Int): Deferred<Response<TransactionListResponse>>

    /**
     * Both date bounds are nullable strings, so one or both may be omitted; their format is set by
     * the implementation.
     */
    @Throws(IOException::class)
    fun getTransactionsByDFAsync(filepath: String?, employee: String?, status: String, fromDate: String?, toDate: String?, filter: String, reportId: String?): Deferred<Response<TransactionListTTFResponse>>

    @Throws(IOException::class)
    fun getUserInfoAsync(filepath: String?, employee: String?, buildNew: String?): Deferred<Response<UserInfoResponse>>

    @Throws(IOException::class)
    fun registerNgoUserAsync(devLanguage: String, companyId: String?, homeEms: String?, firstName: String, lastName: String, email: String, phone: String): Deferred<Response<RegisterUserResponse>>

    @Throws(IOException::class)
    fun searchDimValuesAsync(dimLevel: String, depend: String, account: String, searchQuery: String, filePath: String?, employee: String?): Deferred<Response<DimensionValuesResponse>>

    @Throws(IOException::class)
    fun setOutOfOfficeAsync(setupLastSyncDateTimeUtc: String, oooActivate: Int, oooStartDate: String?, oooEndDate: String?, oooApprover: String?): Deferred<Response<OutOfOfficeResponse>>

    /**
     * Takes a prebuilt request body object instead of separate fields, so callers assemble
     * SetProfileAttachBody first.
     */
    @Throws(IOException::class)
    fun setProfileAttachAsync(setProfileAttachBody: SetProfileAttachBody): Deferred<Response<SetProfileAttachResponse>>

    /**
     * Like setProfileAttachAsync, takes a single prebuilt SetProfileDataBody.
     */
    @Throws(IOException::class)
    fun setProfileDataAsync(setProfileDataBody: SetProfileDataBody): Deferred<Response<SetProfileDataResponse>>

    @Throws(IOException::class)
    fun setSTDWorkWeekAsync(workingDays: List<WorkingDay>, filepath: String?, employee: String?): Deferred<Response<SetSTDWorkWeekResponse>>

    /**
     * The defaults apply only to Kotlin callers going through this interface, so Java callers must
     * pass all seven arguments, and overrides cannot redeclare them. bundleId must be a
     * java.util.ArrayList, so a read-only List has to be copied into one first.
     */
    @Throws(IOException::class)
    fun submitWTRAsync(reportId: String, bundleId: ArrayList<String>, transactionStatus: Int, reason: String? = null, userType: UserType? = null, filepath: String? = null, employee: String? = null): Deferred<Response<SubmitWTRResponse>>

}
