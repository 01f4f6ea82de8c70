/*
 * Plain mutable holder for a recently used place: an id, a timestamp, an address text, coordinates
 * and a type code. Every field except date is a boxed type and may be null. The no-argument
 * constructor leaves the boxed fields null and date at 0, so callers that use it must fill the
 * fields through the setters.
 */
package com.ralrovio.android.model.objects.mileage;

public class RecentPlace {
    private Long id;
    private long date;
    private String address;
    private Float latitude;
    private Float longitude;
    private Integer type;

    /**
     * Stores each argument as given, without checks, so null coordinates or a null type are kept
     * as null.
     */
    public RecentPlace(Long id, long date, String address, Float latitude, Float longitude, Integer type) {
        this.id = id;
        this.date = date;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Integer getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public RecentPlace() {

    }
}
