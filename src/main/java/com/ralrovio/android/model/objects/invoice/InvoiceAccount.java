/*
 * Maps one account XML element to a plain object through Simple XML. Every mapped element is
 * optional, so missing ones leave Java defaults: 0 for numbers and null for strings. The object
 * holds nine dimension slots, each with a style number and a default string. Callers read them by
 * position through getDimDefault (1-based), getDimensionStyle (0-based) or getDimStylesArray, and
 * each method has its own fallback for positions outside the nine. The fields id, filePath and
 * userFavorite are transient, so they live only in memory and are set through the constructor or
 * setters. The key serves both the account and the favorite interfaces.
 */
package com.ralrovio.android.model.objects.invoice;

import com.ralrovio.android.model.network.converters.EmptyDimConverter;
import com.ralrovio.android.model.objects.accounts.IAccount;
import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * strict = false lets the reader skip XML elements that have no field here, so extra server
 * elements do not break parsing.
 */
@Root(name = "account", strict = false)
public class InvoiceAccount implements IAccount, IUserFavorite {

    /**
     * Transient and nullable; not the same as accountId, since the XML element named "id" fills
     * accountId, not this field.
     */
    @Transient
    private Long id;
    /**
     * A primitive long, so an absent id element leaves 0 and is never null.
     */
    @Element(name = "id", required = false)
    private long accountId;
    /**
     * The only identity string; getKey and getFavoriteKey both return it, so changing it changes
     * both.
     */
    @Element(name = "key", required = false)
    private String key;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "category", required = false)
    private String category;
    /**
     * Numeric flags read as ints; an absent element leaves 0.
     */
    @Element(name = "splitacc", required = false)
    private int splitAcc;
    @Element(name = "splitonly", required = false)
    private int splitOnly;
    @Element(name = "sort", required = false)
    private int sort;
    /**
     * Only the exact value 1 makes isExplReq true; 0, 2 or any other number counts as not
     * required.
     */
    @Element(name = "explreq", required = false)
    private int explReq;
    @Element(name = "explreqtext", required = false)
    private String explReqText;
    @Element(name = "selectableonanydim", required = false)
    private int selectableOnAnyDim;
    @Element(name = "selectableonemptydim", required = false)
    private int selectableOnEmptyDim;
    /**
     * Styles for dimensions 1 to 9. A missing element leaves 0, while getDimensionStyle answers 1
     * only for an index outside 0..8.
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
     * Each default string goes through EmptyDimConverter when read or written, not through the
     * plain string mapping.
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
     * Transient: kept only in memory and never written to or read from XML.
     */
    @Transient
    private String filePath;
    /**
     * Transient favorite flag, set through setUserFavorite from the favorite interface.
     */
    @Transient
    private boolean userFavorite;

    /**
     * No-argument constructor for the XML reader, which fills the annotated fields after creating
     * the object.
     */
    public InvoiceAccount() {
    }

    /**
     * Parameters follow the field declaration order. Many neighbouring ints share a type, so
     * swapping two compiles without error and silently mixes up values.
     */
    public InvoiceAccount(Long id, long accountId, String key, String name, String category, int splitAcc, int splitOnly, int sort, int explReq, String explReqText, int selectableOnAnyDim, int selectableOnEmptyDim, int dim1Style, int dim2Style, int dim3Style, int dim4Style, int dim5Style, int dim6Style, int dim7Style, int dim8Style, int dim9Style, String dim1Default, String dim2Default, String dim3Default, String dim4Default, String dim5Default, String dim6Default, String dim7Default, String dim8Default, String dim9Default, String filePath, boolean userFavorite) {
        this.id = id;
        this.accountId = accountId;
        this.key = key;
        this.name = name;
        this.category = category;
        this.splitAcc = splitAcc;
        this.splitOnly = splitOnly;
        this.sort = sort;
        this.explReq = explReq;
        this.explReqText = explReqText;
        this.selectableOnAnyDim = selectableOnAnyDim;
        this.selectableOnEmptyDim = selectableOnEmptyDim;
        this.dim1Style = dim1Style;
        this.dim2Style = dim2Style;
        this.dim3Style = dim3Style;
        this.dim4Style = dim4Style;
        this.dim5Style = dim5Style;
        this.dim6Style = dim6Style;
        this.dim7Style = dim7Style;
        this.dim8Style = dim8Style;
        this.dim9Style = dim9Style;
        this.dim1Default = dim1Default;
        this.dim2Default = dim2Default;
        this.dim3Default = dim3Default;
        this.dim4Default = dim4Default;
        this.dim5Default = dim5Default;
        this.dim6Default = dim6Default;
        this.dim7Default = dim7Default;
        this.dim8Default = dim8Default;
        this.dim9Default = dim9Default;
        this.filePath = filePath;
        this.userFavorite = userFavorite;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getCategory() {
        return category;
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
     * Dimension numbers are 1-based: getDimDefault(3) returns dim3Default. Any number outside
     * 1..9, such as 0 or 10, returns "". An in-range number can still return null when that
     * default was never set.
     */
    @Override
    public String getDimDefault(int dimensionNumber) {
        if (dimensionNumber == 1) {
            return dim1Default;
        }
        if (dimensionNumber == 2) {
            return dim2Default;
        }
        if (dimensionNumber == 3) {
            return dim3Default;
        }
        if (dimensionNumber == 4) {
            return dim4Default;
        }
        if (dimensionNumber == 5) {
            return dim5Default;
        }
        if (dimensionNumber == 6) {
            return dim6Default;
        }
        if (dimensionNumber == 7) {
            return dim7Default;
        }
        if (dimensionNumber == 8) {
            return dim8Default;
        }
        if (dimensionNumber == 9) {
            return dim9Default;
        }
        return "";
    }


    /**
     * Builds a new array on every call, so changing it does not change this object. Element i
     * holds the style of dimension i+1: index 0 is dim1Style and index 8 is dim9Style.
     */
    @Override
    public int[] getDimStylesArray() {
        return new int[]{
                dim1Style,
                dim2Style,
                dim3Style,
                dim4Style,
                dim5Style,
                dim6Style,
                dim7Style,
                dim8Style,
                dim9Style
        };
    }

    /**
     * Indices are 0-based, unlike getDimDefault: index 0 gives dim1Style and index 8 gives
     * dim9Style. So the style and default of one dimension use positions that differ by one, for
     * example style index 2 and default number 3 for dimension 3.
     */
    @Override
    public int getDimensionStyle(int dimensionIndex) {
        if (dimensionIndex == 0) {
            return  dim1Style;
        }
        if (dimensionIndex == 1) {
            return  dim2Style;
        }
        if (dimensionIndex == 2) {
            return  dim3Style;
        }
        if (dimensionIndex == 3) {
            return  dim4Style;
        }
        if (dimensionIndex == 4) {
            return  dim5Style;
        }
        if (dimensionIndex == 5) {
            return  dim6Style;
        }
        if (dimensionIndex == 6) {
            return  dim7Style;
        }
        if (dimensionIndex == 7) {
            return  dim8Style;
        }
        if (dimensionIndex == 8) {
            return  dim9Style;
        }
        // Any index outside 0..8, such as -1 or 9, falls back to style 1.
        return 1;
    }

    /**
     * The raw number; isExplReq reads it as a boolean.
     */
    public int getExplReq() {
        return explReq;
    }

    @Override
    public boolean isExplReq() {
        return explReq == 1;
    }



    @Override
    public String getExplReqText() {
        return explReqText;
    }

    /**
     * Returns the same key as getKey, so this account is found as a favorite by its account key.
     */
    @Override
    public String getFavoriteKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The transient id, which may be null; it is separate from the XML account id returned by
     * getAccountId.
     */
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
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
     * Returns the transient flag; it is false unless setUserFavorite or the constructor set it.
     */
    public boolean getUserFavorite() {
        return userFavorite;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setDim9Default(String dim9Default) {
        this.dim9Default = dim9Default;
    }

    public void setDim9Style(int dim9Style) {
        this.dim9Style = dim9Style;
    }

    public void setExplReq(int explReq) {
        this.explReq = explReq;
    }

    public void setExplReqText(String explReqText) {
        this.explReqText = explReqText;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Changes the result of both getKey and getFavoriteKey.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectableOnAnyDim(int selectableOnAnyDim) {
        this.selectableOnAnyDim = selectableOnAnyDim;
    }

    public void setSelectableOnEmptyDim(int selectableOnEmptyDim) {
        this.selectableOnEmptyDim = selectableOnEmptyDim;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSplitAcc(int splitAcc) {
        this.splitAcc = splitAcc;
    }

    public void setSplitOnly(int splitOnly) {
        this.splitOnly = splitOnly;
    }

    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }
}
