package com.ralrovio.android.model.objects.widgets;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The hours of one time category within a month of the time widget.
 */
@Root(name = "category", strict = false)
public class WidgetTimeCategory {

    @Element(name = "name", required = false)
    private String categoryName;

    @Element(name = "total", required = false)
    private Double total;

    @Element(name = "unit", required = false)
    private String unit;

    public WidgetTimeCategory() {
    }

    public WidgetTimeCategory(String categoryName, Double total, String unit) {
        this.categoryName = categoryName;
        this.total = total;
        this.unit = unit;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Double getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }
}
