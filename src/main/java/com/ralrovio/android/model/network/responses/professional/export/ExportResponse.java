/*
 * Carries the doexport element found under data in the export reply, parsed into a DoExport;
 * getDoExport returns null when the element is absent, since it is not required.
 */
package com.ralrovio.android.model.network.responses.professional.export;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.export.DoExport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ExportResponse extends BaseResponse {

    @Element(name = "doexport", required = false)
    @Path("data")
    private DoExport doExport;

    public ExportResponse() {
    }

    public DoExport getDoExport() {
        return doExport;
    }
}
