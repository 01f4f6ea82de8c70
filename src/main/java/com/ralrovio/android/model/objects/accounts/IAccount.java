package com.ralrovio.android.model.objects.accounts;

/**
 * An account a registration is booked on, with its dimension defaults and styles.
 */
public interface IAccount {

    String getKey();

    String getName();

    boolean isExplReq();

    String getExplReqText();

    String getDimDefault(int dimensionNumber);

    int[] getDimStylesArray();

    int getDimensionStyle(int dimensionIndex);
}
