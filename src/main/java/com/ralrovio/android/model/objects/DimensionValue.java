/*
 * Maps a dimension element of the value lists; it shares that element name with Dimension but
 * reads different children. dimensionValueId takes the XML id and also serves as the favorite key
 * that IUserFavorite asks for. id, filePath, userFavorite and dimensionValueType are transient and
 * set only in code, while the other fields, including the two restriction lists and the odometer,
 * come from optional child elements.
 */
package com.ralrovio.android.model.objects;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A value of a dimension, stored per file path. level and dependantOf place it in the dimension
 * tree; action "delete" in an update removes it. The two lists hold the keys of the cost types and
 * invoice accounts the value is limited to. dimensionValueType tells where a stored value came from.
 */
@Root(name = "dimension", strict = false)
public class DimensionValue implements IUserFavorite {

    /**
     * A transient local key, null unless set through the full constructor or setId; it has no link
     * to the XML id.
     */
    @Transient
    private Long id;

    /**
     * A String, unlike the long id in Dimension, so leading zeros or letters in it are kept
     * exactly as sent.
     */
    @Element(name = "id", required = false)
    private String dimensionValueId;

    @Element(name = "name", required = false)
    private String name;

    /**
     * level and dependantOf stay as the raw strings the reply sends; nothing in this class parses
     * or checks them.
     */
    @Element(name = "level", required = false)
    private String level;

    @Element(name = "dependantof", required = false)
    private String dependantOf;

    /**
     * Held as raw text and not checked here; null when the element is absent.
     */
    @Element(name = "action", required = false)
    private String action;

    /**
     * Each account child becomes one string in an ArrayList; the list is null, not empty, when
     * restrictedtoaccounts is absent, so callers must check for null before iterating.
     */
    @ElementList(name = "restrictedtoaccounts", entry = "account", required = false)
    private ArrayList<String> restrictedToAccounts;

    @Transient
    private String filePath;

    /**
     * Transient and primitive, so it is false for every parsed value until setUserFavorite or the
     * full constructor sets it.
     */
    @Transient
    private boolean userFavorite;

    /**
     * Transient and null for parsed values; values compare by getPriority, where FAVORITE (3)
     * outranks SAVED (2), TEMP (1) and DEFAULT (0).
     */
    @Transient
    private DimensionValueType dimensionValueType;

    /**
     * A boxed Double, so an absent odometer stays null instead of reading as 0.0.
     */
    @Element(name = "odometer", required = false)
    private Double odometer;

    /**
     * Uses the same account entry name as restrictedToAccounts but sits under its own wrapper
     * element, so the two lists are filled separately.
     */
    @ElementList(name = "restrictedtoimsaccounts", entry = "account", required = false)
    private ArrayList<String> restrictedToImsAccounts;

    public DimensionValue() {
    }

    public DimensionValue(Long id, String dimensionValueId, String name, String level, String dependantOf, String action, ArrayList<String> restrictedToAccounts, String filePath, boolean userFavorite, DimensionValueType dimensionValueType, Double odometer, ArrayList<String> restrictedToImsAccounts) {
        this.id = id;
        this.dimensionValueId = dimensionValueId;
        this.name = name;
        this.level = level;
        this.dependantOf = dependantOf;
        this.action = action;
        this.restrictedToAccounts = restrictedToAccounts;
        this.filePath = filePath;
        this.userFavorite = userFavorite;
        this.dimensionValueType = dimensionValueType;
        this.odometer = odometer;
        this.restrictedToImsAccounts = restrictedToImsAccounts;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDimensionValueId() {
        return dimensionValueId;
    }

    public void setDimensionValueId(String dimensionValueId) {
        this.dimensionValueId = dimensionValueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDependantOf() {
        return dependantOf;
    }

    public void setDependantOf(String dependantOf) {
        this.dependantOf = dependantOf;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<String> getRestrictedToAccounts() {
        return restrictedToAccounts;
    }

    public void setRestrictedToAccounts(ArrayList<String> restrictedToAccounts) {
        this.restrictedToAccounts = restrictedToAccounts;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getUserFavorite() {
        return userFavorite;
    }

    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    public DimensionValueType getDimensionValueType() {
        return dimensionValueType;
    }

    public void setDimensionValueType(DimensionValueType dimensionValueType) {
        this.dimensionValueType = dimensionValueType;
    }

    public Double getOdometer() {
        return odometer;
    }

    public void setOdometer(Double odometer) {
        this.odometer = odometer;
    }

    public ArrayList<String> getRestrictedToImsAccounts() {
        return restrictedToImsAccounts;
    }

    public void setRestrictedToImsAccounts(ArrayList<String> restrictedToImsAccounts) {
        this.restrictedToImsAccounts = restrictedToImsAccounts;
    }

    /**
     * Returns the XML id, so two values with the same id share one favorite key even when their
     * local ids differ; it is null if the reply sent no id.
     */
    @Override
    public String getFavoriteKey() {
        return dimensionValueId;
    }
}
