/*
 * Holds one user-facing text and whether it reports an error.
 */
package com.ralrovio.android.viewmodel

data class Message(val message: String, val error: Boolean)
