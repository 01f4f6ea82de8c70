package com.ralrovio.android.notification

/**
 * The kinds of notice UserNotificationFragment shows; the name travels in the fragment's
 * arguments.
 */
enum class NotificationType {
	PROFILE
}
