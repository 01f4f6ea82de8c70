/*
 * Holds a currency parsed from a currency element (ISO code and rate), with local-only fields the
 * XML skips: the database id, the settings file path and the favorite flag. IUserFavorite links
 * the flag to the ISO code through getFavoriteKey. Country uses the same arrangement, so both
 * lists can share one favorite mechanism.
 */
package com.ralrovio.android.model.objects.capture;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A currency of the settings, stored per file path. rate is the price of 100 units of the currency
 * in the home currency. Favorites are matched by the ISO code.
 */
@Root(name = "currency", strict = false)
public class Currency implements IUserFavorite {

    @Transient
    private Long id;

    @Element(name = "isocode", required = false)
    private String isoCode;

    /**
     * A primitive double, so a missing rate element reads as 0.0. For example, a rate of 250
     * prices 100 units at 250 in the home currency, so one unit costs 2.5.
     */
    @Element(name = "rate", required = false)
    private double rate;

    @Transient
    private String filePath;

    /**
     * Favorite flag held only locally. It is false after parsing and is never serialized.
     */
    @Transient
    private boolean userFavorite;

    public Currency() {
    }

    public Currency(Long id, String isoCode, double rate, String filePath, boolean userFavorite) {
        this.id = id;
        this.isoCode = isoCode;
        this.rate = rate;
        this.filePath = filePath;
        this.userFavorite = userFavorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getUserFavorite() {
        return userFavorite;
    }

    @Override
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    /**
     * The ISO code serves as the favorite key. It is null when the isocode element was absent.
     */
    @Override
    public String getFavoriteKey() {
        return isoCode;
    }
}
