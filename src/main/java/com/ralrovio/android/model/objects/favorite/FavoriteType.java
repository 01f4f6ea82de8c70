/*
 * Nine fixed kind constants; reordering them changes each constant's ordinal value.
 */
package com.ralrovio.android.model.objects.favorite;

public enum  FavoriteType {
    CAR,
    COUNTRY,
    CURRENCY,
    DIMENSION_VALUE,
    COST_TYPE,
    UNIT_TYPE,
    CATEGORY,
    EXTRA_HOURS,
    INVOICE_ACCOUNT
}
