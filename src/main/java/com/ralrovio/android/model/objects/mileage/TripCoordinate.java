/*
 * Simple XML reads and writes latitude, longitude and position of a gpspoint element. id and
 * tripId are Transient and only tie the point to its trip locally.
 */
package com.ralrovio.android.model.objects.mileage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One GPS point of a trip route. position orders the points of a trip, starting at 1.
 */
@Root(name = "gpspoint", strict = false)
public class TripCoordinate {

    @Transient
    private Long id;

    /**
     * A primitive long, unlike id, so it is 0 until set, and it never appears in the XML.
     */
    @Transient
    private long tripId;

    /**
     * These optional elements sit on primitive doubles, so a missing latitude or longitude reads
     * as 0.0, the same as a real zero.
     */
    @Element(name = "latitude", required = false)
    private double latitude;

    @Element(name = "longitude", required = false)
    private double longitude;

    /**
     * Reads as 0 if absent. Nothing here checks that it starts at 1 or is unique within a trip.
     */
    @Element(name = "position", required = false)
    private int position;

    public TripCoordinate() {
    }

    public TripCoordinate(Long id, long tripId, double latitude, double longitude, int position) {
        this.id = id;
        this.tripId = tripId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
