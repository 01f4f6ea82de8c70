/*
 * Searches dimension values for the given text and filters, then unwraps BaseRepository's Result
 * so callers get the response directly or a thrown exception.
 */
package com.ralrovio.android.presenter.search

import com.ralrovio.android.model.network.responses.DimensionValuesResponse
import com.ralrovio.android.repositories.BaseRepository
import com.ralrovio.android.repositories.Result

class DimSearchRepository : BaseRepository() {

    suspend fun searchDimValues(searchText: String, dimType: String, sessionId: String, companyCode: String, dimCodeParent: String?, extendedFilter: String?): DimensionValuesResponse {
        // The call is awaited inside safeApiCall's lambda, so its Response gets the status, body
        // and errorCode checks there.
        return when (val result: Result<DimensionValuesResponse> = safeApiCall {
            restClient.searchDimValuesAsync(searchText, dimType, sessionId, companyCode, dimCodeParent, extendedFilter).await()
        }) {
            is Result.Success -> result.data
            is Result.Error -> throw result.exception
        }
    }
}
