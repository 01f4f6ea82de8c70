package com.ralrovio.android.view.auth.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.auth.NewUser;
import com.ralrovio.android.presenter.auth.demo.SignUpForDemoPresenter;
import com.ralrovio.android.view.auth.CreateAccountListener;
import com.ralrovio.android.view.auth.ISignUpView;
import com.ralrovio.android.view.auth.OperationCountryFragment;

/**
 * Demo sign-up form: name, e-mail and the demo solution (country of operation). The hosting
 * activity (a CreateAccountListener) is told when the user has been created.
 */
public class SignUpForDemoFragment extends OperationCountryFragment<SignUpForDemoPresenter> implements ISignUpView {
    public static final String TAG = "SignUpForDemoFragment";

    private EditText firstNameEt;
    private EditText lastNameEt;
    private EditText emailEt;

    public static SignUpForDemoFragment newInstance() {
        SignUpForDemoFragment fragment = new SignUpForDemoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstNameEt = view.findViewById(R.id.first_name_et);
        lastNameEt = view.findViewById(R.id.last_name_et);
        emailEt = view.findViewById(R.id.email_et);
        view.findViewById(R.id.sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                presenter.signUp(firstNameEt.getText().toString(), lastNameEt.getText().toString(),
                        emailEt.getText().toString());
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
    protected SignUpForDemoPresenter createPresenter() {
        return new SignUpForDemoPresenter(getActivity().getApplicationContext());
    }
}
