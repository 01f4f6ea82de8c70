/*
 * Wraps an employeelist reply whose employees element holds employee entries; getEmployees returns
 * null when that element is absent.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "employeelist", strict = false)
public class EmployeeList {

    @ElementList(name = "employees", entry = "employee", required = false)
    private List<Employee> employees;

    public EmployeeList() {
    }

    public List<Employee> getEmployees() {
        return employees;
    }
}
