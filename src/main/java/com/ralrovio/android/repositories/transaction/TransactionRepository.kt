/*
 * Fetches one transaction's detail from the REST client for a given employee and filter type. The
 * request path comes from the caller or from the selected user held by dataManager. safeApiCall's
 * Result is unwrapped: success returns the data, and an error rethrows its exception.
 */
package com.ralrovio.android.repositories.transaction

import android.text.TextUtils
import com.ralrovio.android.model.network.responses.DetailTransactionResponse
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.repositories.BaseRepository
import com.ralrovio.android.repositories.Result

open class TransactionRepository : BaseRepository() {

    /**
     * Returns null rather than a stale id when dataManager reports no selected user.
     */
    protected fun getSelectedUser(): String? {
        var selectedUserId: String? = null
        if (dataManager.isUserSelected()) {
            selectedUserId = dataManager.user.employeeId
        }
        return selectedUserId
    }

    protected fun getSelectedUserFilePath(): String? {
        var selectedUserFilePath: String? = null
        if (dataManager.isUserSelected()) {
            selectedUserFilePath = dataManager.user.homeEms
        }
        return selectedUserFilePath
    }

    suspend fun loadDetailTransaction(
        employeeId: String,
        filterType: FilterType,
        transactionPath: String?
    ): DetailTransactionResponse {
        var userFilePath: String? = null

        // An Invoice filter with a non-null, non-empty transactionPath sends that path. Any other
        // filter, or an empty path, uses the selected user's homeEms, which is null when no user
        // is selected.
        if (filterType == FilterType.Invoice && !TextUtils.isEmpty(transactionPath)) {
            userFilePath = transactionPath
        } else {
            userFilePath = getSelectedUserFilePath()
        }

        val requestFilePath = userFilePath
        return when (val result = safeApiCall {
            restClient.getDetailTransactionAsync(employeeId, filterType.type, requestFilePath).await()
        }) {
            is Result.Success -> result.data
            is Result.Error -> throw result.exception
        }
    }
}
