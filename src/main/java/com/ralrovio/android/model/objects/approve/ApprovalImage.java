/*
 * Reads one image element and keeps only its imagelink text. Other children are skipped because
 * strict is false.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class ApprovalImage {

    @Element(name = "imagelink", required = false)
    private String imageLink;

    public String getImageLink() {
        return imageLink;
    }
}
