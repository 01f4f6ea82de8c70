package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.ImageLinks;

/**
 * Stores a ImageLinks as its XML.
 */
public class ImageLinksConverter extends XmlConverter<ImageLinks> {

    public ImageLinksConverter() {
        super(ImageLinks.class);
    }
}
