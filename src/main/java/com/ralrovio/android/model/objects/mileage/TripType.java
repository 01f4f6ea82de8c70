package com.ralrovio.android.model.objects.mileage;

/**
 * How a trip was recorded: tracked by GPS or entered by hand.
 */
public enum TripType {
    AUTO,
    MANUAL
}
