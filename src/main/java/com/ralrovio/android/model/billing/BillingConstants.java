package com.ralrovio.android.model.billing;

import java.util.Collections;
import java.util.List;

/**
 * The store products the app sells: one monthly subscription.
 */
public final class BillingConstants {

    public static final String SKU_SUBSCRIPTION_MONTHLY = "subscription_monthly";

    private BillingConstants() {
    }

    public static List<String> getSkuList() {
        return Collections.singletonList(SKU_SUBSCRIPTION_MONTHLY);
    }
}
