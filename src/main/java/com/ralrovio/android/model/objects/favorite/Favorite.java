package com.ralrovio.android.model.objects.favorite;

/**
 * The favorite flag one employee set on an item of a FavoriteType, found again by the item's
 * favorite key. There is one row per employee, key and type.
 */
public class Favorite {

    private Long id;

    private String employeeId;

    private String favoriteKey;

    private FavoriteType favoriteType;

    private boolean isFavorite;

    public Favorite() {
    }

    public Favorite(Long id, String employeeId, String favoriteKey, FavoriteType favoriteType, boolean isFavorite) {
        this.id = id;
        this.employeeId = employeeId;
        this.favoriteKey = favoriteKey;
        this.favoriteType = favoriteType;
        this.isFavorite = isFavorite;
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

    public String getFavoriteKey() {
        return favoriteKey;
    }

    public void setFavoriteKey(String favoriteKey) {
        this.favoriteKey = favoriteKey;
    }

    public FavoriteType getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(FavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
