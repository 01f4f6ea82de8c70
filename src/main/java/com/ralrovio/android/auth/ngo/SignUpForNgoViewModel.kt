/*
 * Checks the sign-up fields one at a time and stops at the first failure with an error message,
 * then registers the user through AuthRepository inside viewModelScope. The new user is published
 * through a SingleLiveEvent that the fragment observes. setParams must be called before
 * signUpForNgo for companyId and homeEms to be sent with the request; otherwise they go as null.
 */
package com.ralrovio.android.auth.ngo

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.auth.NewUser
import com.ralrovio.android.repositories.auth.AuthRepository
import com.ralrovio.android.view.base.SingleLiveEvent
import com.ralrovio.android.viewmodel.BaseViewModel
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignUpForNgoViewModel(application: Application) : BaseViewModel(application) {

    private val authRepository = AuthRepository()
    private val newUserLiveData = SingleLiveEvent<NewUser>()
    private var companyId: String? = null
    private var homeEms: String? = null
    /**
     * Captured once when the view model is created; its toString form, such as "en_US", is sent as
     * the request's locale.
     */
    private var defLocale = Locale.getDefault()
    /**
     * Set just before the request so the coroutine can measure how long the request took.
     */
    private var lastSyncTime: Long = 0

    init {
        Handler()
    }

    fun getNewUserLiveData() = newUserLiveData

    fun setParams(companyId: String?, homeEms: String?){
        this.companyId = companyId
        this.homeEms = homeEms
    }


    /**
     * The checks run in order: first name, last name, email present, email format, then phone
     * number. Only the first failing check shows a message.
     */
    fun signUpForNgo(firstName: String, lastName: String, email: String, phoneNumberRaw: String){
        var phoneNumber = phoneNumberRaw

        if (TextUtils.isEmpty(firstName)) {
            showErrorMsg(getString(R.string.enter_first_name))
            return
        }

        if (TextUtils.isEmpty(lastName)) {
            showErrorMsg(getString(R.string.enter_last_name))
            return
        }

        if (TextUtils.isEmpty(email)) {
            showErrorMsg(getString(R.string.incorrect_email))
            return
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMsg(getString(R.string.incorrect_email))
            return
        }

        // The phone number is optional. The digit check applies to any non-empty value, after
        // removing every "+": "+4512345" passes and "+45a123" is rejected.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isDigitsOnly(phoneNumber.replace("+",""))) {
            showErrorMsg(getString(R.string.enter_phone_number))
            return
        }


        // if phone number is only provided symbol +, we require the request contain no phone number
        if(phoneNumberRaw.length == 1)
            phoneNumber = phoneNumberRaw.replace("+","")



        lastSyncTime = System.currentTimeMillis()

        viewModelScope.launch {
            showProgressFragment()
            try {
                val response = authRepository.registerNgoUser(defLocale.toString(), companyId, homeEms, firstName, lastName, email, phoneNumber)
                val newUser = response.newUser
                // The email typed into the form replaces the one returned in the response.
                newUser.email = email
                val elapsedTime = System.currentTimeMillis() - lastSyncTime
                val delayTime: Long = 3000
                // For example, a request that takes 1200 ms waits another 1800 ms. The if controls
                // only the delay, so hiding progress and posting the user always happen after a
                // successful request.
                if(elapsedTime < delayTime)
                    delay(delayTime - elapsedTime) // keep the progress shown for at least 3 seconds
                    hideProgressFragment()
                    newUserLiveData.postValue(newUser)
            } catch (exception: Exception) {
                 handleRequestFailed(exception)
            }
            // Runs after both success and failure, so the progress view is also hidden when the
            // request throws.
            hideProgressFragment()
        }
    }

}
