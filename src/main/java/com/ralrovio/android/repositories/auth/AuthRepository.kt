/*
 * Registers a user through the shared REST client and turns the wrapped API result into either the
 * response or a thrown exception.
 */
package com.ralrovio.android.repositories.auth

import com.ralrovio.android.model.network.responses.RegisterUserResponse
import com.ralrovio.android.repositories.BaseRepository
import com.ralrovio.android.repositories.Result

open class AuthRepository : BaseRepository() {
    suspend fun registerNgoUser(userFullName: String, username: String?, mobile: String?, email:String, provider: String, providerUserId: String, providerAccessToken: String): RegisterUserResponse {
        // safeApiCall wraps the awaited request, and an Error result is rethrown, so callers must
        // catch failures themselves.
        return when(val call = safeApiCall({ restClient.registerNgoUserAsync(userFullName, username, mobile, email, provider, providerUserId, providerAccessToken).await() })) {
            is Result.Success -> call.data
            is Result.Error -> throw call.exception
        }
    }
}
