/*
 * Keeps a display label next to a dock action entity and passes every other read and write through
 * to that entity. The entity reference is stored as given, so setTabBarActionState and setPosition
 * change the same object the caller handed in. getActionType and getTabBarActionState always
 * reflect that object's latest values.
 */
package com.ralrovio.android.dashboards.settings.dock.adapter;

import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;

/**
 * One dock action in the dock settings lists: its shown label and the stored entity whose
 * position and state the drags change.
 */
public class TabBarSettingsItem {

    private final String name;
    private final TabBarActionEntity tabBarActionEntity;

    public TabBarSettingsItem(String name, TabBarActionEntity tabBarActionEntity) {
        this.name = name;
        this.tabBarActionEntity = tabBarActionEntity;
    }

    public String getName() {
        return name;
    }

    public TabBarActionEntity getTabBarActionEntity() {
        return tabBarActionEntity;
    }

    /**
     * These entity reads need a non-null entity, and the constructor stores whatever it is given
     * without checking.
     */
    public TabBarActionType getActionType() {
        return tabBarActionEntity.getActionType();
    }

    public TabBarActionState getTabBarActionState() {
        return tabBarActionEntity.getTabBarActionState();
    }

    public void setTabBarActionState(TabBarActionState state) {
        tabBarActionEntity.setTabBarActionState(state);
    }

    public void setPosition(int position) {
        tabBarActionEntity.setPosition(position);
    }
}
