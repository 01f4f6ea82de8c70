package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.widgets.MileageMonth;

/**
 * Stores a list of MileageMonth as XML.
 */
public class MileageMonthConverter extends XmlListConverter<MileageMonth> {
}
