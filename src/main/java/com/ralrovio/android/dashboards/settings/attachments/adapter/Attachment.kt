/*
 * Holds one attachment's name, which can be changed, and its pictureNo.
 */
package com.ralrovio.android.dashboards.settings.attachments.adapter

class Attachment(
        var name: String,
        var pictureNo: Int
) {

}
