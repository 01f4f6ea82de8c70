/*
 * Builds the title and description for a notification type and posts them to LiveData that the
 * fragment observes. Only PROFILE yields text; any other type, or null, posts null to both.
 */
package com.ralrovio.android.notification

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ralrovio.android.R
import com.ralrovio.android.viewmodel.BaseViewModel

class UserNotificationViewModel(application: Application) : BaseViewModel(application) {
	val titleLiveData = MutableLiveData<String>()
	val descriptionLiveData = MutableLiveData<String>()

	fun prepareData(type: NotificationType?) {
		val title = if (type == NotificationType.PROFILE) {
			val name = dataManager.mainUser.name
			// split always returns at least one element, so names[0] exists: "A B" gives "A", and
			// an empty name gives "".
			val names = name.split(" ")
			val firstName = if (names.isNotEmpty()) names[0] else ""
			getString(R.string.profile_notification_title, firstName)
		} else {
			null
		}
		// postValue can be called from any thread, and the value reaches observers on the main
		// thread.
		titleLiveData.postValue(title)
		val description = if (type == NotificationType.PROFILE) {
			getString(R.string.profile_notification_description)
		} else {
			null
		}
		descriptionLiveData.postValue(description)
	}
}
