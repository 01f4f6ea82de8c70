/*
 * Collects a first name, last name, email and optional phone number, passes them to
 * SignUpForNgoViewModel, and reports the resulting NewUser back to the hosting activity. The
 * companyId and homeEms strings go from newInstance into the fragment arguments, and
 * createViewModel passes them on to the view model. onAttach stores the host as a
 * CreateAccountListener. onViewCreated sets up the fields and keyboard handling, and
 * subscribeToModels forwards each user the view model emits to that listener.
 */
package com.ralrovio.android.auth.ngo

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.auth.NewUser
import com.ralrovio.android.view.auth.CreateAccountListener
import com.ralrovio.android.view.base.BaseSupportVMFragment

class SignUpForNgoFragment : BaseSupportVMFragment<SignUpForNgoViewModel>() {

    private lateinit var firstNameEt: EditText
    private lateinit var lastNameEt: EditText
    private lateinit var emailEt: EditText
    private lateinit var phoneNumberEt: EditText
    private var createAccountListener: CreateAccountListener? = null

    /**
     * Focus is requested first so the soft keyboard opens for this field; activity!! throws if the
     * fragment is not attached.
     */
    private fun focusAndShowKeyboard(text: EditText) {
        text.requestFocus()
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The host activity must implement CreateAccountListener; any other activity fails attachment
     * with a ClassCastException.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            createAccountListener = activity as CreateAccountListener
        } catch (exception: ClassCastException) {
            throw ClassCastException("$activity must implement BaseFragmentListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_ngo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        firstNameEt = view.findViewById(R.id.first_name_et)
        // Posting delays focusing until the view has been attached and laid out, so showSoftInput
        // has a window to target.
        firstNameEt.post(object: Runnable{
            override fun run() {
                focusAndShowKeyboard(firstNameEt)
            }
        })

        lastNameEt = view.findViewById(R.id.last_name_et)

        emailEt = view.findViewById(R.id.email_et)
        // The Done action only hides the keyboard and consumes the event; other actions return
        // false so the default handling runs.
        emailEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard()
                    return true
                }
                return false
            }
        })

        phoneNumberEt = view.findViewById(R.id.phone_number_et)
        // When the empty phone field gains focus, it is prefilled with "+" and the cursor is
        // placed after it; the view model later treats a lone "+" as no number.
        phoneNumberEt.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if(hasFocus && TextUtils.isEmpty(phoneNumberEt.text)){
                    phoneNumberEt.setText("+")
                    phoneNumberEt.setSelection(phoneNumberEt.text.length)
                }
            }
        }
        phoneNumberEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard()
                    return true
                }
                return false
            }
        })

        // The raw text of all four fields is sent without checks, because validation and error
        // messages are handled in the view model; the keyboard is hidden whether or not validation
        // passes.
        view.findViewById<Button>(R.id.sign_up_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    viewModel.signUpForNgo(
                        firstNameEt.text.toString(),
                        lastNameEt.text.toString(),
                        emailEt.text.toString(),
                        phoneNumberEt.text.toString()
                    )
                    hideKeyboard()
                }
            })

    }

    override fun subscribeToModels() {
        // Bound to viewLifecycleOwner so the observer is removed along with the view; the listener
        // is null-checked because it is only assigned in onAttach.
        viewModel.getNewUserLiveData().observe(viewLifecycleOwner, object : Observer<NewUser?> {
            override fun onChanged(t: NewUser?) {
                createAccountListener?.signUpComplete(t)
            }
        })
    }

    /**
     * companyId and homeEms are null when the fragment was not built through newInstance;
     * setParams runs on every call and overwrites the values held by the retained
     * ViewModelProvider instance.
     */
    override fun createViewModel(): SignUpForNgoViewModel {
        val viewModel = ViewModelProvider(this).get(SignUpForNgoViewModel::class.java)
        val companyId = arguments?.getString(arg_company_id)
        viewModel.setParams(companyId, arguments?.getString(arg_home_ems))
        return viewModel
    }

    companion object {
        private const val arg_company_id = "companyid"
        private const val arg_home_ems = "homeems"
        const val tag: String = "SignUpForNgoFragment"

        fun newInstance(companyId: String, homeEms: String): SignUpForNgoFragment {
            val args = Bundle()
            args.putString(arg_company_id, companyId)
            args.putString(arg_home_ems, homeEms)
            val fragment = SignUpForNgoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The listener is only assigned when the context is an Activity; otherwise it stays null and
     * subscribeToModels forwards nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            try {
                createAccountListener = context as CreateAccountListener
            } catch (exception: ClassCastException) {
                throw ClassCastException("$context must implement BaseFragmentListener")
            }
        }
    }
}
