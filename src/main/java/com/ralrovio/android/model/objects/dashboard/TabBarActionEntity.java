/*
 * Holds one tab bar action for an employee: which action it is, its slot in the bar, whether it is
 * selected, enabled or disabled, and a linked Solution. It has no logic of its own. Callers fill
 * it through the full constructor or the setters and read it back through the getters.
 */
package com.ralrovio.android.model.objects.dashboard;

import com.ralrovio.android.model.network.responses.data.Solution;

public class TabBarActionEntity {

    private Long id;

    private String employeeId;

    private TabBarActionType actionType;

    /**
     * A plain int, so it is 0 when never set. The class puts no range or uniqueness rule on it.
     */
    private int position;

    private TabBarActionState tabBarActionState;

    private Solution solution;

    /**
     * Leaves every reference field null and position at 0, so callers must set the fields they
     * rely on before reading them.
     */
    public TabBarActionEntity() {
    }

    public TabBarActionEntity(Long id, String employeeId, TabBarActionType actionType, int position, TabBarActionState tabBarActionState, Solution solution) {
        this.id = id;
        this.employeeId = employeeId;
        this.actionType = actionType;
        this.position = position;
        this.tabBarActionState = tabBarActionState;
        this.solution = solution;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public TabBarActionType getActionType() {
        return actionType;
    }

    public void setActionType(TabBarActionType actionType) {
        this.actionType = actionType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TabBarActionState getTabBarActionState() {
        return tabBarActionState;
    }

    public void setTabBarActionState(TabBarActionState tabBarActionState) {
        this.tabBarActionState = tabBarActionState;
    }

    public Solution getSolution() {
        return solution;
    }

    public void setSolution(Solution solution) {
        this.solution = solution;
    }
}
