/*
 * Reads the categories list under data into time Category objects. Elements it does not map are
 * ignored, and getCategories returns null when the list is missing.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.time.Category;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupCategoriesResponse extends BaseResponse {

    @ElementList(name = "categories", required = false)
    @Path("data")
    private List<Category> categories;

    public SetupCategoriesResponse() {
    }

    public List<Category> getCategories() {
        return categories;
    }
}
