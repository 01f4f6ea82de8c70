package com.ralrovio.android.notification

/**
 * The host of UserNotificationFragment: told which button closed the notice.
 */
interface NotificationFragmentListener {

	fun onNotificationOkClick(type: NotificationType?)

	fun onNotificationCancelClick(type: NotificationType?)
}
