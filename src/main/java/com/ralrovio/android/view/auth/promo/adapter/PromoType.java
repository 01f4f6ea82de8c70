package com.ralrovio.android.view.auth.promo.adapter;

/**
 * Which account the promo pages lead to.
 */
public enum PromoType {
    PROFESSIONAL,
    DEMO
}
