/*
 * Shows a partner detail page made from fixed drawable and string resources, with install and open
 * buttons. onCreate requires a valid PartnerType name in the intent extra. It gives the page's
 * views the transition names that PartnersActivity pairs with its card views, so the shared
 * elements animate between the screens. The install button opens a store listing. The open button
 * calls the presenter's openMenuPay, and the IPartnerDetailView methods let the presenter start an
 * app intent or switch which button is visible.
 */
package com.ralrovio.android.view.partners.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.partners.PartnerType;
import com.ralrovio.android.presenter.partners.detail.PartnerDetailPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.squareup.picasso.Picasso;

public class PartnerDetailActivity extends BaseActivity<PartnerDetailPresenter> implements IPartnerDetailView {
    /**
     * Intent extra key; its value is a PartnerType constant name from PartnersActivity.
     */
    public static final String EXTRA_PARTNER_TYPE = "extra_partner_type";

    // Transitions names
    public static final String VIEW_COMPANY_LOGO = "view_company_logo";
    /**
     * These names must match the names used for the Pairs in PartnersActivity.onPartnerClick, or
     * the views will not match up during the transition.
     */
    public static final String VIEW_COMPANY_BACKGROUND = "view_company_background";
    public static final String VIEW_COMPANY_BACKGROUND_OVERLAY = "view_company_background_overlay";
    public static final String VIEW_COMPANY_LOGO_CARD = "view_company_logo_card";
    public static final String VIEW_COMPANY_NAME = "view_company_name";
    public static final String VIEW_COMPANY_DESC = "view_company_desc";

    private static final String TAG = "PartnerDetailActivity";

    private ImageView backgroundView;
    /**
     * Declared as a plain View; it is used only to receive a transition name.
     */
    private View backgroundOverlayView;
    private ImageView logoView;
    private CardView logoCardView;
    private TextView companyNameView;
    private TextView descriptionView;
    private ImageButton installButton;
    private Button openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_detail);

        // Set up toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
        }

        // Check that a valid partner type was passed
        final String partnerType = getIntent().getStringExtra(EXTRA_PARTNER_TYPE);
        // The result is discarded. Enum.valueOf throws IllegalArgumentException for an unknown
        // name and NullPointerException if the extra is missing, so onCreate fails instead of
        // showing the page.
        PartnerType.valueOf(partnerType);

        // Set background image
        backgroundView = findViewById(R.id.background_iv);
        backgroundOverlayView = findViewById(R.id.background_overlay_iv);
        // Uses Picasso's global instance, not the adapter's shared one.
        Picasso.get()
              .load(R.drawable.menupay_background)
              .fit()
              .centerCrop()
              .into(backgroundView);

        // Set logo image
        logoCardView = findViewById(R.id.company_logo_cv);
        logoView = findViewById(R.id.company_logo_iv);
        // Logo, name and description come from fixed resources; the partner type extra does not
        // select them.
        logoView.setImageResource(R.drawable.ic_menupay);

        // Set company name
        companyNameView = findViewById(R.id.company_name_tv);
        companyNameView.setText(R.string.menupay);

        // Set description
        descriptionView = findViewById(R.id.description_tv);
        descriptionView.setText(R.string.menupay_detail_desc);

        // Set up buttons
        installButton = findViewById(R.id.install_btn);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuPayInStore();
            }
        });
        openButton = findViewById(R.id.open_btn);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter, created in createPresenter, decides what to launch; this listener
                // only forwards the tap.
                presenter.openMenuPay();
            }
        });

        // Set transition names
        ViewCompat.setTransitionName(logoCardView, VIEW_COMPANY_LOGO_CARD);
        ViewCompat.setTransitionName(logoView, VIEW_COMPANY_LOGO);
        ViewCompat.setTransitionName(backgroundView, VIEW_COMPANY_BACKGROUND);
        ViewCompat.setTransitionName(backgroundOverlayView, VIEW_COMPANY_BACKGROUND_OVERLAY);
        ViewCompat.setTransitionName(companyNameView, VIEW_COMPANY_NAME);
        ViewCompat.setTransitionName(descriptionView, VIEW_COMPANY_DESC);
    }

    @Override
    protected PartnerDetailPresenter createPresenter() {
        return new PartnerDetailPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // ------------------- IPartnerDetailView Methods ----------------------------

    @Override
    public void openMenuPayApp(Intent loginIntent) {
        // Starts whatever intent the caller built; this class does not inspect it.
        startActivity(loginIntent);
    }

    @Override
    public void openMenuPayInStore() {
        // The market scheme is handled by a store app, if one is installed. If none is,
        // startActivity throws and the catch retries with the Play Store web page.
        Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.menucard.dk"));
        try {
            startActivity(installIntent);
        } catch (ActivityNotFoundException anfe) {
            // The exception is logged with its stack trace before the fallback.
            Log.e(TAG, "onClick: " + anfe.toString(), anfe);

            // No store app available, fall back to the web store
            installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.menucard.dk"));
            startActivity(installIntent);
        }
    }

    @Override
    public void showInstallBtn() {
        // GONE, rather than INVISIBLE, removes the other button from the layout, so the two
        // methods leave exactly one of the two buttons taking space.
        installButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
    }

    @Override
    public void showOpenBtn() {
        installButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
    }
}
