/*
 * Holds string constants only: a URI scheme, three host names, and extra keys grouped under
 * shared, NGO and camera headings. There are no methods, so every value here is a literal that
 * other code reads or matches against.
 */
package com.ralrovio.android.view.utils;

public class DeepLinkHelper {

    /**
     * The three _HOST values below are separate constants and are not combined with this scheme
     * anywhere in this class.
     */
    public final static String APP_SCHEME = "acubizone";

    public final static String NGO_HOST = "ngo";
    public final static String MAP_HOST = "map";
    public final static String CAMERA_HOST = "camera";

    // SHARED
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_DEEP_LINK = "deepLink";

    public static final String EXTRA_COMPANY_ID = "companyid";

    public static final String EXTRA_HOME_EMS = "homeems";

    // NGO
    public static final String EXTRA_NGO_USER = "ngoUser";

    // CAMERA
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_CURRENCY = "currency";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_DISCOUNT = "discount";
}
