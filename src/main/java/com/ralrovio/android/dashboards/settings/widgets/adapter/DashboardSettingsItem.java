/*
 * Wraps one row of the dashboard settings list: a display name, a row type and, for widget rows,
 * the WidgetEntity behind it. Group rows are built with a null entity.
 */
package com.ralrovio.android.dashboards.settings.widgets.adapter;

import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;

public class DashboardSettingsItem {

    public enum DashboardSettingsItemType { GROUP, GROUP_NOT_AVAILABLE, ITEM }

    private DashboardSettingsItemType type;
    private String name;
    private WidgetEntity widgetEntity;

    public DashboardSettingsItem(String name, DashboardSettingsItemType type, WidgetEntity widgetEntity) {
        this.name = name;
        this.type = type;
        this.widgetEntity = widgetEntity;
    }

    public DashboardSettingsItemType getItemType() {
        return type;
    }

    public String getName() {
        return name;

    }

    /**
     * The position and state accessors go straight to widgetEntity, so they only work on rows that
     * hold one. A change made here is seen by anything else holding the same entity, including
     * getWidgetEntities.
     */
    public int getPosition() {
        return widgetEntity.getPosition();
    }

    public WidgetEntity getWidgetEntity() {
        return widgetEntity;
    }

    public WidgetState getWidgetState() {
        return widgetEntity.getWidgetState();
    }

    public void setItemType(DashboardSettingsItemType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        widgetEntity.setPosition(position);
    }

    public void setWidgetEntity(WidgetEntity widgetEntity) {
        this.widgetEntity = widgetEntity;
    }

    public void setWidgetState(WidgetState widgetState) {
        widgetEntity.setWidgetState(widgetState);
    }


}
