/*
 * Maps an extrahours element of server XML onto a bean that is also kept locally. Simple XML fills
 * serverId, key, name and value from child elements and skips the Transient fields, which the app
 * fills itself. As an IUserFavorite it exposes key as the favorite key, and a stored mark is
 * written back through setUserFavorite.
 */
package com.ralrovio.android.model.objects.perdiem;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An extra-hours choice for per diem. employeeId is the owning user's id, set before the list
 * is stored. Favorites are matched by the key.
 */
@Root(name = "extrahours", strict = false)
public class ExtraHours implements IUserFavorite {

    /**
     * Local row id, never read from or written to XML; the server's own id element lands in
     * serverId instead.
     */
    @Transient
    private Long id;

    @Element(name = "id", required = false)
    private Long serverId;

    @Element(name = "key", required = false)
    private String key;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Primitive float, so a missing value element leaves 0 rather than null.
     */
    @Element(name = "value", required = false)
    private float value;

    @Transient
    private String employeeId;

    /**
     * Never sent by the server; it stays false until setUserFavorite marks the item.
     */
    @Transient
    private boolean userFavorite;

    public ExtraHours() {
    }

    public ExtraHours(Long id, Long serverId, String key, String name, float value, String employeeId, boolean userFavorite) {
        this.id = id;
        this.serverId = serverId;
        this.key = key;
        this.name = name;
        this.value = value;
        this.employeeId = employeeId;
        this.userFavorite = userFavorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public boolean getUserFavorite() {
        return userFavorite;
    }

    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    /**
     * Returns the same field as getKey, so a null key gives a null favorite key.
     */
    @Override
    public String getFavoriteKey() {
        return key;
    }
}
