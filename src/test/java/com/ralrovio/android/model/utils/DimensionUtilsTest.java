/*
 * Runs under Robolectric and checks two DimensionUtils helpers. The first decides which style and
 * value pairs count as a missing mandatory dimension. The second decides which value a parent
 * DimensionConfig hands to a dependent dimension.
 */
package com.ralrovio.android.model.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.presenter.time.DimensionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimensionUtilsTest {

    /** Only a mandatory (style 3) dimension without a value blocks sending a registration. */
    @Test
    public void onlyAnEmptyMandatoryDimensionIsMissing() {
        assertTrue(DimensionUtils.isMandatoryDimensionEmpty(3, null));
        assertTrue(DimensionUtils.isMandatoryDimensionEmpty(3, ""));
        assertFalse(DimensionUtils.isMandatoryDimensionEmpty(3, "P100"));
        // Style 2 with an empty value and style 5 with null both give false, so an empty value
        // matters only for style 3.
        assertFalse(DimensionUtils.isMandatoryDimensionEmpty(2, ""));
        assertFalse(DimensionUtils.isMandatoryDimensionEmpty(5, null));
    }

    /** A dependent dimension is filtered by the picked value's id, else by the typed key. */
    @Test
    public void dependValueIsThePickedValueElseTheKey() {
        DimensionConfig parent = new DimensionConfig();
        parent.setStringValue("typed");
        assertEquals("typed", DimensionUtils.getDependValue(parent));

        DimensionValue value = new DimensionValue();
        value.setDimensionValueId("P100");
        parent.setDimensionValue(value);
        // The DimensionValue's id P100 wins over the string typed on the same config earlier.
        assertEquals("P100", DimensionUtils.getDependValue(parent));

        // A null config gives null rather than an exception.
        assertNull(DimensionUtils.getDependValue(null));
    }
}
