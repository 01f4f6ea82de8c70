/*
 * Stores one time registration status as a plain bean of local id, key and display name, built
 * empty and filled by setters or built whole by the three-argument constructor. It has no XML
 * mapping and no logic.
 */
package com.ralrovio.android.model.objects.time;


/**
 * A time registration status, kept by key with its display name.
 */
public class Status {

    private Long id;

    private String key;

    private String name;

    public Status() {
    }

    public Status(Long id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
