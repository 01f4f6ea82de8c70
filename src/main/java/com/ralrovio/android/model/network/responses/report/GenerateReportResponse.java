/*
 * Carries the report element found under data in the report reply, parsed into a Report; getReport
 * returns null when the element is absent, since it is not required.
 */
package com.ralrovio.android.model.network.responses.report;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.report.Report;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GenerateReportResponse extends BaseResponse {

    @Element(name = "report", required = false)
    @Path("data")
    private Report report;

    public GenerateReportResponse() {
    }

    public Report getReport() {
        return report;
    }
}
