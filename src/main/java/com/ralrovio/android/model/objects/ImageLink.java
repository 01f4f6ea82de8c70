package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * One link of the user's "imagelinks" list; the link is the element text. The employee id is set
 * locally before the links are stored.
 */
@Root(name = "imagelink", strict = false)
public class ImageLink {

    @Transient
    private Long id;

    @Text(required = false)
    private String link;

    @Transient
    private String employeeId;

    public ImageLink() {
    }

    public ImageLink(Long id, String link, String employeeId) {
        this.id = id;
        this.link = link;
        this.employeeId = employeeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The link as the settings screens read it.
     */
    public String getImageLink() {
        return link;
    }

    /**
     * The image's name: the last segment of the link ("u1/photo.png" gives "photo.png"); null
     * without a link.
     */
    public String getImageName() {
        if (link == null) {
            return null;
        }
        return link.substring(link.lastIndexOf('/') + 1);
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
