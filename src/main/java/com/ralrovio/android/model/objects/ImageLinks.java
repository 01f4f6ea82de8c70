/*
 * Maps the imagelinks element of a transaction with Simple XML: an optional imagepath element plus
 * any number of imagelink elements read straight into a list of strings. Neither field is
 * required, so either can be null when its element is absent.
 */
package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * The image links of a transaction and the path their redirect URL is completed with.
 */
@Root(name = "imagelinks", strict = false)
public class ImageLinks {

    @Element(name = "imagepath", required = false)
    private String imagePath;

    @ElementList(inline = true, entry = "imagelink", required = false)
    private ArrayList<String> links;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }
}
