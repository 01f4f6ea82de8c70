/*
 * Shows partners as a two-column staggered grid and opens a detail screen for whichever card is
 * tapped. The layout and RecyclerView are set up in onCreate, and the list arrives later through
 * setPartners from IPartnersView. The adapter is built with this activity as its click listener,
 * so a tap comes back to onPartnerClick. That method passes the partner type name to
 * PartnerDetailActivity. It also sends a shared-element transition that pairs six views of the
 * tapped card with names the detail screen gives its own views.
 */
package com.ralrovio.android.view.partners;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.partners.Partner;
import com.ralrovio.android.presenter.partners.PartnersPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.partners.adapter.PartnersAdapter;
import com.ralrovio.android.view.partners.detail.PartnerDetailActivity;

import java.util.ArrayList;

/**
 * Acts as both the view for PartnersPresenter and the adapter's click listener, so the list and
 * its click handling stay in one class.
 */
public class PartnersActivity extends BaseActivity<PartnersPresenter> implements IPartnersView,
      PartnersAdapter.PartnersClickListener {
    public static final String TAG = "PartnersActivity";

    private RecyclerView recyclerView;
    private PartnersAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);

        // Initialize the toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Replaces the default up arrow with the drawable returned by getTintedDrawable,
            // tinted with the dark blue widget colour.
            final Drawable upArrow = getTintedDrawable(R.drawable.ic_delete_25dp, R.color.widgetDarkBlue);
            actionBar.setHomeAsUpIndicator(upArrow);
        }

        // Initialize RecyclerView
        recyclerView = findViewById(R.id.partners_rv);
        // Two spans in a vertical staggered grid let cards of different heights pack into two
        // columns without lining up row by row.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    @Override
    protected PartnersPresenter createPresenter() {
        return new PartnersPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back, so the user returns to the previous screen; returning
        // true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void setPartners(ArrayList<Partner> partners) {
        // Each call builds a new adapter instead of using PartnersAdapter.setPartners.
        // recyclerView is assigned in onCreate, so this must not run before onCreate.
        adapter = new PartnersAdapter(this, partners, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPartnerClick(Partner partner, View sharedView) {
        // When a partner is clicked, launch the details for this company
        final Intent detailIntent = new Intent(this, PartnerDetailActivity.class);

        // Add the partnerType as an extra for the DetailActivity
        detailIntent.putExtra(PartnerDetailActivity.EXTRA_PARTNER_TYPE, partner.getPartnerType().name());

        // The alias is used only for the startActivity call below.
        final Context context = this;
        // sharedView is the whole tapped item view, so each lookup finds that card's child. Each
        // name must equal the one PartnerDetailActivity sets on its matching view, or that view
        // will not animate between the screens.
        final Bundle transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
              new Pair<View, String>(sharedView.findViewById(R.id.company_logo_cv), PartnerDetailActivity.VIEW_COMPANY_LOGO_CARD),
              new Pair<View, String>(sharedView.findViewById(R.id.company_logo_iv), PartnerDetailActivity.VIEW_COMPANY_LOGO),
              new Pair<View, String>(sharedView.findViewById(R.id.background_iv), PartnerDetailActivity.VIEW_COMPANY_BACKGROUND),
              new Pair<View, String>(sharedView.findViewById(R.id.background_overlay_iv), PartnerDetailActivity.VIEW_COMPANY_BACKGROUND_OVERLAY),
              new Pair<View, String>(sharedView.findViewById(R.id.company_name_tv), PartnerDetailActivity.VIEW_COMPANY_NAME),
              new Pair<View, String>(sharedView.findViewById(R.id.description_tv), PartnerDetailActivity.VIEW_COMPANY_DESC)
        ).toBundle();

        ContextCompat.startActivity(context, detailIntent, transitionOptions);
    }
}
