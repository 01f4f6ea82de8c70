package com.ralrovio.android.model.objects.favorite;

/**
 * An item the user can mark as favorite, matched to stored favorites by its key.
 */
public interface IUserFavorite {

    String getFavoriteKey();

    void setUserFavorite(boolean userFavorite);
}
