/*
 * Wraps three weekly time report calls on the inherited restClient: submitting groups, listing
 * transactions for a period, and creating entries. Each one awaits the async call inside
 * safeApiCall and unwraps the Result. Success returns the response, and an error rethrows the
 * captured exception, so callers must catch failures. Only the listing call reads the selected
 * user through the inherited helpers. The other two take the employee and file path from their
 * callers.
 */
package com.ralrovio.android.repositories.weeklyreport

import com.ralrovio.android.model.network.responses.time.CreateTimeResponse
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse
import com.ralrovio.android.model.objects.UserType
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry
import com.ralrovio.android.repositories.Result
import com.ralrovio.android.repositories.transaction.TransactionRepository

class WeeklyReportRepository : TransactionRepository() {

    suspend fun submitWTRTransactions(
        employeeId: String,
        groupIds: ArrayList<String>,
        filterType: Int,
        approverID: String? = null,
        user: UserType? = null,
        remark: String? = null,
        rejId: String? = null
    ): SubmitWTRResponse =
        when (val result = safeApiCall {
            // approverID, user, remark and rejId default to null and reach the REST call
            // unchanged, in this order.
            restClient.submitWTRAsync(employeeId, groupIds, filterType,approverID, user,remark, rejId).await()
        }) {
            is Result.Success -> result.data
            is Result.Error -> throw result.exception
        }

    /**
     * filterType defaults to "Weekly"; null dates and report id are passed on as they are.
     */
    suspend fun getTransactionsByTF(
        startDate: String?,
        endDate: String?,
        filterType: String = "Weekly",
        reportId: String? = null
    ): TransactionListTTFResponse =
        when (val result = safeApiCall {
            // Sends the selected user's homeEms and employeeId, both null when no user is
            // selected, together with the fixed "3;" argument.
            restClient.getTransactionsByDFAsync(
                getSelectedUserFilePath(),
                getSelectedUser(),
                filterType, startDate, endDate, "3;", reportId
            ).await()
        }) {
            is Result.Success -> result.data
            is Result.Error -> throw result.exception
        }

    suspend fun createWTRTransactions(
        employeeID: String,
        list: List<WeeklyTimeReportEntry>,
        filterType: Int,
        user: UserType,
        userFilePath: String?,
        rejId: String?
    ): CreateTimeResponse =
        when (val result = safeApiCall {
            // userFilePath comes from the caller here rather than from the selected user, unlike
            // in getTransactionsByTF.
            restClient.createTimeAsync(
                employeeID,
                list,
                filterType,
                user,
                userFilePath,
                rejId
            ).await()
        }) {
            is Result.Success -> result.data
            is Result.Error -> throw result.exception
        }
}
