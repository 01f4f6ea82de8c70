/*
 * Holds a country parsed from a country element (name and ISO code), together with local-only
 * fields the parser skips: the database id, the settings file path it belongs to, and the user's
 * favorite flag. Through IUserFavorite, favorite handling reads getFavoriteKey, which is the ISO
 * code, and writes the flag with setUserFavorite. A country whose isocode element is missing
 * therefore has a null favorite key.
 */
package com.ralrovio.android.model.objects.capture;

import com.ralrovio.android.model.objects.favorite.IUserFavorite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A country of the settings, stored per file path. Favorites are matched by the ISO code.
 */
@Root(name = "country", strict = false)
public class Country implements IUserFavorite {

    @Transient
    private Long id;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "isocode", required = false)
    private String isoCode;

    @Transient
    private String filePath;

    /**
     * Local favorite flag. It is false after parsing and is never read from or written to the XML.
     */
    @Transient
    private boolean userFavorite;

    public Country() {
    }

    public Country(Long id, String name, String isoCode, String filePath, boolean userFavorite) {
        this.id = id;
        this.name = name;
        this.isoCode = isoCode;
        this.filePath = filePath;
        this.userFavorite = userFavorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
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
     * The ISO code is the favorite key, so two entries with the same code count as the same
     * favorite even if their names differ.
     */
    @Override
    public String getFavoriteKey() {
        return isoCode;
    }
}
