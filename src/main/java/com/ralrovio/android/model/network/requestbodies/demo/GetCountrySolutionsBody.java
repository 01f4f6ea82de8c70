/*
 * Builds the getcountrysolutions request, which carries only a locale besides the shared
 * requesttype, sessionid and last-sync elements under root/data.
 */
package com.ralrovio.android.model.network.requestbodies.demo;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks, before sign-in, which solutions are offered for the locale's country.
 */
@Order(elements = {"data/requesttype",
        "data/locale",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetCountrySolutionsBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "locale")
    @Path("data")
    private String locale;

    // Passes an empty last-sync time. The locale string is sent unchanged, or omitted when it is
    // null.
    public GetCountrySolutionsBody(String sessionId, String locale) {
        super("getcountrysolutions", "", sessionId);
        this.locale = locale;
    }
}
