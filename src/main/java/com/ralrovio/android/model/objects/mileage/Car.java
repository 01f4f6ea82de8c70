/*
 * Maps a car element's odometer, name and registration from XML. id, employeeId, serverCar and
 * userFavorite are Transient, so they exist only on the local object. As an IUserFavorite, the car
 * is matched to stored favorites by its licensePlate, and setUserFavorite records the match result
 * on the object.
 */
package com.ralrovio.android.model.objects.mileage;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A car of the user. Cars from the settings have serverCar true; a car first met when an odometer
 * reading is saved is stored with serverCar false, so a settings refresh keeps it.
 */
@Root(name = "car", strict = false)
public class Car implements IUserFavorite {

    /**
     * Transient, so it never comes from or goes to XML. The boxed Long can be null.
     */
    @Transient
    private Long id;

    /**
     * A boxed Double, so a missing odometer element leaves null rather than 0. Unboxing it without
     * a check throws.
     */
    @Element(name = "odometer", required = false)
    private Double lastOdometerValue;

    @Element(name = "name", required = false)
    private String name;

    /**
     * This is also the favorite key, so changing it means the car no longer matches favorites
     * stored under the old plate.
     */
    @Element(name = "regno", required = false)
    private String licensePlate;

    @Transient
    private String employeeId;

    @Transient
    private boolean serverCar;

    @Transient
    private boolean userFavorite;

    public Car() {
    }

    public Car(Long id, Double lastOdometerValue, String name, String licensePlate, String employeeId, boolean serverCar, boolean userFavorite) {
        this.id = id;
        this.lastOdometerValue = lastOdometerValue;
        this.name = name;
        this.licensePlate = licensePlate;
        this.employeeId = employeeId;
        this.serverCar = serverCar;
        this.userFavorite = userFavorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLastOdometerValue() {
        return lastOdometerValue;
    }

    public void setLastOdometerValue(Double lastOdometerValue) {
        this.lastOdometerValue = lastOdometerValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public boolean getServerCar() {
        return serverCar;
    }

    public void setServerCar(boolean serverCar) {
        this.serverCar = serverCar;
    }

    public boolean getUserFavorite() {
        return userFavorite;
    }

    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    @Override
    public String getFavoriteKey() {
        // A null licensePlate gives a null key.
        return licensePlate;
    }
}
