package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;

/**
 * Stores a list of TravelDetails as XML.
 */
public class TravelDetailsConverter extends XmlListConverter<TravelDetails> {
}
