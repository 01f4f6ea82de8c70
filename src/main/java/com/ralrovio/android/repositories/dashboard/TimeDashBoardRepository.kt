/*
 * Fetches time transactions for the selected user from the local database or the REST client,
 * reusing selected-user helpers from the transaction repository. Remote calls return the unwrapped
 * data on success and throw the wrapped exception on error.
 */
package com.ralrovio.android.repositories.dashboard

import com.ralrovio.android.model.network.responses.TransactionListResponse
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.repositories.Result
import com.ralrovio.android.repositories.transaction.TransactionRepository

class TimeDashBoardRepository : TransactionRepository() {
    /**
     * Reads cached rows keyed by the logged-in user's employee id, without a network call.
     */
    fun getLocalTransactions(): List<Transaction>? {
        return dataManager.loadTimeFromDB(dataManager.user.employeeId)
    }

    suspend fun getTransactionsByTF(startDate: String?, endDate: String?, timeframe: String = "Weekly"): TransactionListTTFResponse {
        // Timeframe defaults to Weekly, and the literal "3;" and null arguments are sent
        // unchanged.
        return when(val call = safeApiCall({ restClient.getTransactionsByDFAsync(getSelectedUserFilePath(), getSelectedUser(), timeframe, startDate, endDate, "3;", null).await() })) {
            is Result.Success -> call.data
            is Result.Error -> throw call.exception
        }
    }

    suspend fun loadTransactions(page: Int, pageSize: Int): TransactionListResponse {
        return when(val call = safeApiCall({ restClient.getTimeTransactionsAsync(getSelectedUserFilePath(), getSelectedUser(), "", page, pageSize).await() })) {
            is Result.Success -> call.data
            is Result.Error -> throw call.exception
        }
    }
}
