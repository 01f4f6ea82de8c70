/*
 * Holds a saved time favorite as a plain bean, with the nine dimension keys in separate fields
 * dim1 to dim9. Besides the per-field getters and setters, getDimensionKeyById and
 * setDimensionKeyById map a dimension number from 1 to 9 onto those fields. Callers can therefore
 * walk the dimensions by number instead of naming each field.
 */
package com.ralrovio.android.model.objects.time;

/**
 * A time favorite of one employee: a name, a time category key and the nine dimension keys to
 * start a time entry from.
 */
public class FavoriteCategory {

    private Long id;

    private String employeeId;

    private String favoriteName;

    private String categoryKey;

    /**
     * Picks the icon and card colour; FavoriteCategoryType as shown declares only DEFAULT.
     */
    private FavoriteCategoryType favoriteCategoryType;

    /**
     * dim1 to dim9 hold dimension keys by position; a null field means no key for that dimension
     * and is returned as is by getDimensionKeyById.
     */
    private String dim1;

    private String dim2;

    private String dim3;

    private String dim4;

    private String dim5;

    private String dim6;

    private String dim7;

    private String dim8;

    private String dim9;

    public FavoriteCategory() {
    }

    /**
     * Takes every field in declaration order, the local id included, so a full row can be rebuilt
     * in one call.
     */
    public FavoriteCategory(Long id, String employeeId, String favoriteName, String categoryKey, FavoriteCategoryType favoriteCategoryType, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9) {
        this.id = id;
        this.employeeId = employeeId;
        this.favoriteName = favoriteName;
        this.categoryKey = categoryKey;
        this.favoriteCategoryType = favoriteCategoryType;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public FavoriteCategoryType getFavoriteCategoryType() {
        return favoriteCategoryType;
    }

    public void setFavoriteCategoryType(FavoriteCategoryType favoriteCategoryType) {
        this.favoriteCategoryType = favoriteCategoryType;
    }

    public String getDim1() {
        return dim1;
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
    }

    public String getDim2() {
        return dim2;
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
    }

    public String getDim9() {
        return dim9;
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
    }

    /**
     * Maps a dimension number onto its field, so 1 returns dim1 and 9 returns dim9. Any other
     * number, such as 0 or 10, returns null, the same as an unset dimension. A caller can
     * therefore not tell an out-of-range number from an empty one.
     */
    public String getDimensionKeyById(long id) {
        if (id == 1)
            return dim1;
        else if (id == 2)
            return dim2;
        else if (id == 3)
            return dim3;
        else if (id == 4)
            return dim4;
        else if (id == 5)
            return dim5;
        else if (id == 6)
            return dim6;
        else if (id == 7)
            return dim7;
        else if (id == 8)
            return dim8;
        else if (id == 9)
            return dim9;
        else
            return null;
    }

    /**
     * Uses the same 1 to 9 numbering as getDimensionKeyById. A number outside that range, for
     * example 0, changes nothing and raises no error, and passing null clears that dimension.
     */
    public void setDimensionKeyById(long id, String dimValue) {
        if (id == 1)
            this.dim1 = dimValue;
        else if (id == 2)
            this.dim2 = dimValue;
        else if (id == 3)
            this.dim3 = dimValue;
        else if (id == 4)
            this.dim4 = dimValue;
        else if (id == 5)
            this.dim5 = dimValue;
        else if (id == 6)
            this.dim6 = dimValue;
        else if (id == 7)
            this.dim7 = dimValue;
        else if (id == 8)
            this.dim8 = dimValue;
        else if (id == 9)
            this.dim9 = dimValue;
    }
}
