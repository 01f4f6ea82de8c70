/*
 * Links one purpose text to an employee. The id stays null when the no-argument constructor is
 * used.
 */
package com.ralrovio.android.model.objects.mileage;


/**
 * A trip purpose the employee has used before, offered again as a suggestion.
 */
public class Purpose {

    private Long id;

    /**
     * equals and hashCode are not overridden, so two objects with the same text and employee are
     * not equal.
     */
    private String purpose;

    private String employeeId;

    public Purpose() {
    }

    public Purpose(Long id, String purpose, String employeeId) {
        this.id = id;
        this.purpose = purpose;
        this.employeeId = employeeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
