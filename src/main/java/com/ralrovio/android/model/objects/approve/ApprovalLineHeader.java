/*
 * Models one labelled line of an approval detail, read from a line element with zero or more value
 * strings, a style number and a unit. generateValue joins those strings into one text block for
 * display.
 */
package com.ralrovio.android.model.objects.approve;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "line", strict = false)
public class ApprovalLineHeader {
    @Element(name = "lineno", required = false)
    private int lineNo;

    @Element(name = "style", required = false)
    private int style;

    @Element(name = "label", required = false)
    private String label;

    /**
     * inline = true means the value elements sit directly inside line with no values wrapper. If
     * none are present, the list stays null.
     */
    @ElementList(name = "values", required = false, entry = "value", inline = true)
    private List<String> value;

    @Element(name = "unit", required = false)
    private String unit;

    public ApprovalLineHeader() {
    }

    /**
     * Joins the values with a newline between each pair, then trims the whole result, which strips
     * only leading space from the first entry and trailing space from the last. Example: ["A", "B
     * "] gives "A\nB", and an empty list gives "". value must be non-null, or the size call throws
     * a NullPointerException.
     */
    public String generateValue(){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < value.size(); i++){
            if(i > 0){
                sb.append("\n");
            }
            sb.append(value.get(i));
        }

        return sb.toString().trim();
    }

    public String getLabel() {
        return label;
    }

    public int getLineNo() {
        return lineNo;
    }

    public int getStyle() {
        return style;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public ApprovalLineHeader(int lineNo, int style, String label, List<String> value, String unit) {
        this.lineNo = lineNo;
        this.style = style;
        this.label = label;
        this.value = value;
        this.unit = unit;
    }
}
