/*
 * Holds one dashboard widget placement for an employee: its type, position, state and attached
 * Solution, plus a nullable Long id. Instances are built through either constructor or filled in
 * through setters. equals and hashCode compare the content fields but leave the id out, so two
 * objects that differ only in id count as equal.
 */
package com.ralrovio.android.model.objects.dashboard;

import android.text.TextUtils;

import com.ralrovio.android.model.network.responses.data.Solution;

public class WidgetEntity {

    /**
     * Nullable, and left null by the no-argument constructor. It is excluded from equals and
     * hashCode.
     */
    private Long widgetId;
    private String employeeId;
    private WidgetType widgetType;
    private int position;
    private WidgetState widgetState;
    private Solution solution;

    public WidgetEntity() {
        // Delegates with every reference field null and position 0.
        this(null, null, null, 0, null, null);
    }

    public WidgetEntity(final Long widgetId, final String employeeId, final WidgetType widgetType, final int position, final WidgetState widgetState, final Solution solution) {
        this.widgetId = widgetId;
        this.employeeId = employeeId;
        this.widgetType = widgetType;
        this.position = position;
        this.widgetState = widgetState;
        this.solution = solution;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || WidgetEntity.class != o.getClass()) return false;

        final WidgetEntity that = (WidgetEntity) o;

        if (position != that.position) return false;
        // TextUtils.equals treats two null employee ids as equal and does not throw on null.
        if (!TextUtils.equals(employeeId, that.employeeId)) return false;
        if (widgetType != that.widgetType) return false;
        if (widgetState != that.widgetState) return false;
        // Solution is compared by reference, so two distinct Solution objects with the same
        // content make the entities unequal.
        return solution == that.solution;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals using the 31 multiplier, counting null as 0. For
        // example, all fields null with position 2 gives 2·31·31 = 1922.
        int result = employeeId != null ? employeeId.hashCode() : 0;
        result = 31 * result + (widgetType != null ? widgetType.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (widgetState != null ? widgetState.hashCode() : 0);
        result = 31 * result + (solution != null ? solution.hashCode() : 0);
        return result;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Long getId() {
        return widgetId;
    }

    public void setId(Long id) {
        this.widgetId = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Solution getSolution() {
        return solution;
    }

    public void setSolution(Solution solution) {
        this.solution = solution;
    }

    public WidgetState getWidgetState() {
        return widgetState;
    }

    public void setWidgetState(WidgetState widgetState) {
        this.widgetState = widgetState;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }
}
