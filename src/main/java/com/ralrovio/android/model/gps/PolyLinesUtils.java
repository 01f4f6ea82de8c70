/*
 * Decodes the Google Maps encoded polyline format into a list of LatLng points, and an empty
 * string gives an empty list. Each point is stored as latitude and longitude deltas from the
 * previous point, so running sums rebuild the absolute coordinates.
 */
package com.ralrovio.android.model.gps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolyLinesUtils {

    public static List<LatLng> decodePolyline(String encodedPolyline) {
        List<LatLng> decodedPath = new ArrayList<>();

        int len = encodedPolyline.length();
        int index = 0;
        int latitude = 0;
        int longtitude = 0;
        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;

            do {
                // Each character minus 63 gives a 6-bit chunk: its low 5 bits are data, least
                // significant first, and bit 0x20 means another chunk follows. For example, 'A'
                // (65) gives 2, which has no continuation bit, so the result is 2.
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // Zigzag sign decoding: an even result is shifted right, and an odd result is also
            // inverted. So 2 gives +1, and 3 gives ~1, which is -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            latitude += dlat;

            shift = 0;
            result = 0;

            do {
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlongtitude = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            longtitude += dlongtitude;
            // Coordinates are fixed-point with five decimals, so a running sum of 3850000 becomes
            // 38.5 degrees.
            LatLng polyLineCoord = new LatLng((double) latitude / 100000, (double) longtitude / 100000);

            decodedPath.add(polyLineCoord);
        }
        return decodedPath;
    }


}
