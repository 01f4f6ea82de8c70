/*
 * A plain mutable holder that widget code fills through setters and reads back. It does no
 * calculation of its own.
 */
package com.ralrovio.android.model.objects.mileage;

/**
 * One bar of the mileage dashboard widget: its filled and empty parts, label, text and colour
 * resource.
 */
public class MileageWidgetEntry {

    /**
     * partFilled and partEmpty are stored separately, and nothing here keeps their sum fixed or in
     * any range.
     */
    private float partFilled;
    private float partEmpty;
    private String name;
    private String description;
    /**
     * A plain int that stays 0 until setColor is called.
     */
    private int color;

    public float getPartFilled() {
        return partFilled;
    }

    public void setPartFilled(float partFilled) {
        this.partFilled = partFilled;
    }

    public float getPartEmpty() {
        return partEmpty;
    }

    public void setPartEmpty(float partEmpty) {
        this.partEmpty = partEmpty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
