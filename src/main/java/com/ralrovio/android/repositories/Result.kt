/*
 * The outcome of an API call: Success holds data, and Error holds an exception.
 */
package com.ralrovio.android.repositories

sealed class Result<out T> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
