/*
 * UnitType is a Simple XML mapping for a "unittype" element; its non-strict root ignores unknown
 * elements, and every mapped element is optional, so missing values keep the Java defaults. It
 * implements IUserFavorite by exposing key as the favorite key and by holding a transient
 * userFavorite flag. Its nine per-dim style ints can be read one at a time, by number through
 * getDimentionStyle, or all together as an array. The favorite, filePath, userFavorite and id
 * fields are never part of the XML and are only set through setters or the all-fields constructor.
 */
package com.ralrovio.android.model.objects;

import com.ralrovio.android.model.network.converters.DoubleToStringConverter;
import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

@Root(name = "unittype", strict = false)
public class UnitType implements IUserFavorite {

    /**
     * The local id is transient and separate from the XML "id" element, which fills categoryId
     * instead.
     */
    @Transient
    private Long id;

    /**
     * The XML element "id" is mapped onto categoryId, so a server id ends up here while getId
     * stays null after parsing.
     */
    @Element(name="id", required = false)
    private long categoryId;

    /**
     * key doubles as the IUserFavorite key through getFavoriteKey, so the two getters always
     * agree.
     */
    @Element(name="key", required = false)
    private String key;

    @Element(name="name", required = false)
    private String name;

    @Element(name="category", required = false)
    private String category;

    @Element(name="sort", required = false)
    private int sort;

    @Element(name="unit", required = false)
    private String unit;

    @Element(name="explreq", required = false)
    private int explReq;

    @Element(name="explreqtext", required = false)
    private String explReqText;

    @Element(name="attachreq", required = false)
    private int attachReq;

    @Element(name="changerate", required = false)
    private int changeRate;

    /**
     * A boxed Double converted through DoubleToStringConverter; a missing "rate" element leaves
     * null rather than 0.
     */
    @Element(name="rate", required = false)
    @Convert(DoubleToStringConverter.class)
    private Double rate;

    /**
     * dim1Style through dim9Style default to 0 when absent, the same value getDimentionStyle
     * returns for an out-of-range number.
     */
    @Element(name="dim1style", required = false)
    private int dim1Style;

    @Element(name="dim2style", required = false)
    private int dim2Style;

    @Element(name="dim3style", required = false)
    private int dim3Style;

    @Element(name="dim4style", required = false)
    private int dim4Style;

    @Element(name="dim5style", required = false)
    private int dim5Style;

    @Element(name="dim6style", required = false)
    private int dim6Style;

    @Element(name="dim7style", required = false)
    private int dim7Style;

    @Element(name="dim8style", required = false)
    private int dim8Style;

    @Element(name="dim9style", required = false)
    private int dim9Style;

    /**
     * These three fields are local state excluded from the XML, so a freshly parsed instance has
     * favorite 0, filePath null and userFavorite false.
     */
    @Transient
    private int favorite;

    @Transient
    private String filePath;

    @Transient
    private boolean userFavorite;


	public int getAttachReq() {
		return attachReq;
	}

