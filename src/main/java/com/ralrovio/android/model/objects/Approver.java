package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An approver the user can pick, as listed by the approvers setup request. employeeId is the
 * owning user's id, set before the list is stored.
 */
@Root(name = "approver", strict = false)
public class Approver {

    @Transient
    private Long id;

    @Element(name = "name", required = false)
    private String approverName;

    @Transient
    private String employeeId;

    public Approver() {
    }

    public Approver(Long id, String approverName, String employeeId) {
        this.id = id;
        this.approverName = approverName;
        this.employeeId = employeeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
