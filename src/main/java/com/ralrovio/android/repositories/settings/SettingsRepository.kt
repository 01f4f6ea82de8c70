/*
 * Wraps settings-related REST calls so callers receive the response body directly or get an
 * exception, and refreshes locally stored user data from the server. Most methods run a restClient
 * Deferred inside safeApiCall, returning Result.Success data and throwing the exception carried by
 * Result.Error. updateUser fetches user info first and only then writes its parts through
 * dataManager, finishing with the dimension values.
 */
package com.ralrovio.android.repositories.settings

import com.ralrovio.android.dashboards.settings.time.WorkingDay
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileAttachBody
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileDataBody
import com.ralrovio.android.model.objects.DimensionValueType
import com.ralrovio.android.repositories.BaseRepository
import com.ralrovio.android.repositories.Result

class SettingsRepository: BaseRepository() {

    /**
     * Used only by updateUser; because errors are rethrown, a failed fetch aborts updateUser
     * before any local data is written.
     */
    private suspend fun getUserInfo(companyUid: String?, employeeUid: String?, userUid: String?) = when (val result = safeApiCall { restClient.getUserInfoAsync(companyUid, employeeUid, userUid).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    suspend fun getSetupApprovers() = when (val result = safeApiCall { restClient.getSetupApproversAsync("", null).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    suspend fun saveWorkingHours(workingDays: List<WorkingDay>, companyUid: String?, employeeUid: String?) = when (val result = safeApiCall { restClient.setSTDWorkWeekAsync(workingDays, companyUid, employeeUid).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    suspend fun setOutOfOffice(type: Int, startDate: String?, endDate: String?, message: String?) = when (
        val result = safeApiCall { restClient.setOutOfOfficeAsync("", type, startDate, endDate, message).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    suspend fun setProfileAttach(setProfileAttachBody: SetProfileAttachBody) = when (
        val result = safeApiCall {restClient.setProfileAttachAsync(setProfileAttachBody).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    suspend fun setProfileData(setProfileAttachBody: SetProfileDataBody) = when (
        val result = safeApiCall {restClient.setProfileDataAsync(setProfileAttachBody).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }

    /**
     * filepath is passed as the companyUid argument and employee as employeeUid, while userUid is
     * always null.
     */
    suspend fun updateUser(filepath: String? = null, employee: String? = null) {
        val resultBody = getUserInfo(filepath, employee, null)
        val user = resultBody.user
        val employeeUid = user.employeeId
        dataManager.checkAndUpdatedDashboardConfig(user, true)
        dataManager.saveCars(user.cars, employeeUid)
        dataManager.saveImageLinks(user.imageLinks, employeeUid)
        dataManager.saveMembers(user.approverEmplList, employeeUid)
        // A null or empty list is skipped, so the rows already stored for that kind stay
        // untouched; cars, image links and members above are saved without this check.
        user.companies?.let { if(it.isNotEmpty()) dataManager.deleteAndSaveCompanies(it, employeeUid) }
        user.extraHoursList?.let { if(it.isNotEmpty()) dataManager.deleteAndSaveExtraHours(it, employeeUid) }
        user.perDiemList?.let { if(it.isNotEmpty()) dataManager.deleteAndSavePerDiemList(it, employeeUid) }
        user.perDiemListDayTrip?.let { if(it.isNotEmpty()) dataManager.deleteAndSavePerDiemListDT(it, employeeUid) }
        user.secretaryEmplList?.let { if(it.isNotEmpty()) dataManager.deleteAndSaveSecretaryUsers(it, employeeUid) }
        // Runs after all list replacements, so a failure in any earlier dataManager call leaves
        // the user record unsaved.
        dataManager.saveUser(user)
        val dimValues = user.dimensionValues
        // Only the exact value 1 selects employeeId; 0, 2 or any other value stores the dimension
        // values under homeEms instead.
        val ownerUid = if (user.enableFilteredDim == 1) user.employeeId else user.homeEms
        dataManager.saveLSDimValues(dimValues, DimensionValueType.TEMP, ownerUid)
    }

    /**
     * Company and employee uids are read from dataManager when the call is made; the three
     * password strings are forwarded without any local comparison.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String, confirmNewPassword: String) = when (
        val result = safeApiCall {restClient.changePasswordAsync(
            dataManager.companyUid, dataManager.employeeUid, currentPassword, newPassword, confirmNewPassword).await()}) {
        is Result.Success -> result.data
        is Result.Error -> throw result.exception
    }
}
