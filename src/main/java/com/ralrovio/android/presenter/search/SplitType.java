package com.ralrovio.android.presenter.search;

/**
 * How a dimension value list divides the registration over the picked values: not at all
 * (single pick), evenly, by percentage, or by amount of the registration's currency.
 */
public enum SplitType {
    NONE, EVEN, PERCENTAGE, AMOUNT
}
