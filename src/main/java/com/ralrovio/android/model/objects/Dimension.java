/*
 * Maps one dimension element of the setup reply. The XML id goes to dimensionId, while id is a
 * separate transient key; filePath is transient too, so both are set only by the code that builds
 * the object. The remaining fields are read directly from optional child elements.
 */
package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The setup of one of the nine dimensions, stored per file path. editable and visible are 1 when
 * set; the Ims pair does the same for invoices. dependantOfDimensionId names the dimension whose
 * value narrows this one, 0 for none.
 */
@Root(name = "dimension", strict = false)
public class Dimension {

    /**
     * This is not the XML id: the parser never fills it, and it stays null unless the full
     * constructor or setId supplies one.
     */
    @Transient
    private Long id;

    /**
     * A primitive long, so a missing id element reads as 0.
     */
    @Element(name = "id", required = false)
    private long dimensionId;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Kept as int flags, not booleans; a missing element reads as 0, the same as not set, and this
     * holds for visible and the two Ims flags too.
     */
    @Element(name = "editable", required = false)
    private int editable;

    @Element(name = "visible", required = false)
    private int visible;

    /**
     * A missing dependantof element reads as 0, the value that means no dependency.
     */
    @Element(name = "dependantof", required = false)
    private long dependantOfDimensionId;

    /**
     * Simple XML matches enum constants by name, so the text must be SELECT, ENTER or LIVE_SEARCH;
     * the field stays null when the element is absent.
     */
    @Element(name = "type", required = false)
    private DimensionType dimensionType;

    @Transient
    private String filePath;

    @Element(name = "editableims", required = false)
    private int editableIms;

    @Element(name = "visibleims", required = false)
    private int visibleIms;

    public Dimension() {
    }

    /**
     * Takes every field, including the transient id and filePath, so an object can be rebuilt with
     * the values that parsing alone never sets.
     */
    public Dimension(Long id, long dimensionId, String name, int editable, int visible, long dependantOfDimensionId, DimensionType dimensionType, String filePath, int editableIms, int visibleIms) {
        this.id = id;
        this.dimensionId = dimensionId;
        this.name = name;
        this.editable = editable;
        this.visible = visible;
        this.dependantOfDimensionId = dependantOfDimensionId;
        this.dimensionType = dimensionType;
        this.filePath = filePath;
        this.editableIms = editableIms;
        this.visibleIms = visibleIms;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public long getDependantOfDimensionId() {
        return dependantOfDimensionId;
    }

    public void setDependantOfDimensionId(long dependantOfDimensionId) {
        this.dependantOfDimensionId = dependantOfDimensionId;
    }

    public DimensionType getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getEditableIms() {
        return editableIms;
    }

    public void setEditableIms(int editableIms) {
        this.editableIms = editableIms;
    }

    public int getVisibleIms() {
        return visibleIms;
    }

    public void setVisibleIms(int visibleIms) {
        this.visibleIms = visibleIms;
    }
}
