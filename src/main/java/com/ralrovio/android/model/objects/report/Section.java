/*
 * Maps one section of a report from XML: heading lists for categories and dimensions, a total with
 * its unit, and the list of Record lines. The expanded flag exists only in memory and starts as
 * true.
 */
package com.ralrovio.android.model.objects.report;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

@Root(name = "section", strict = false)
public class Section {

    /**
     * categories and dimensions are each read from a wrapper element whose children are heading
     * entries. Both use the same entry name, so the wrapper name decides which list a heading goes
     * into. When a wrapper is absent, its list stays null.
     */
    @ElementList(entry = "heading", required = false, name = "categories")
    private List<String> categories;

    @ElementList(entry = "heading", required = false, name = "dimensions")
    private List<String> dimensions;

    @Element(required = false, name = "total")
    @Convert(FormDoubleToStringConverter.class)
    private Double total;

    @Element(required = false, name = "totalunit")
    private String totalUnit;

    /**
     * inline = true reads repeated line elements directly under section, with no wrapper, and maps
     * each one to a Record. A section with no lines leaves this list null rather than empty.
     */
    @ElementList(entry = "line", required = false, inline = true, name = "line")
    private List<Record> line;

    /**
     * Transient keeps this display flag out of the XML, so each parsed section starts expanded.
     */
    @Transient
    private boolean expanded = true;

    public Section() {
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public List<Record> getLine() {
        return line;
    }

    public Double getTotal() {
        return total;
    }

    public String getTotalUnit() {
        return totalUnit;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLine(List<Record> line) {
        this.line = line;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setTotalUnit(String totalUnit) {
        this.totalUnit = totalUnit;
    }

    /**
     * Stores the given lists as references without copying them, and lets the caller choose the
     * initial expanded state.
     */
    public Section(List<String> categories, List<String> dimensions, Double total, String totalUnit, List<Record> line, boolean expanded) {

        this.categories = categories;
        this.dimensions = dimensions;
        this.total = total;
        this.totalUnit = totalUnit;
        this.line = line;
        this.expanded = expanded;
    }
}
