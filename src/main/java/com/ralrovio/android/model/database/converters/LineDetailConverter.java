package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;

/**
 * Stores a list of LineDetail as XML.
 */
public class LineDetailConverter extends XmlListConverter<LineDetail> {
}
