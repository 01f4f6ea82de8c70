/*
 * Reads the categorylist element from under data into one CategoryList object, not a plain list,
 * so its inner structure is defined by that class. The value is null when the element is absent.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.approve.CategoryList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetByCategoriesResponse extends BaseResponse {

    @Element(name = "categorylist", required = false)
    @Path("data")
    private CategoryList categoryList;

    public GetByCategoriesResponse() {
    }

    public CategoryList getCategoryList() {
        return categoryList;
    }
}
