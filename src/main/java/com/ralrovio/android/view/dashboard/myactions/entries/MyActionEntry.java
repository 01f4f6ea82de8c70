/*
 * Base class for one item on the my-actions pager. It holds the fields the adapter shows for every
 * kind of entry: type, date, preformatted value text, description, submit state and optional type
 * parameters. Subclasses add their own identity fields and compare these protected fields directly
 * in equals and hashCode. All values are plain mutable state set through constructors or setters,
 * with no validation.
 */
package com.ralrovio.android.view.dashboard.myactions.entries;

import com.ralrovio.android.model.objects.FilterType;

import java.util.Date;

public abstract class MyActionEntry {

    protected FilterType type;

    protected Date date;

    /**
     * Already formatted display text, such as an amount with its currency; the adapter shows it as
     * is.
     */
    protected String value;

    protected String description;

    protected String dimensionSettingsKey;

    /**
     * Starts false, and only the setter changes it.
     */
    protected boolean selected = false;

    protected boolean okToSubmit;

    /**
     * An extra key passed along with the type code when the icon is chosen; null unless set.
     */
    protected String typeParams;

    /**
     * path and position are set only through their setters; no constructor fills them.
     */
    private String path;

    private int position;

    /**
     * Package-private, so only classes in this package can use the bare constructor and then fill
     * the fields through setters.
     */
    MyActionEntry() {

    }

    /**
     * The only constructor that sets dimensionSettingsKey; the five-argument one leaves it null.
     */
    public MyActionEntry(FilterType type, Date date, String value, String description, String dimensionSettingsKey, boolean okToSubmit) {
        this.type = type;
        this.date = date;
        this.value = value;
        this.description = description;
        this.dimensionSettingsKey = dimensionSettingsKey;
        this.okToSubmit = okToSubmit;
    }

    MyActionEntry(FilterType type, Date date, String value, String description, boolean okToSubmit) {
        this.type = type;
        this.date = date;
        this.value = value;
        this.description = description;
        this.okToSubmit = okToSubmit;
    }

    public FilterType getEntryType() {
        return type;
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDimensionSettingsKey() {
        return dimensionSettingsKey;
    }

    public void setDimensionSettingsKey(String dimensionSettingsKey) {
        this.dimensionSettingsKey = dimensionSettingsKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOkToSubmit() {
        return okToSubmit;
    }

    public void setOkToSubmit(boolean okToSubmit) {
        this.okToSubmit = okToSubmit;
    }

    public String getTypeParams() {
        return typeParams;
    }

    public void setTypeParams(String typeParams) {
        this.typeParams = typeParams;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
