/*
 * Holds one time category as read from an XML "category" element by the Simple XML framework, plus
 * state that exists only on the object and is never mapped to XML. Because the root is non-strict
 * and every element is optional, unknown elements are skipped and absent ones leave a field at its
 * Java default of 0 or null. Nine dimension slots each carry a requirement flag and a style.
 * Styles can be read one by one, looked up by slot id, or taken as an ordered array. The key
 * doubles as the favorite key for the implemented interface, and the boolean user-favorite flag is
 * set through that interface.
 */
package com.ralrovio.android.model.objects.time;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Time category object
 */
@Root(name = "category", strict = false)
public class Category implements IUserFavorite {

    /**
     * Local identity, kept apart from the XML "id" element, which fills categoryId. Because it is
     * transient, serialization neither reads nor writes it, and it stays null until set through
     * the constructor or setId.
     */
    @Transient
    private Long id;
    /**
     * Category id as sent in the XML. A missing element leaves it at 0, which cannot be told apart
     * from an explicit 0.
     */
    @Element(name = "id", required = false)
    private long categoryId;
    /**
     * Also returned by getFavoriteKey, so setKey changes the favorite key as well.
     */
    @Element(name = "key", required = false)
    private String key;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "sort", required = false)
    private int sort;
    @Element(name = "unit", required = false)
    private int unit;
    /**
     * Flags such as this one are plain ints taken from the XML, and an absent element leaves 0.
     */
    @Element(name = "datereq", required = false)
    private int dateReq;
    @Element(name = "explreq", required = false)
    private int explReq;
    @Element(name = "explreqtext", required = false)
    private String explReqText;
    @Element(name = "balancetype", required = false)
    private int balanceType;

    /**
     * Requirement flag for dimension slot 1. Slots 2 to 9 follow the same pattern, and each
     * dimNReq and dimNStyle pair belongs to dimension id N.
     */
    @Element(name = "dim1req", required = false)
    private int dim1Req;
    @Element(name = "dim2req", required = false)
    private int dim2Req;
    @Element(name = "dim3req", required = false)
    private int dim3Req;
    @Element(name = "dim4req", required = false)
    private int dim4Req;
    @Element(name = "dim5req", required = false)
    private int dim5Req;
    @Element(name = "dim6req", required = false)
    private int dim6Req;
    @Element(name = "dim7req", required = false)
    private int dim7Req;
    @Element(name = "dim8req", required = false)
    private int dim8Req;
    @Element(name = "dim9req", required = false)
    private int dim9Req;
    /**
     * Style for dimension slot 1. getDimentionStyle and getDimStylesArray expose the nine styles
     * by slot number.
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
     * This field and the two below are transient, so an XML round trip drops them. They hold
     * values only when set through the full constructor or their setters.
     */
    @Transient
    private int favorite;
    @Transient
    private String filePath;
    @Transient
    private boolean userFavorite;

    /**
     * Default constructor for declaring Category object
     */
    public Category() {
    }

    /**
     * Constructor for declaring Category object and initializing with existing values
     */
    public Category(Long id, long categoryId, String key, String name, int sort, int unit, final int dateReq,
                    int explReq, String explReqText, int balanceType, int dim1Req, int dim2Req, int dim3Req,
                    int dim4Req, int dim5Req, int dim6Req, int dim7Req, int dim8Req, int dim9Req,
                    int dim1Style, int dim2Style, int dim3Style, int dim4Style, int dim5Style, int dim6Style,
                    int dim7Style, int dim8Style, int dim9Style, int favorite, String filePath, boolean userFavorite) {
        // Copies every argument into the field of the same name, transient ones included. With 31
        // positional parameters, most of them int, the compiler cannot catch two swapped
        // arguments, so callers must keep the exact order of the signature.
        this.id = id;
        this.categoryId = categoryId;
        this.key = key;
        this.name = name;
        this.sort = sort;
        this.unit = unit;
        this.dateReq = dateReq;
        this.explReq = explReq;
        this.explReqText = explReqText;
        this.balanceType = balanceType;
        this.dim1Req = dim1Req;
        this.dim2Req = dim2Req;
        this.dim3Req = dim3Req;
        this.dim4Req = dim4Req;
        this.dim5Req = dim5Req;
        this.dim6Req = dim6Req;
        this.dim7Req = dim7Req;
        this.dim8Req = dim8Req;
        this.dim9Req = dim9Req;
        this.dim1Style = dim1Style;
        this.dim2Style = dim2Style;
        this.dim3Style = dim3Style;
        this.dim4Style = dim4Style;
        this.dim5Style = dim5Style;
        this.dim6Style = dim6Style;
        this.dim7Style = dim7Style;
        this.dim8Style = dim8Style;
        this.dim9Style = dim9Style;
        this.favorite = favorite;
        this.filePath = filePath;
        this.userFavorite = userFavorite;
    }

    public int getBalanceType() {
        return balanceType;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getDateReq() {
        return dateReq;
    }

    public int getDim1Req() {
        return dim1Req;
    }

    public int getDim1Style() {
        return dim1Style;
    }

    public int getDim2Req() {
        return dim2Req;
    }

    public int getDim2Style() {
        return dim2Style;
    }

    public int getDim3Req() {
        return dim3Req;
    }

    public int getDim3Style() {
        return dim3Style;
    }

    public int getDim4Req() {
        return dim4Req;
    }

    public int getDim4Style() {
        return dim4Style;
    }

    public int getDim5Req() {
        return dim5Req;
    }

    public int getDim5Style() {
        return dim5Style;
    }

    public int getDim6Req() {
        return dim6Req;
    }

    public int getDim6Style() {
        return dim6Style;
    }

    public int getDim7Req() {
        return dim7Req;
    }

    public int getDim7Style() {
        return dim7Style;
    }

    public int getDim8Req() {
        return dim8Req;
    }

    public int getDim8Style() {
        return dim8Style;
    }

    public int getDim9Req() {
        return dim9Req;
    }

    public int getDim9Style() {
        return dim9Style;
    }

    /**
     * Get array of dimension styles in order according to dimension ids
     *
     * @return integer array of dimension styles
     */
    public int[] getDimStylesArray() {
        // Builds a new nine-element array on each call, where index i holds the style of dimension
        // id i+1: index 0 is dim1Style and index 8 is dim9Style. Writing into the returned array
        // does not change this category.
        return new int[]{dim1Style, dim2Style, dim3Style, dim4Style, dim5Style, dim6Style, dim7Style, dim8Style, dim9Style};
    }

    /**
     * Get dimension style by dimension id
     *
     * @param dimId - employee dimension id
     * @return dimension style
     */
    public int getDimentionStyle(long dimId) {
        // Compares the id against 1 through 9 in turn. Any other value, such as 0, 10 or a
        // negative id, falls through to 0. Since an absent dimNstyle element also leaves 0, a
        // result of 0 does not show whether the id was valid.
        if (dimId == 1)
            return dim1Style;
        else if (dimId == 2)
            return dim2Style;
        else if (dimId == 3)
            return dim3Style;
        else if (dimId == 4)
            return dim4Style;
        else if (dimId == 5)
            return dim5Style;
        else if (dimId == 6)
            return dim6Style;
        else if (dimId == 7)
            return dim7Style;
        else if (dimId == 8)
            return dim8Style;
        else if (dimId == 9)
            return dim9Style;
        else
            return 0;
    }

    public int getExplReq() {
        return explReq;
    }

    public String getExplReqText() {
        return explReqText;
    }

    public int getFavorite() {
        return favorite;
    }

    /**
     * Implements the interface by returning the same key as getKey, so the favorite key follows
     * setKey.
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

    public int getSort() {
        return sort;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Reads the transient boolean flag, which is separate from the int favorite field. This class
     * does not keep the two in step.
     */
    public boolean getUserFavorite() {
        return userFavorite;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDateReq(int dateReq) {
        this.dateReq = dateReq;
    }

    public void setDim1Req(int dim1Req) {
        this.dim1Req = dim1Req;
    }

    public void setDim1Style(int dim1Style) {
        this.dim1Style = dim1Style;
    }

    public void setDim2Req(int dim2Req) {
        this.dim2Req = dim2Req;
    }

    public void setDim2Style(int dim2Style) {
        this.dim2Style = dim2Style;
    }

    public void setDim3Req(int dim3Req) {
        this.dim3Req = dim3Req;
    }

    public void setDim3Style(int dim3Style) {
        this.dim3Style = dim3Style;
    }

    public void setDim4Req(int dim4Req) {
        this.dim4Req = dim4Req;
    }

    public void setDim4Style(int dim4Style) {
        this.dim4Style = dim4Style;
    }

    public void setDim5Req(int dim5Req) {
        this.dim5Req = dim5Req;
    }

    public void setDim5Style(int dim5Style) {
        this.dim5Style = dim5Style;
    }

    public void setDim6Req(int dim6Req) {
        this.dim6Req = dim6Req;
    }

    public void setDim6Style(int dim6Style) {
        this.dim6Style = dim6Style;
    }

    public void setDim7Req(int dim7Req) {
        this.dim7Req = dim7Req;
    }

    public void setDim7Style(int dim7Style) {
        this.dim7Style = dim7Style;
    }

    public void setDim8Req(int dim8Req) {
        this.dim8Req = dim8Req;
    }

    public void setDim8Style(int dim8Style) {
        this.dim8Style = dim8Style;
    }

    public void setDim9Req(int dim9Req) {
        this.dim9Req = dim9Req;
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

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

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

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Implements the interface setter. Only the boolean flag changes, and the int favorite field
     * is left as it is.
     */
    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }
}
