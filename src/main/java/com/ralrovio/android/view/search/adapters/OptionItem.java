/*
 * Mutable model for one row of the options list. It holds a key, a display name, an optional
 * odometer value, an amount, a split share, selection and favorite flags, a row type taken from
 * the adapter's TYPE_ constants, and a duplicate flag. compare matches rows by type, key and name,
 * using null-safe TextUtils.equals. getPriority ranks a row from 0 to 4, or -1, from its type and
 * flags. The copy constructor produces a duplicate that always ranks 4.
 */
package com.ralrovio.android.view.search.adapters;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class OptionItem {
    private int position;
    private String key;
    private String name;
    @Nullable
    private Double odometer;
    private double value;
    /**
     * The full constructor overwrites this initializer, so it only matters for the no-argument
     * constructor.
     */
    private double splitproc = 0d;
    private boolean selected;
    private boolean userFavorite;
    /**
     * The adapter's getItemViewType returns this value directly, so it chooses which holder and
     * layout the row gets.
     */
    private int type;
    private boolean duplicate;

    public OptionItem(int position, String key, String name, @Nullable Double odometer,
                      double value, double splitproc, boolean selected,
                      boolean userFavorite, int type, boolean duplicate) {
        this.position = position;
        this.key = key;
        this.name = name;
        this.odometer = odometer;
        this.value = value;
        this.splitproc = splitproc;
        this.selected = selected;
        this.userFavorite = userFavorite;
        this.type = type;
        this.duplicate = duplicate;
    }

    /**
     * The copy always has duplicate set to true, whatever the source's flag, so getPriority
     * returns 4 for it.
     */
    public OptionItem(OptionItem old) {
        this(old.position, old.key, old.name, old.odometer, old.value, old.splitproc,
                old.selected, old.userFavorite, old.type, true);
    }

    /**
     * Key and name stay null here, and type is 0, which equals TYPE_PROGRESS.
     */
    public OptionItem() {
    }

    /**
     * Position, amounts and flags are ignored. Two null keys or names count as equal, and other
     * must not be null.
     */
    public boolean compare(OptionItem other) {
        if (this.type != other.type) {
            return false;
        } else if (!TextUtils.equals(this.key, other.key)) {
            return false;
        }
        return TextUtils.equals(this.name, other.name);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Double getOdometer() {
        return odometer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * && binds tighter than ||, so the first test is duplicate OR an option row that is neither
     * selected nor a favorite. Traced: a duplicate gives 4. An unselected non-favorite option row
     * gives 4. A non-favorite divider gives 3. An unselected favorite option row gives 2. A
     * favorite divider gives 1. A selected option row gives 0. A progress row gives -1.
     */
    public int getPriority() {
        if (duplicate
                || type == OptionsAdapter.TYPE_DEFAULT && !(selected || userFavorite)) {
            return 4;
        }
        if (type == OptionsAdapter.TYPE_NON_FAVORITE_DIVIDER) {
            return 3;
        } else if (type == OptionsAdapter.TYPE_DEFAULT && !selected) {
            return 2;
        } else if (type == OptionsAdapter.TYPE_FAVORITE_DIVIDER) {
            return 1;
        } else if (type == OptionsAdapter.TYPE_DEFAULT) {
            return 0;
        }
        return -1;
    }

    public double getSplitproc() {
        return splitproc;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUserFavorite() {
        return userFavorite;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOdometer(@Nullable Double odometer) {
        this.odometer = odometer;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSplitproc(double splitproc) {
        this.splitproc = splitproc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
