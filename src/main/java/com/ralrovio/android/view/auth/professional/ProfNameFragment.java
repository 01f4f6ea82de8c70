package com.ralrovio.android.view.auth.professional;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.auth.NewUser;
import com.ralrovio.android.presenter.auth.professional.ProfNamePresenter;
import com.ralrovio.android.view.auth.CreateAccountListener;
import com.ralrovio.android.view.auth.ISignUpView;
import com.ralrovio.android.view.auth.OperationCountryFragment;

/**
 * Professional (single user) sign-up form: name, e-mail, company name, phone and the country of
 * operation. The hosting activity (a CreateAccountListener) is told when the user has been created.
 */
public class ProfNameFragment extends OperationCountryFragment<ProfNamePresenter> implements ISignUpView {
    public static final String TAG = "ProfNameFragment";

    private EditText firstNameEt;
    private EditText lastNameEt;
    private EditText emailEt;
    private EditText companyNameEt;
    private EditText phoneNumberEt;

    public static ProfNameFragment newInstance() {
        ProfNameFragment fragment = new ProfNameFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prof_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstNameEt = view.findViewById(R.id.first_name_et);
        lastNameEt = view.findViewById(R.id.last_name_et);
        emailEt = view.findViewById(R.id.email_et);
        companyNameEt = view.findViewById(R.id.company_name_et);
        phoneNumberEt = view.findViewById(R.id.phone_number_et);
        view.findViewById(R.id.sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                presenter.signUp(firstNameEt.getText().toString(), lastNameEt.getText().toString(),
                        emailEt.getText().toString(), companyNameEt.getText().toString(),
                        phoneNumberEt.getText().toString());
            }
        });
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void signUpComplete(NewUser newUser) {
        if (getActivity() instanceof CreateAccountListener) {
            ((CreateAccountListener) getActivity()).signUpComplete(newUser);
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected ProfNamePresenter createPresenter() {
        return new ProfNamePresenter(getActivity().getApplicationContext());
    }
}
