/*
 * Two factories for the unsaved dashboard rows of an employee: one builds a widget row, the other
 * a quick-action row. Each row is filled straight from the arguments, with nothing checked or
 * defaulted, and nothing is stored here.
 */
package com.ralrovio.android.model.utils;

import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;

/**
 * Builds the unsaved dashboard rows (widgets and quick actions) of one employee.
 */
public class DashboardUtils
{
    public static WidgetEntity createWidgetEntity(String employeeId, int position, WidgetType widgetType, WidgetState widgetState, Solution solution)
    {
        // Null goes in the first constructor slot, matching an unsaved row; note that position
        // comes after the type here, not in the parameter order.
        return new WidgetEntity(null, employeeId, widgetType, position, widgetState, solution);
    }

    public static TabBarActionEntity createTabBarAction(String employeeId, int position, TabBarActionType actionType, TabBarActionState state, Solution solution)
    {
        // Built through setters rather than a constructor, each field copied from the argument of
        // the same name.
        TabBarActionEntity entity = new TabBarActionEntity();
        entity.setEmployeeId(employeeId);
        entity.setPosition(position);
        entity.setActionType(actionType);
        entity.setTabBarActionState(state);
        entity.setSolution(solution);
        return entity;
    }
}
