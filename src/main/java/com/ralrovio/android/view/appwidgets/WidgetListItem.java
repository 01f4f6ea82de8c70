/*
 * A mutable holder for one row in a widget list, marked as a header or an item and as a my-action
 * or approval entry, with a name, a count and a module type code. The no-argument constructor
 * leaves the enum and name fields null and the numbers zero. The four-argument constructor leaves
 * moduleTypeCode at zero, and every field can be changed later through its setter.
 */
package com.ralrovio.android.view.appwidgets;

public class WidgetListItem {
    private ItemType type;
    private ItemCategory category;

    private String name;
    private int count;

    private int moduleTypeCode;

    public enum ItemType {
        HEADER, ITEM
    }

    public enum ItemCategory {
        MY_ACTION, APPROVAL
    }

    public WidgetListItem(){}
    public WidgetListItem(ItemType type, ItemCategory category, String name, int count){
        this.type=type;
        this.category=category;
        this.name=name;
        this.count=count;

    }
    /**
     * moduleTypeCode comes before count; both are ints, so passing them in swapped order still
     * compiles without warning.
     */
    public WidgetListItem(ItemType type, ItemCategory category, String name, int moduleTypeCode, int count){
        this.type=type;
        this.category=category;
        this.name=name;
        this.moduleTypeCode=moduleTypeCode;
        this.count=count;

    }
    public ItemCategory getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public int getModuleTypeCode() {
        return moduleTypeCode;
    }

    public String getName() {
        return name;
    }

    public ItemType getType() {
        return type;
    }

    public void setCategory(ItemCategory category){
        this.category=category;
    }
    public void setCount(int count){
        this.count=count;
    }

    public void setModuleTypeCode(int moduleTypeCode){
        this.moduleTypeCode=moduleTypeCode;
    }
    public void setName(String name){
        this.name=name;
    }
    public void setType(ItemType type){
        this.type=type;
    }
}
