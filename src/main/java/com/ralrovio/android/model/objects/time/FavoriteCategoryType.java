package com.ralrovio.android.model.objects.time;

import com.ralrovio.android.R;

/**
 * Look of a time favorite: the icon drawn on it and the colour of its card.
 */
public enum FavoriteCategoryType {
    DEFAULT(R.drawable.ic_time_favorite_def_48dp, R.color.tintLightGray);

    private final int iconRes;
    private final int backgroundRes;

    FavoriteCategoryType(int iconRes, int backgroundRes) {
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
