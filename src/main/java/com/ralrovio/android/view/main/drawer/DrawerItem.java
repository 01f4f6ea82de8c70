package com.ralrovio.android.view.main.drawer;

/**
 * A row of the menu: a group header (view type DrawerAdapter.GROUP) or an entry under it
 * (DrawerAdapter.ITEM), with the action a tap on it performs.
 */
public class DrawerItem {

    private final String name;
    private final DrawerItemAction action;
    private final int viewType;
    private final boolean active;

    public DrawerItem(String name, DrawerItemAction action, int viewType, boolean active) {
        this.name = name;
        this.action = action;
        this.viewType = viewType;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public DrawerItemAction getAction() {
        return action;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isActive() {
        return active;
    }

    public enum DrawerItemType {
        EXPENSES,
        TAKE_PHOTO,
        UPLOAD_PHOTO,
        MILEAGE,
        MILEAGE_AUTO,
        MILEAGE_MANUAL,
        TIME,
        ADD_TIME,
        PER_DIEM,
        ADD_NEW_TRIP,
        EXPENSE_REPORT,
        ADD_EXPENSE_REPORT,
        UNIT,
        ADD_UNIT,
        REPORT,
        GET_REPORT,
        INVOICE,
        EXPORT,
        TRAVEL_MANAGEMENT,
        HELP
    }

    /**
     * What a row does: its type, an optional payload (a favourite's id, a unit key, a report name,
     * a link) and whether a tap does anything at all.
     */
    public static class DrawerItemAction {

        private final DrawerItemType type;
        private final String params;
        private final boolean clickable;

        public DrawerItemAction(DrawerItemType type, boolean clickable) {
            this(type, null, clickable);
        }

        public DrawerItemAction(DrawerItemType type, String params, boolean clickable) {
            this.type = type;
            this.params = params;
            this.clickable = clickable;
        }

        public DrawerItemType getType() {
            return type;
        }

        public String getParams() {
            return params;
        }

        public boolean isClickable() {
            return clickable;
        }
    }
}
