/*
 * Reads the demo country solutions reply: the demosolutions list and the transcountfree count,
 * both under the root's data child, in addition to what BaseResponse maps.
 */
package com.ralrovio.android.model.network.responses.demo;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetCountrySolutionsResponse extends BaseResponse {

    @ElementList(name = "demosolutions", required = false)
    @Path("data")
    private List<DemoSolution> demoSolutions;

    /**
     * An int, so an absent transcountfree element reads 0, while the list reads null when
     * demosolutions is absent.
     */
    @Element(name = "transcountfree", required = false)
    @Path("data")
    private int transCountFree;

    public GetCountrySolutionsResponse() {
    }

    public List<DemoSolution> getDemoSolutions() {
        return demoSolutions;
    }

    public int getTransCountFree() {
        return transCountFree;
    }
}
