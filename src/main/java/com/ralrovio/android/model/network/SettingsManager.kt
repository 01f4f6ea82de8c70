package com.ralrovio.android.model.network

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Every loader wraps its request in async inside coroutineScope. coroutineScope returns only after
 * its children finish, so the returned Deferred is already complete and await does not suspend.
 * Any failure cancels the scope and is thrown by the load call itself, not by await.
 */
class SettingsManager {

    suspend fun loadSession(
        companyId: String,
        userId: String,
        password: String,
        deviceId: String
    ) = coroutineScope {
        // The call awaiting this result waits for the whole session request to finish.
        async {
            getRestClient().getSessionIdAsync(
                companyId,
                userId,
                password,
                deviceId,
                false
            ).parseResponse { it.session }
        }
    }

    suspend fun loadCompanies(companyId: String) = coroutineScope {
        async {
            getRestClient().getCompanies(companyId).parseResponse { it.companies }
        }
    }

    suspend fun loadCostTypes(
        companyId: String,
        jobNumber:String?,
        taskNumber: String?
    ) = coroutineScope {
        async {
            // The whole parsed response is returned as is, with no field picked out.
            getRestClient().getCostTypes(companyId, jobNumber, taskNumber).parseResponse { it }
        }
    }

    suspend fun loadCountries(companyId: String) = coroutineScope {
        async {
            getRestClient().getCountries(companyId).parseResponse { it.countries }
        }
    }

    suspend fun loadCurrencies(companyId: String) = coroutineScope {
        async {
            getRestClient().getCurrencies(companyId).parseResponse { it.currencies }
        }
    }

    suspend fun loadDimensions(companyId: String) = coroutineScope {
        async {
            getRestClient().getDimensions(companyId).parseResponse { it.dimensions }
        }
    }

    suspend fun loadImsAccounts(companyId: String) = coroutineScope {
        async {
            getRestClient().getImsAccounts(companyId).parseResponse { it }
        }
    }

    suspend fun loadCategories(companyId: String) = coroutineScope {
        async {
            getRestClient().getCategories(companyId).parseResponse { it.categories }
        }
    }

    suspend fun loadSystemAccounts(companyId: String) = coroutineScope {
        async {
            getRestClient().getSysAccounts(companyId).parseResponse { it.sysAccounts }
        }
    }

    suspend fun loadUnitTypes(companyId: String, typeCode: String) = coroutineScope {
        async {
            getRestClient().getUnitTypes(companyId, typeCode)
                .parseResponse { it.unitTypes }
        }
    }

    suspend fun loadUserInfo(companyId: String, userId: String) = coroutineScope {
        async {
            getRestClient().getUserInfo(companyId, userId).parseResponse { it.user }
        }
    }

    suspend fun loadDimensionValues(companyId: String, type: String) = coroutineScope {
        async {
                getRestClient().getDimensionValues(companyId, type, null)
                    .parseResponse { it }
            }
        }
}
