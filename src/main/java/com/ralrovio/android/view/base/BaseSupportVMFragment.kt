/*
 * Base fragment that connects a BaseViewModel's progress, message and logout LiveData to the
 * hosting activity, which must implement BaseFragmentListener. onAttach stores the activity as the
 * listener. onActivityCreated then builds the view model through createViewModel, registers the
 * three observers and calls subscribeToModels last. The helper methods forward UI requests to that
 * listener, so they depend on onAttach having run.
 */
package com.ralrovio.android.view.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ralrovio.android.R
import com.ralrovio.android.notification.NotificationType
import com.ralrovio.android.viewmodel.BaseViewModel
import com.ralrovio.android.viewmodel.Message

abstract class BaseSupportVMFragment<T: BaseViewModel>: Fragment() {

    /**
     * Set in onActivityCreated from createViewModel, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: T

    /**
     * Assigned only when the attached context is an Activity, so a context of any other kind
     * leaves it uninitialized.
     */
    private lateinit var fragmentListener: BaseFragmentListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = createViewModel()

        // Bound to viewLifecycleOwner, so delivery stops once the fragment's view is destroyed.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { show ->
            if (show) {
                showProgressFragment()
            } else {
                hideProgressFragment()
            }
        })

        // The error flag routes the text to the error bar, and any other message goes to the info
        // bar.
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer { message ->
            if (message!!.error) {
                showErrorBar(message.message)
            } else {
                showInfoBar(message.message)
            }
        })

        viewModel.logoutLiveData.observe(viewLifecycleOwner, Observer { message ->
            logout(message)
        })

        // This runs after the view model and the base observers exist, so subclasses can use
        // viewModel here.
        subscribeToModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is Activity) {
            try {
                fragmentListener = activity as BaseFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement BaseFragmentListener")
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A failed cast is rethrown with a message that names the host lacking
        // BaseFragmentListener.
        if (context is Activity) {
            try {
                fragmentListener = context as BaseFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(context.toString() + " must implement BaseFragmentListener")
            }

        }
    }

    abstract fun createViewModel(): T

    abstract fun subscribeToModels()

    //region sub fragment manager
    fun showProgressFragment() {
        fragmentListener.showProgressFragment()
    }

    fun showSuccessProgressAnimation() {
        fragmentListener.showSuccessProgressAnimation()
    }

    fun hideProgressFragment() {
        fragmentListener.hideProgressFragment()
    }

    fun showNotificationFragment(type: NotificationType?) {
        fragmentListener.showNotificationFragment(type)
    }

    fun hideNotificationFragment() {
        fragmentListener.hideNotificationFragment()
    }
    //endregion

    fun showErrorBar(message: String) {
        fragmentListener.showErrorBar(message)
    }

    fun showInfoBar(message: String) {
        fragmentListener.showInfoBar(message)
    }

    fun logout(errorMsg: String?) {
        fragmentListener.logout(errorMsg)
    }

    protected fun hideKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = activity!!.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        imm.hideSoftInputFromWindow((view ?: View(activity)).windowToken, 0)
    }

    /**
     * Reads the isTablet boolean resource, so the result follows whichever resource qualifier the
     * current configuration selects.
     */
    protected fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.isTablet)
    }

}
