/*
 * Shows a banner announcing a new version, with a close button and a button that opens the app's
 * store listing. Every constructor inflates the same layout into this view and wires both buttons.
 * showLayout fades and slides the banner in, and close fades it out and then hides it. The
 * optional listener is told when the user closes it.
 */
package com.ralrovio.android.view.main.version;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovio.android.R;

public class NewVersionAvailableLayout extends FrameLayout {

    private TextView versionText;
    private TextView versionDescText;
    private Button goToStoreButton;
    private ImageButton closeButton;
    private NewVersionLayoutListener layoutListener;

    public NewVersionAvailableLayout(Context context) {
        super(context);
        initViews();
    }

    public NewVersionAvailableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewVersionAvailableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View parentView = inflate(getContext(), R.layout.layout_new_version, this);
        closeButton = parentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade-out takes one second and moves translationY back to 0. The view becomes
                // GONE only when the animation ends, but the listener below is called right away
                // on click.
                animate()
                        .setDuration(1000)
                        .translationY(0)
                        .alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setVisibility(GONE);
                            }
                        });
                if (layoutListener != null) {
                    layoutListener.onViewClosed();
                }
            }
        });
        versionText = parentView.findViewById(R.id.version_tv);
        versionDescText = parentView.findViewById(R.id.version_desc_tv);
        goToStoreButton = parentView.findViewById(R.id.go_to_store_btn);
        goToStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is looked up by this app's own package name. The market scheme is
                // tried first, with the https store page used when no activity handles it. The
                // fallback start is outside the try, so an exception there propagates.
                final String appPackageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Log.e("NewVersionLayout", "onClick: " + anfe.toString(), anfe);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setLayoutListener(NewVersionLayoutListener listener) {
        layoutListener = listener;
    }

    public void setupView(String version, String versionDesc) {
        versionText.setText(version);
        versionDescText.setText(versionDesc);
    }

    /**
     * Alpha is reset to 0 before showing so the fade starts from transparent. The slide moves down
     * by the current height, which is 0 if the view hasn't been laid out yet. animate() reuses one
     * animator per view, so this listener replaces the one set by the close button.
     */
    public void showLayout() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate()
                .setDuration(1000).translationY(getHeight()).alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(VISIBLE);
                    }
                });
    }

    public interface NewVersionLayoutListener {
        void onViewClosed();
    }
}
