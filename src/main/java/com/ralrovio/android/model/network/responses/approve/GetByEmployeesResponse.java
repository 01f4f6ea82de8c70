/*
 * Reads the employeelist element under data into a single EmployeeList object, parsed by that
 * class's own mapping. getEmployeeList returns null when the reply has no such element.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.approve.EmployeeList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetByEmployeesResponse extends BaseResponse {

    @Element(name = "employeelist", required = false)
    @Path("data")
    private EmployeeList employeeList;

    public GetByEmployeesResponse() {
    }

    public EmployeeList getEmployeeList() {
        return employeeList;
    }
}
