/*
 * Base for weekly time report presenters. It holds the report's date range from the extras, the
 * current user, the loaded transactions and the report's approval state. loadTransactions fetches
 * the transactions for that range and replaces the list and the approval history, report id and
 * decline reason, which subclasses read afterwards. createWTRTransactions passes new entries
 * straight to the repository. selectedUser and selectedUserFilePath derive their values from
 * whether a user is selected and from the user type.
 */
package com.ralrovio.android.transactions.weeklyreport

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.UserType
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry
import com.ralrovio.android.presenter.BaseState
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.weeklyreport.WeeklyReportRepository
import com.ralrovio.android.view.IView
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale

abstract class BaseWTRPresenter<V : IView, S : BaseState> (applicationContext: Context, extras: Bundle?) : CoroutineScopePresenter<V, S>(applicationContext) {

    protected var approvalHistory: ApprovalHistory? = null
    protected var reportId: String? = null
    protected var declineReason: String? = null
    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

    protected var weeklyReportRepository: WeeklyReportRepository = WeeklyReportRepository()

    /**
     * If the extras are null or lack these keys, the dates stay null and loadTransactions returns
     * without a request.
     */
    protected var dateFrom: String? = extras?.getString("extra_date_from")
    protected var dateTo: String? = extras?.getString("extra_date_to")

    protected var userType: UserType = UserType.user

    protected val user: User = dataManager.user
    protected val transactions: MutableList<Transaction> = mutableListOf()

    protected suspend fun loadTransactions(reportId: String? = null) {
        // Both dates must be non-empty. Otherwise nothing changes and no error is reported.
        if (TextUtils.isEmpty(dateFrom) || TextUtils.isEmpty(dateTo)) {
            return
        }

        try {
            val response = weeklyReportRepository.getTransactionsByTF(dateFrom!!, dateTo!!, reportId = reportId)
            // The list and fields are replaced only after a response arrives, so a failed request
            // leaves the earlier values in place.
            transactions.clear()
            transactions.addAll(response.transactionList)
            this.approvalHistory = response.approvalHistory
            this.reportId = response.reportId
            this.declineReason = response.declineReason
        } catch (e: Exception) {
            // Any exception from the request goes to handleRequestFailed instead of reaching the
            // caller.
            handleRequestFailed(e)
        }
    }

    suspend fun createWTRTransactions(
        appRequestId: String,
        registrations: List<WeeklyTimeReportEntry>,
        transactionStatus: Int,
        userType: UserType,
        filepath: String?,
        employee: String?
    ) {
        weeklyReportRepository.createWTRTransactions(appRequestId, registrations, transactionStatus, userType, filepath, employee)
    }

    protected fun getHashString(input: String): String {
        val bytes = input.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256 digest yields
        // a 64-character string. A byte of -1, for example, becomes "ff".
        return digest.fold("", { str, it -> str + "%02x".format(it) })
    }

    protected open val selectedUser: String? get() {
        // The employeeId is returned only while a user is selected. Otherwise the value is null.
        return if (dataManager.isUserSelected) user.employeeId else null
    }

    protected open val selectedUserFilePath: String? get() {
        // Either an approver or a selected user gets the homeEms path.
        if (userType == UserType.approver || dataManager.isUserSelected) {
            return user.homeEms
        } else {
            return null
        }
    }
}
