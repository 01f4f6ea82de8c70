/*
 * Maps an employee element of the approval filter data through Simple XML, skipping elements it
 * does not map, and joins the IApproveOption lists. transEmplId and name come from optional
 * elements and stay null when absent. id is transient and is set only by the constructor or
 * setter.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An employee the approvals list can be filtered by. An empty transEmplId stands for all employees.
 */
@Root(name = "employee", strict = false)
public class Employee implements IApproveOption {

    @Transient
    private Long id;

    @Element(name = "transemplid", required = false)
    private String transEmplId;

    @Element(name = "name", required = false)
    private String name;

    public Employee() {
    }

    public Employee(Long id, String transEmplId, String name) {
        this.id = id;
        this.transEmplId = transEmplId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransEmplId() {
        return transEmplId;
    }

    public void setTransEmplId(String transEmplId) {
        this.transEmplId = transEmplId;
    }

    /**
     * Null when the name element is missing.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
