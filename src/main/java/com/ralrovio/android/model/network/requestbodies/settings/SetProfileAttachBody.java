/*
 * Holds the pictures for a setprofileattach request. Unlike most bodies here, it is built empty
 * and filled through setPictures. The session id and sync time come from the base class.
 */
package com.ralrovio.android.model.network.requestbodies.settings;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;
import com.ralrovio.android.model.objects.capture.Pictures;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Replaces the pictures attached to the user's profile. The session id is set by the client just
 * before sending.
 */
@Order(elements = {"data/requesttype",
        "data/pictures",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SetProfileAttachBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "pictures")
    @Path("data")
    private Pictures pictures;

    public SetProfileAttachBody() {
        // Passes an empty sync time and a null session id. Until setPictures is called, the
        // pictures element is left out.
        super("setprofileattach", "", null);
    }

    public Pictures getPictures() {
        return pictures;
    }

    public void setPictures(Pictures pictures) {
        this.pictures = pictures;
    }
}
