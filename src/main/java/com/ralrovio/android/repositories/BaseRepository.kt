/*
 * Base class for repositories that gets its data manager and REST client injected on construction.
 * safeApiCall runs a suspending Retrofit call and maps it to Result by checking the HTTP status,
 * then whether a body exists, then the body's errorCode.
 */
package com.ralrovio.android.repositories

import android.text.TextUtils
import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.model.DataApi
import com.ralrovio.android.model.RestClient
import com.ralrovio.android.model.network.exceptions.ServerException
import com.ralrovio.android.model.network.responses.IResponse
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import javax.inject.Inject

open class BaseRepository {

    @Inject
    lateinit var dataManager: DataApi

    @Inject
    lateinit var restClient: RestClient

    /**
     * Runs in the base constructor, so subclass initializers can already use the injected fields.
     */
    init {
        RalrovioApplication.getAppComponent().inject(this)
    }

    suspend fun <T : IResponse> safeApiCall(call: suspend () -> Response<T>): Result<T> {
        // An exception thrown by the call itself propagates out rather than becoming Result.Error.
        val response = call()
        if (!response.isSuccessful) {
            return Result.Error(HttpException(response))
        }

        val body = response.body()
        if (body == null) {
            return Result.Error(IOException())
        } else {
            // Only the exact string "OK" counts as success.
            return if (body.errorCode == "OK") {
                Result.Success(body)
            } else {
                val errorSet = ArrayList<String>()
                if (!TextUtils.isEmpty(body.errorList)) {
                    // Splits on commas with surrounding whitespace, so "A , B,C" gives [A, B, C];
                    // an empty list adds nothing.
                    errorSet.addAll(body.errorList.split(Regex("\\s*,\\s*")))
                }
                // toInt throws NumberFormatException if the code is not numeric.
                Result.Error(ServerException(body.errorCode.toInt(), errorSet, body.errorMsg))
            }
        }
    }
}