	public String getCategory() {
		return category;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public int getChangeRate() {
		return changeRate;
	}

	public int getDim1Style() {
		return dim1Style;
	}
	public int getDim2Style() {
		return dim2Style;
	}
	public int getDim3Style() {
		return dim3Style;
	}
	public int getDim4Style() {
		return dim4Style;
	}
	public int getDim5Style() {
		return dim5Style;
	}
	public int getDim6Style() {
		return dim6Style;
	}
	public int getDim7Style() {
		return dim7Style;
	}
	public int getDim8Style() {
		return dim8Style;
	}
	public int getDim9Style() {
		return dim9Style;
	}
	/**
	 * Returns a new array where index k holds the style for dim k+1, so styles[k] equals
	 * getDimentionStyle(k + 1); for example styles[2] is dim3Style.
	 */
	public int[] getDimStylesArray() {
		int[] styles = new int[9];
		styles[0] = dim1Style;
		styles[1] = dim2Style;
		styles[2] = dim3Style;
		styles[3] = dim4Style;
		styles[4] = dim5Style;
		styles[5] = dim6Style;
		styles[6] = dim7Style;
		styles[7] = dim8Style;
		styles[8] = dim9Style;
		return styles;
	}

	/**
	 * Takes a 1-based number and walks the chain to that field, e.g. 3 returns dim3Style.
	 */
	public int getDimentionStyle(long dimensionNumber) {
		if(dimensionNumber == 1) {
			return dim1Style;
		} else if(dimensionNumber == 2){
			return dim2Style;
		} else if(dimensionNumber == 3){
			return dim3Style;
		} else if(dimensionNumber == 4){
			return dim4Style;
		} else if(dimensionNumber == 5){
			return dim5Style;
		} else if(dimensionNumber == 6){
			return dim6Style;
		} else if(dimensionNumber == 7){
			return dim7Style;
		} else if(dimensionNumber == 8){
			return dim8Style;
		} else if(dimensionNumber == 9){
			return dim9Style;
		}
		// Any number outside 1 to 9, such as 0, 10 or a negative value, falls through to 0, which
		// cannot be told apart from a style field that really holds 0.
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
	 * The IUserFavorite key is the same key string mapped from the XML "key" element.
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

	public Double getRate() {
		return rate;
	}

	public int getSort() {
		return sort;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Reflects only what setUserFavorite or the all-fields constructor stored, since XML parsing
	 * never sets it.
	 */
	public boolean getUserFavorite() {
		return userFavorite;
	}

	public void setAttachReq(int attachReq) {
		this.attachReq = attachReq;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setChangeRate(int changeRate) {
		this.changeRate = changeRate;
	}

	public void setDim1Style(int dim1Style) {
		this.dim1Style = dim1Style;
	}

	public void setDim2Style(int dim2Style) {
		this.dim2Style = dim2Style;
	}

	public void setDim3Style(int dim3Style) {
		this.dim3Style = dim3Style;
	}

	public void setDim4Style(int dim4Style) {
		this.dim4Style = dim4Style;
	}

	public void setDim5Style(int dim5Style) {
		this.dim5Style = dim5Style;
	}

	public void setDim6Style(int dim6Style) {
		this.dim6Style = dim6Style;
	}

	public void setDim7Style(int dim7Style) {
		this.dim7Style = dim7Style;
	}

	public void setDim8Style(int dim8Style) {
		this.dim8Style = dim8Style;
	}

	public void setDim9Style(int dim9Style) {
		this.dim9Style = dim9Style;
	}

	public void setExplReq(int explReq) {
		this.explReq = explReq;
	}

	public void setExplReqText(String expReqText) {
		this.explReqText = expReqText;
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

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * This IUserFavorite setter only changes the transient flag and is not included in serialized
	 * output.
	 */
	@Override
	public void setUserFavorite(boolean userFavorite) {
		this.userFavorite = userFavorite;
	}

	/**
	 * Sets every field, including the transient id, favorite, filePath and userFavorite, straight
	 * from the arguments with no checks.
	 */
	public UnitType(Long id,
			long categoryId,
			String key,
			String name,
			String category,
			int sort,
			String unit,
			int explReq,
			String explReqText,
			int attachReq,
			int changeRate,
			Double rate,
			int dim1Style,
			int dim2Style,
			int dim3Style,
			int dim4Style,
			int dim5Style,
			int dim6Style,
			int dim7Style,
			int dim8Style,
			int dim9Style,
			int favorite,
			String filePath,
            boolean userFavorite) {
		this.id = id;
		this.categoryId = categoryId;
		this.key = key;
		this.name = name;
		this.category = category;
		this.sort = sort;
		this.unit = unit;
		this.explReq = explReq;
		this.explReqText = explReqText;
		this.attachReq = attachReq;
		this.changeRate = changeRate;
		this.rate = rate;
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

	/**
	 * Leaves every field at its default; Simple XML can create the instance through this
	 * constructor and then fill in the elements that are present.
	 */
	public UnitType() {
	}

}
