/*
 * Builds a subscription prompt by inflating its layout into itself, shows a free-transactions
 * count and an upgrade text naming a tier, and reports taps on the subscribe button to an optional
 * listener. Every constructor runs initViews, so setupView can be called right after construction.
 */
package com.ralrovio.android.view.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

public class SubscriptionLayout extends LinearLayout {
    private TextView transactionsCountTv;
    private TextView subscriptionDescTv;
    private SubscriptionLayoutListener subscriptionLayoutListener;

    public SubscriptionLayout(Context context) {
        super(context);
        initViews();
    }

    public SubscriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_subscription, this);
        LinearLayout freeTransactionsRoot = view.findViewById(R.id.free_transactions_root);
        // The elevation is given as 15 dp and converted to pixels, so the shadow scales with
        // screen density.
        ViewCompat.setElevation(freeTransactionsRoot, MetricsUtils.convertDpToPixel(15.0F));

        transactionsCountTv = view.findViewById(R.id.transactions_count);
        subscriptionDescTv = view.findViewById(R.id.subscription_desc_tv);
        TextView subscribeButton = view.findViewById(R.id.subscribe_btn);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set are dropped instead of failing.
                if (subscriptionLayoutListener != null) {
                    subscriptionLayoutListener.onSubscribeClick();
                }
            }
        });
    }

    public void setSubscriptionLayoutListener(SubscriptionLayoutListener subscriptionLayoutListener) {
        this.subscriptionLayoutListener = subscriptionLayoutListener;
    }

    public void setupView(String freeTransactionsCount, String tierName) {
        transactionsCountTv.setText(freeTransactionsCount);
        // tierName fills the format placeholder of the upgrade_to_have_unlimited string.
        subscriptionDescTv.setText(getResources().getString(R.string.upgrade_to_have_unlimited, tierName));
    }

    public interface SubscriptionLayoutListener {
        void onSubscribeClick();
    }
}
