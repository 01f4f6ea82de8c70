/*
 * Wraps a categorylist reply: an optional heading string and the ApproveCategory entries read from
 * the categories element, where each child is named category.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "categorylist", strict = false)
public class CategoryList {

    @Element(name = "categoryname", required = false)
    private String categoryName;

    /**
     * Null, not an empty list, when the categories element is absent, because the element is
     * optional.
     */
    @ElementList(name = "categories", entry = "category", required = false)
    private List<ApproveCategory> category;

    public CategoryList() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ApproveCategory> getCategory() {
        return category;
    }
}
