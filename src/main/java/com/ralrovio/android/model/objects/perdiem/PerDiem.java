/*
 * Maps a perdiem element of server XML onto a bean that can also be built whole through the
 * all-field constructor. Simple XML fills serverId, key, name, type, profile, selected, seq and
 * countryIso from lower-case child elements, while id and employeeId are Transient and set by the
 * app. Because strict is false, unknown child elements are skipped. Because every element is
 * optional, missing ones leave reference fields null and int fields 0.
 */
package com.ralrovio.android.model.objects.perdiem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "perdiem", strict = false)
public class PerDiem {

    /**
     * Local row id only; the XML id element is mapped into serverId, so the two are never the same
     * field.
     */
    @Transient
    private Long id;

    @Element(name = "id", required = false)
    private Long serverId;

    @Element(name = "key", required = false)
    private String key;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "profile", required = false)
    private String profile;

    /**
     * Kept as an int, not a boolean; a missing selected element reads as 0.
     */
    @Element(name = "selected", required = false)
    private int selected;

    /**
     * Also a primitive int, so an absent seq reads as 0 and can't be told from a real 0.
     */
    @Element(name = "seq", required = false)
    private int seq;

    @Element(name = "countryiso", required = false)
    private String countryIso;

    /**
     * Not part of the XML, so it must be set after parsing or it stays null.
     */
    @Transient
    private String employeeId;

    public PerDiem() {
    }

    /**
     * Takes every field in declaration order, Transient ones included, so a stored row can be
     * rebuilt in one call.
     */
    public PerDiem(Long id, Long serverId, String key, String name, String type, String profile, int selected, int seq, String countryIso, String employeeId) {
        this.id = id;
        this.serverId = serverId;
        this.key = key;
        this.name = name;
        this.type = type;
        this.profile = profile;
        this.selected = selected;
        this.seq = seq;
        this.countryIso = countryIso;
        this.employeeId = employeeId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
