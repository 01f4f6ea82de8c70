package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The images of an approval; each link is appended to the redirect URL to load it.
 */
@Root(name = "images", strict = false)
public class ApprovalImages {

    @Element(name = "redirecturl", required = false)
    private String redirectUrl;

    @ElementList(inline = true, entry = "image", required = false)
    private List<ApprovalImage> image;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<ApprovalImage> getImage() {
        return image;
    }
}
