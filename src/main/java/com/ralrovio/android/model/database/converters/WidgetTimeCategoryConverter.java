package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.widgets.WidgetTimeCategory;

/**
 * Stores a list of WidgetTimeCategory as XML.
 */
public class WidgetTimeCategoryConverter extends XmlListConverter<WidgetTimeCategory> {
}
