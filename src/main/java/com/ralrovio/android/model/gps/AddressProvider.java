/*
 * Turns a latitude and longitude into one readable address string. It asks the platform Geocoder
 * for at most one match and joins that match's address lines with commas. It returns an empty
 * string when nothing matches or the lookup throws an IOException.
 */
package com.ralrovio.android.model.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressProvider {

    public static final String TAG = "AddressProvider";

    public static String getAddressFromLocation(Context context, double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        Address address = null;
        StringBuilder strAdd = new StringBuilder();
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }

            if (address == null) return "";

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if(i > 0) strAdd.append(", ");
                String addressLine = address.getAddressLine(i);
                if (addressLine != null) strAdd.append(addressLine);

            }
            Log.d(TAG, "getAddressFromLocation: address" + strAdd);

        } catch (IOException e) {
            Log.e(TAG, "getAddressFromLocation: ", e);
        }
        return strAdd.toString();

    }
}
