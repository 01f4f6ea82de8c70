/*
 * Describes one cost type read from a costtype XML element. It holds an identifier, key, name and
 * sort value, explanation and attachment settings, per-unit policy limits, and for each of nine
 * dimensions a requirement value, a style value and a default string. Every element is optional
 * and unknown ones are ignored, so missing numbers stay 0 and missing strings stay null.
 * getDimDefault and getDimentionStyle pick a dimension by its 1-based number, and
 * getDimStylesArray returns all nine styles at once. userFavorite, filePath and id are transient
 * and never appear in XML.
 */
package com.ralrovio.android.model.objects.capture;

import com.ralrovio.android.model.network.converters.EmptyDimConverter;
import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

@Root(name = "costtype", strict = false)
public class CostType implements IUserFavorite {
    /**
     * Filled from the XML element named id; the separate transient id field below has no link to
     * the XML.
     */
    @Element(name = "id", required = false)
    private long costTypeId;

    /**
     * Also returned by getFavoriteKey, so it serves as the identity used by IUserFavorite.
     */
    @Element(name = "key", required = false)
    private String key;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Read as a plain int; when the element is absent this stays 0, the same as an explicit 0 in
     * the XML.
     */
    @Element(name = "sort", required = false)
    private int sort;

    @Element(name = "explreq", required = false)
    private int explReq;

    /**
     * Optional text paired with explReq; the two are stored independently, and nothing here
     * requires the text when explReq is set.
     */
    @Element(name = "explreqtext", required = false)
    private String explReqText;

    /**
     * selectableOnAnyDim and selectableOnEmptyDim are stored as ints, not booleans, exactly as
     * read from the XML.
     */
    @Element(name = "selectableonanydim", required = false)
    private int selectableOnAnyDim;

    @Element(name = "selectableonemptydim", required = false)
    private int selectableOnEmptyDim;

    @Element(name = "policyunitrequired", required = false)
    private int policyUnitRequired;

    @Element(name = "policyunittype", required = false)
    private String policyUnitType;

    /**
     * A double, so an absent element yields 0.0 rather than null; nothing here records whether the
     * limit was present.
     */
    @Element(name = "policymaxamountperunit", required = false)
    private double policyMaxAmountPerUnit;

    /**
     * The currency is kept apart from the amount; the class does not combine or check them.
     */
    @Element(name = "policymaxamountperunitcurrency", required = false)
    private String policyMaxAmountPerUnitCurrency;

    /**
     * Free text stored as received; null when the element is absent.
     */
    @Element(name = "policyunitviolationtext", required = false)
    private String policyUnitViolationText;

    /**
     * Requirement values for dimensions 1 to 9; they have only individual getters, with no lookup
     * by number like the one for styles and defaults.
     */
    @Element(name = "dim1req", required = false)
    private int dimensionReq1;

    @Element(name = "dim2req", required = false)
    private int dimensionReq2;

    @Element(name = "dim3req", required = false)
    private int dimensionReq3;

    @Element(name = "dim4req", required = false)
    private int dimensionReq4;

    @Element(name = "dim5req", required = false)
    private int dimensionReq5;

    @Element(name = "dim6req", required = false)
    private int dimensionReq6;

    @Element(name = "dim7req", required = false)
    private int dimensionReq7;

    @Element(name = "dim8req", required = false)
    private int dimensionReq8;

    @Element(name = "dim9req", required = false)
    private int dimensionReq9;

    /**
     * Style values for dimensions 1 to 9, also reachable by number through getDimentionStyle and
     * as an array through getDimStylesArray.
     */
    @Element(name = "dim1style", required = false)
    private int dim1Style;

    @Element(name = "dim2style", required = false)
    private int dim2Style;

    @Element(name = "dim3style", required = false)
    private int dim3Style;

    @Element(name = "dim4style", required = false)
    private int dim4Style;

    @Element(name = "dim5style", required = false)
    private int dim5Style;

