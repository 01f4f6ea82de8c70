/*
 * Shows the account options screen and sends each choice to SolutionsDescPresenter. The
 * professional button and icon both call createProfAccount, and the demo button and icon both call
 * createDemoAccount. The presenter answers through openPromoFragment, which pushes PromoFragment
 * onto the back stack. Login, the corporate icon and the close button all go back through the
 * activity. The corporate description is rendered from HTML with tappable links.
 */
package com.ralrovio.android.view.auth.solutions;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.auth.solutions.SolutionsDescPresenter;
import com.ralrovio.android.view.auth.promo.PromoFragment;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.utils.TextViewHelper;

public class SolutionsDescFragment extends BaseSupFragment<SolutionsDescPresenter> implements ISolutionsDescView {
    public static final String TAG = "SolutionsDescFragment";

    public static SolutionsDescFragment newInstance() {
        SolutionsDescFragment fragment = new SolutionsDescFragment();
        // An empty bundle still gives getArguments a non-null value.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_solutions_desc, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button profAccountBtn = view.findViewById(R.id.create_prof_account_btn);
        profAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.createProfAccount();
            }
        });

        // Tapping the icon does the same as tapping the button above it.
        ImageView profAccountImg = view.findViewById(R.id.icon_prof);
        profAccountImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.createProfAccount();
            }
        });


        Button demoAccountBtn = view.findViewById(R.id.create_demo_account_btn);
        demoAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.createDemoAccount();
            }
        });

        ImageView demoAccountImg = view.findViewById(R.id.icon_demo);
        demoAccountImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.createDemoAccount();
            }
        });


        Button loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes back through the activity's back handling rather than opening a new
                // screen.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });


        // The corporate icon leaves this screen the same way the login button does.
        ImageView corporateImg = view.findViewById(R.id.icon_corp);
        corporateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        ImageButton backBtn = view.findViewById(R.id.close_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        TextView corporateDesc = view.findViewById(R.id.corporate_desc);
        // fromHtml turns the markup into spans. LinkMovementMethod is what makes the link spans
        // respond to taps; without it the links show but cannot be clicked.
        corporateDesc.setText(TextViewHelper.fromHtml(getString(R.string.corporate_desc)));
        corporateDesc.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    public void openPromoFragment(PromoType promoType) {
        // PromoFragment.TAG serves as both the fragment tag and the back-stack name, so back
        // returns to this screen.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, PromoFragment.newInstance(promoType), PromoFragment.TAG)
                .addToBackStack(PromoFragment.TAG)
                .commit();
    }


    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected SolutionsDescPresenter createPresenter() {
        // The presenter gets the application context rather than the activity.
        return new SolutionsDescPresenter(getActivity().getApplicationContext());
    }
}
