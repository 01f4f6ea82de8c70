/*
 * Shows a notification screen whose kind travels as an enum name in the arguments bundle.
 * newInstance writes that name, onCreate reads it back, onViewCreated binds the views and adds an
 * OK button only for PROFILE, and onResume asks the view model to build the texts.
 * subscribeToModels then pushes those texts into the two text views. The hosting activity must
 * implement NotificationFragmentListener, which is checked on attach and receives the OK click.
 */
package com.ralrovio.android.notification

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.ralrovio.android.R
import com.ralrovio.android.view.base.BaseSupportVMFragment
import com.ralrovio.android.views.transaction.TransactionButtonsLayout

class UserNotificationFragment : BaseSupportVMFragment<UserNotificationViewModel>() {
	private lateinit var titleTv: TextView
	private lateinit var descriptionTv: TextView
	private lateinit var buttonsLayout: TransactionButtonsLayout
	/**
	 * Stays null when there are no arguments or no type key, so no button is added and the view
	 * model receives null.
	 */
	private var type: NotificationType? = null

	private lateinit var fragmentListener: NotificationFragmentListener
	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		// A host that does not implement the listener fails here at attach time rather than later
		// at the first OK click.
		fragmentListener = try {
			activity as NotificationFragmentListener
		} catch (e: ClassCastException) {
			throw ClassCastException("$activity must implement MenuFragmentListener")
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (arguments != null) {
			val typeStr = requireArguments().getString("extra_notification_type")
			if (typeStr != null) {
				// valueOf throws IllegalArgumentException for a name outside NotificationType;
				// newInstance writes type.name, so its arguments always round-trip.
				type = NotificationType.valueOf(typeStr)
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_user_notification, container, false)
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so the texts are rebuilt each time the screen returns to the
		// foreground.
		viewModel.prepareData(type)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		titleTv = view.findViewById(R.id.title_tv)
		descriptionTv = view.findViewById(R.id.description_tv)
		buttonsLayout = view.findViewById(R.id.buttons_layout)
		if (type == NotificationType.PROFILE) {
			val okText = requireContext().getString(R.string.ok)
			buttonsLayout.addButton(okText, R.color.white, R.color.buttonPrimary, {
				fragmentListener.onNotificationOkClick(type)
			})
		}
	}

	override fun subscribeToModels() {
		viewModel.titleLiveData.observe(viewLifecycleOwner, { title -> titleTv.text = title })
		viewModel.descriptionLiveData.observe(viewLifecycleOwner, { description -> descriptionTv.text = description })
	}

	override fun createViewModel(): UserNotificationViewModel {
		return ViewModelProvider(this).get(UserNotificationViewModel::class.java)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// For a non-Activity context the listener stays uninitialized, and an OK click would then
		// throw UninitializedPropertyAccessException.
		if (context is Activity) {
			fragmentListener = try {
				context as NotificationFragmentListener
			} catch (e: ClassCastException) {
				throw ClassCastException("$context must implement MenuFragmentListener")
			}
		}
	}

	companion object {
		fun newInstance(type: NotificationType): UserNotificationFragment {
			val fragment = UserNotificationFragment()
			val args = Bundle()
			args.putString("extra_notification_type", type.name)
			fragment.arguments = args
			return fragment
		}
	}
}