    @Element(name = "dim6style", required = false)
    private int dim6Style;

    @Element(name = "dim7style", required = false)
    private int dim7Style;

    @Element(name = "dim8style", required = false)
    private int dim8Style;

    @Element(name = "dim9style", required = false)
    private int dim9Style;

    /**
     * attachReq is held as an int as received; its meaning is not interpreted in this class.
     */
    @Element(name = "attachreq", required = false)
    private int attachReq;

    /**
     * splitAcc and splitOnly are also ints; no code here checks how they relate to each other.
     */
    @Element(name = "splitacc", required = false)
    private int splitAcc;

    @Element(name = "splitonly", required = false)
    private int splitOnly;

    /**
     * Each default goes through EmptyDimConverter instead of plain text reading. In Simple XML
     * this takes effect only when the Persister is built with an AnnotationStrategy; otherwise the
     * element is read as an ordinary string.
     */
    @Element(name = "dim1default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim1Default;

    @Element(name = "dim2default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim2Default;

    @Element(name = "dim3default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim3Default;

    @Element(name = "dim4default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim4Default;

    @Element(name = "dim5default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim5Default;

    @Element(name = "dim6default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim6Default;

    @Element(name = "dim7default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim7Default;

    @Element(name = "dim8default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim8Default;

    @Element(name = "dim9default", required = false)
    @Convert(EmptyDimConverter.class)
    private String dim9Default;

    /**
     * Transient, so XML parsing never sets it; it gets its value only from the constructor or
     * setUserFavorite.
     */
    @Transient
    private boolean userFavorite;

    /**
     * Transient like userFavorite and id; it is set only through the constructor or setFilePath.
     */
    @Transient
    private String filePath;

    /**
     * A boxed Long kept out of XML, so it stays null until the constructor or setId assigns it.
     */
    @Transient
    private Long id;

    public CostType() {
    }

    /**
     * Parameter order does not follow field order: filePath, attachReq and userFavorite sit
     * between dim9Style and splitAcc. Callers passing arguments by position must match this exact
     * list. Many neighbouring arguments share the int or String type, so a swap would compile
     * without error.
     */
    public CostType(Long id, long costTypeId, String key, String name, int sort, int explReq, String explReqText, int selectableOnAnyDim, int selectableOnEmptyDim,
                    int policyUnitRequired, String policyUnitType, double policyMaxAmountPerUnit, String policyMaxAmountPerUnitCurrency, String policyUnitViolationText,
                    int dimensionReq1, int dimensionReq2, int dimensionReq3, int dimensionReq4, int dimensionReq5, int dimensionReq6, int dimensionReq7, int dimensionReq8,
                    int dimensionReq9, int dim1Style, int dim2Style, int dim3Style, int dim4Style, int dim5Style, int dim6Style, int dim7Style, int dim8Style, int dim9Style,
                    String filePath, int attachReq, boolean userFavorite, int splitAcc, int splitOnly, String dim1Default, String dim2Default,
                    String dim3Default, String dim4Default, String dim5Default, String dim6Default, String dim7Default, String dim8Default, String dim9Default) {
        // Assigns every field one to one; no argument is checked, so nulls and out-of-range
        // numbers are stored as given.
        this.id = id;
        this.costTypeId = costTypeId;
        this.key = key;
        this.name = name;
        this.sort = sort;
        this.explReq = explReq;
        this.explReqText = explReqText;
        this.selectableOnAnyDim = selectableOnAnyDim;
        this.selectableOnEmptyDim = selectableOnEmptyDim;
        this.policyUnitRequired = policyUnitRequired;
        this.policyUnitType = policyUnitType;
        this.policyMaxAmountPerUnit = policyMaxAmountPerUnit;
        this.policyMaxAmountPerUnitCurrency = policyMaxAmountPerUnitCurrency;
        this.policyUnitViolationText = policyUnitViolationText;
        this.dimensionReq1 = dimensionReq1;
        this.dimensionReq2 = dimensionReq2;
        this.dimensionReq3 = dimensionReq3;
        this.dimensionReq4 = dimensionReq4;
        this.dimensionReq5 = dimensionReq5;
        this.dimensionReq6 = dimensionReq6;
        this.dimensionReq7 = dimensionReq7;
        this.dimensionReq8 = dimensionReq8;
        this.dimensionReq9 = dimensionReq9;
        this.dim1Style = dim1Style;
        this.dim2Style = dim2Style;
        this.dim3Style = dim3Style;
        this.dim4Style = dim4Style;
        this.dim5Style = dim5Style;
        this.dim6Style = dim6Style;
        this.dim7Style = dim7Style;
        this.dim8Style = dim8Style;
        this.dim9Style = dim9Style;
        this.filePath = filePath;
        this.attachReq = attachReq;
        this.userFavorite = userFavorite;
        this.splitAcc = splitAcc;
        this.splitOnly = splitOnly;
        this.dim1Default = dim1Default;
        this.dim2Default = dim2Default;
        this.dim3Default = dim3Default;
        this.dim4Default = dim4Default;
        this.dim5Default = dim5Default;
        this.dim6Default = dim6Default;
        this.dim7Default = dim7Default;
        this.dim8Default = dim8Default;
        this.dim9Default = dim9Default;
    }

    public int getAttachReq() {
        return attachReq;
    }

    public long getCostTypeId() {
        return costTypeId;
    }

    public String getDim1Default() {
        return dim1Default;
    }

    public int getDim1Style() {
        return dim1Style;
    }

    public String getDim2Default() {
        return dim2Default;
    }

    public int getDim2Style() {
        return dim2Style;
    }

    public String getDim3Default() {
        return dim3Default;
    }

    public int getDim3Style() {
        return dim3Style;
    }

    public String getDim4Default() {
        return dim4Default;
    }

    public int getDim4Style() {
        return dim4Style;
    }

    public String getDim5Default() {
        return dim5Default;
    }

    public int getDim5Style() {
        return dim5Style;
    }

    public String getDim6Default() {
        return dim6Default;
    }

    public int getDim6Style() {
        return dim6Style;
    }

    public String getDim7Default() {
        return dim7Default;
    }

    public int getDim7Style() {
        return dim7Style;
    }

    public String getDim8Default() {
        return dim8Default;
    }

    public int getDim8Style() {
        return dim8Style;
    }

    public String getDim9Default() {
        return dim9Default;
    }

    public int getDim9Style() {
        return dim9Style;
    }

    /**
     * Maps a 1-based dimension number to its default, so getDimDefault(3) returns dim3Default. Any
     * number outside 1 to 9, including 0, returns an empty string. A valid number whose element
     * was absent returns null, so callers cannot treat the two results alike.
     */
    public String getDimDefault(long i) {
        // Compares a long argument against int constants, so any long value is accepted and only
        // exactly 1 to 9 match.
        if (i == 1) {
            return dim1Default;
        } else if (i == 2) {
            return dim2Default;
        } else if (i == 3) {
            return dim3Default;
        } else if (i == 4) {
            return dim4Default;
        } else if (i == 5) {
            return dim5Default;
        } else if (i == 6) {
            return dim6Default;
        } else if (i == 7) {
            return dim7Default;
        } else if (i == 8) {
            return dim8Default;
        } else if (i == 9) {
            return dim9Default;
        }
        // Reached only for numbers outside 1 to 9.
        return "";
    }

    /**
     * Builds a new nine-element array on each call, with dimension n at index n - 1. For example,
     * index 2 holds dim3Style, the same value getDimentionStyle(3) returns. Writing to the array
     * does not change this object.
     */
    public int[] getDimStylesArray() {
        return new int[]{dim1Style, dim2Style, dim3Style, dim4Style, dim5Style, dim6Style, dim7Style, dim8Style, dim9Style};
    }

    public int getDimensionReq1() {
        return dimensionReq1;
    }

    public int getDimensionReq2() {
        return dimensionReq2;
    }

    public int getDimensionReq3() {
        return dimensionReq3;
    }

    public int getDimensionReq4() {
        return dimensionReq4;
    }

    public int getDimensionReq5() {
        return dimensionReq5;
    }

    public int getDimensionReq6() {
        return dimensionReq6;
    }

    public int getDimensionReq7() {
        return dimensionReq7;
    }

    public int getDimensionReq8() {
        return dimensionReq8;
    }

    public int getDimensionReq9() {
        return dimensionReq9;
    }

    /**
     * Same 1-based lookup as getDimDefault but for styles: getDimentionStyle(9) returns dim9Style.
     * Any number outside 1 to 9 returns 0, which cannot be told apart from a style that is itself
     * 0 or was absent in the XML.
     */
    public int getDimentionStyle(long i) {
        if (i == 1) {
            return dim1Style;
        } else if (i == 2) {
            return dim2Style;
        } else if (i == 3) {
            return dim3Style;
        } else if (i == 4) {
            return dim4Style;
        } else if (i == 5) {
            return dim5Style;
        } else if (i == 6) {
            return dim6Style;
        } else if (i == 7) {
            return dim7Style;
        } else if (i == 8) {
            return dim8Style;
        } else if (i == 9) {
            return dim9Style;
        }
        return 0;
    }

    public int getExplReq() {
        return explReq;
    }

    public String getExplReqText() {
        return explReqText;
    }

    /**
     * The favorite key is the string key, not costTypeId, so favorite identity follows key rather
     * than the numeric id.
     */
    @Override
    public String getFavoriteKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public double getPolicyMaxAmountPerUnit() {
        return policyMaxAmountPerUnit;
    }

    public String getPolicyMaxAmountPerUnitCurrency() {
        return policyMaxAmountPerUnitCurrency;
    }

    public int getPolicyUnitRequired() {
        return policyUnitRequired;
    }

    public String getPolicyUnitType() {
        return policyUnitType;
    }

    public String getPolicyUnitViolationText() {
        return policyUnitViolationText;
    }

    public int getSelectableOnAnyDim() {
        return selectableOnAnyDim;
    }

    public int getSelectableOnEmptyDim() {
        return selectableOnEmptyDim;
    }

    public int getSort() {
        return sort;
    }

    public int getSplitAcc() {
        return splitAcc;
    }

    public int getSplitOnly() {
        return splitOnly;
    }

    /**
     * Named with get rather than is; it returns the transient flag set through the constructor or
     * setUserFavorite.
     */
    public boolean getUserFavorite() {
        return userFavorite;
    }

    public void setAttachReq(int attachReq) {
        this.attachReq = attachReq;
    }

    /**
     * Changing this does not touch the transient id field; the two are kept independently.
     */
    public void setCostTypeId(long costTypeId) {
        this.costTypeId = costTypeId;
    }

    public void setDim1Default(String dim1Default) {
        this.dim1Default = dim1Default;
    }

    public void setDim1Style(int dim1Style) {
        this.dim1Style = dim1Style;
    }

    public void setDim2Default(String dim2Default) {
        this.dim2Default = dim2Default;
    }

    public void setDim2Style(int dim2Style) {
        this.dim2Style = dim2Style;
    }

    public void setDim3Default(String dim3Default) {
        this.dim3Default = dim3Default;
    }

    public void setDim3Style(int dim3Style) {
        this.dim3Style = dim3Style;
    }

    public void setDim4Default(String dim4Default) {
        this.dim4Default = dim4Default;
    }

    public void setDim4Style(int dim4Style) {
        this.dim4Style = dim4Style;
    }

    public void setDim5Default(String dim5Default) {
        this.dim5Default = dim5Default;
    }

    public void setDim5Style(int dim5Style) {
        this.dim5Style = dim5Style;
    }

    public void setDim6Default(String dim6Default) {
        this.dim6Default = dim6Default;
    }

    public void setDim6Style(int dim6Style) {
        this.dim6Style = dim6Style;
    }

    public void setDim7Default(String dim7Default) {
        this.dim7Default = dim7Default;
    }

    public void setDim7Style(int dim7Style) {
        this.dim7Style = dim7Style;
    }

    public void setDim8Default(String dim8Default) {
        this.dim8Default = dim8Default;
    }

    public void setDim8Style(int dim8Style) {
        this.dim8Style = dim8Style;
    }

    /**
     * Setters like this one replace the value read from XML. The lookup by number reads the same
     * field, so getDimDefault(9) reflects the change at once.
     */
    public void setDim9Default(String dim9Default) {
        this.dim9Default = dim9Default;
    }

    public void setDim9Style(int dim9Style) {
        this.dim9Style = dim9Style;
    }

    public void setDimensionReq1(int dimensionReq1) {
        this.dimensionReq1 = dimensionReq1;
    }

    public void setDimensionReq2(int dimensionReq2) {
        this.dimensionReq2 = dimensionReq2;
    }

    public void setDimensionReq3(int dimensionReq3) {
        this.dimensionReq3 = dimensionReq3;
    }

    public void setDimensionReq4(int dimensionReq4) {
        this.dimensionReq4 = dimensionReq4;
    }

    public void setDimensionReq5(int dimensionReq5) {
        this.dimensionReq5 = dimensionReq5;
    }

    public void setDimensionReq6(int dimensionReq6) {
        this.dimensionReq6 = dimensionReq6;
    }

    public void setDimensionReq7(int dimensionReq7) {
        this.dimensionReq7 = dimensionReq7;
    }

    public void setDimensionReq8(int dimensionReq8) {
        this.dimensionReq8 = dimensionReq8;
    }

    /**
     * Requirement values have only setters and getters; nothing here checks the number given.
     */
    public void setDimensionReq9(int dimensionReq9) {
        this.dimensionReq9 = dimensionReq9;
    }

    public void setExplReq(int explReq) {
        this.explReq = explReq;
    }

    public void setExplReqText(String explReqText) {
        this.explReqText = explReqText;
    }

    /**
     * filePath is transient, so a value set here is kept only in memory and is not serialized.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicyMaxAmountPerUnit(double policyMaxAmountPerUnit) {
        this.policyMaxAmountPerUnit = policyMaxAmountPerUnit;
    }

    public void setPolicyMaxAmountPerUnitCurrency(String policyMaxAmountPerUnitCurrency) {
        this.policyMaxAmountPerUnitCurrency = policyMaxAmountPerUnitCurrency;
    }

    public void setPolicyUnitRequired(int policyUnitRequired) {
        this.policyUnitRequired = policyUnitRequired;
    }

    public void setPolicyUnitType(String policyUnitType) {
        this.policyUnitType = policyUnitType;
    }

    /**
     * Stored as given; no link to policyUnitRequired is enforced here.
     */
    public void setPolicyUnitViolationText(String policyUnitViolationText) {
        this.policyUnitViolationText = policyUnitViolationText;
    }

    public void setSelectableOnAnyDim(int selectableOnAnyDim) {
        this.selectableOnAnyDim = selectableOnAnyDim;
    }

    public void setSelectableOnEmptyDim(int selectableOnEmptyDim) {
        this.selectableOnEmptyDim = selectableOnEmptyDim;
    }

    /**
     * sort is a plain int; nothing in this class orders cost types by it.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSplitAcc(int splitAcc) {
        this.splitAcc = splitAcc;
    }

    public void setSplitOnly(int splitOnly) {
        this.splitOnly = splitOnly;
    }

    /**
     * Implements IUserFavorite. Only the local flag changes, and because the field is transient
     * the value is never written to XML.
     */
    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

}
