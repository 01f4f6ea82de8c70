/*
 * Shows a map screen for an approval, with a toolbar whose up arrow acts as back and a separate
 * text view for the title. onCreate places a new MapFragment into the map container and passes the
 * presenter as the callback for when the map is ready. The presenter is built from the launching
 * intent's extras and can set the heading through setTitle. Four views receive fixed transition
 * names for shared-element animations.
 */
package com.ralrovio.android.view.approval.detail.map;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.approve.detail.map.ApprovalMapPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.google.android.gms.maps.MapFragment;

public class ApprovalMapActivity extends BaseActivity<ApprovalMapPresenter> implements IApprovalMapView {
    /**
     * Public transition names, so a launching screen can pair its own views with these under the
     * same names.
     */
    public static final String VIEW_APP_BAR = "view_app_bar";
    public static final String VIEW_TOOLBAR = "view_toolbar";

    public static final String VIEW_MAP = "view_map";
    public static final String VIEW_TITLE = "view_title";

    private TextView titleView;

    @Override
    protected String getViewTag() {
        return "ApprovalMapActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because the heading is written into titleView instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
        }

        titleView = (TextView) findViewById(R.id.approval_name);

        MapFragment mapFragment = MapFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        // The presenter field must already be set here, since it is registered as the map-ready
        // callback.
        mapFragment.getMapAsync(presenter);

        ViewCompat.setTransitionName(findViewById(R.id.app_bar), VIEW_APP_BAR);
        ViewCompat.setTransitionName(toolbar, VIEW_TOOLBAR);
        ViewCompat.setTransitionName(findViewById(R.id.map), VIEW_MAP);
        ViewCompat.setTransitionName(titleView, VIEW_TITLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected ApprovalMapPresenter createPresenter() {
        // Extras are passed unchanged and may be null when the intent carries none.
        Bundle args = getIntent().getExtras();
        return new ApprovalMapPresenter(getApplicationContext(), args);
    }
}
