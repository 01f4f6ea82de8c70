/*
 * Round-trips values through the database converters: convertToDatabaseValue produces the stored
 * form, and convertToEntityProperty must rebuild an equal value from it. No database is needed,
 * since each converter is created and called directly. The line helper builds the split lines used
 * in the dimension split case.
 */
package com.ralrovio.android.model.database.converters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.widgets.MileageMonth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One round trip per converter family the DAOs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    @Test
    public void enumIsStoredByTheNameTheQueriesUse() {
        // The enum is stored by its constant name, so the stored text equals what Status.name()
        // gives.
        StatusConverter converter = new StatusConverter();
        // DatabaseManager queries STATUS = Status.UNTRANSFERRED.name().
        assertEquals("UNTRANSFERRED", converter.convertToDatabaseValue(Status.UNTRANSFERRED));
        // Reading works the other way, from the stored name back to the constant.
        assertEquals(Status.IS_TRANSFERRED, converter.convertToEntityProperty("IS_TRANSFERRED"));
    }

    @Test
    public void dimSplitRoundTripsAsXml() {
        DimSplit split = new DimSplit();
        split.setDim("Dim2");
        split.setSplitCount(2);
        split.setEvenSplit(1);
        // Two lines with fractional percentages 25.5 and 74.5; the checks read the second line
        // back for value, name and an exact percentage with a delta of 0.0.
        split.setSplit(new ArrayList<>(Arrays.asList(line("P1", "Project 1", 25.5), line("P2", "Project 2", 74.5))));
        DimSplitConverter converter = new DimSplitConverter();

        // Writes the split to its stored text and parses that text straight back.
        DimSplit read = converter.convertToEntityProperty(converter.convertToDatabaseValue(split));

        assertEquals("Dim2", read.getDim());
        assertEquals(2, read.getSplitCount());
        assertEquals(1, read.getEvenSplit());
        assertEquals(2, read.getSplit().size());
        assertEquals("P2", read.getSplit().get(1).getSplitDimValue());
        assertEquals("Project 2", read.getSplit().get(1).getSplitDimName());
        assertEquals(74.5, read.getSplit().get(1).getSplitProc(), 0.0);
    }

    @Test
    public void objectListRoundTripsAndEmptyStaysEmpty() {
        MileageMonthConverter converter = new MileageMonthConverter();
        // Two months with float totals; the second is checked for its id and an exact total of
        // 80.5 after the round trip.
        ArrayList<MileageMonth> months = new ArrayList<>(Arrays.asList(new MileageMonth("2024_01", 120f), new MileageMonth("2024_02", 80.5f)));

        ArrayList<MileageMonth> read = converter.convertToEntityProperty(converter.convertToDatabaseValue(months));

        assertEquals(2, read.size());
        assertEquals("2024_02", read.get(1).getId());
        assertEquals(80.5f, read.get(1).getMileageTotal(), 0f);
        // An empty list must come back as an empty list, since isEmpty is called directly on the
        // result.
        assertTrue(converter.convertToEntityProperty(converter.convertToDatabaseValue(new ArrayList<MileageMonth>())).isEmpty());
    }

    @Test
    public void stringListIsAJsonArray() {
        ListToStringConverter converter = new ListToStringConverter();
        // The form older DIMENSION_VALUE rows hold.
        assertEquals(Arrays.asList("4000", "4010"), converter.convertToEntityProperty("[\"4000\",\"4010\"]"));
        // Elements containing a comma and a double quote, which the stored text must escape for
        // the list to come back equal.
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a,b", "c\"d"));
        assertEquals(list, converter.convertToEntityProperty(converter.convertToDatabaseValue(list)));
    }

    @Test
    public void enumSetRoundTripsAndEmptyTextIsEmptySet() {
        ReqSettingsConverter converter = new ReqSettingsConverter();
        // A set of two request types; set equality ignores order, so the stored order does not
        // matter.
        Set<SettingRequestType> set = new HashSet<>(EnumSet.of(SettingRequestType.UNIT_TYPES, SettingRequestType.CATEGORIES));

        assertEquals(set, converter.convertToEntityProperty(converter.convertToDatabaseValue(set)));
        // An empty string is read as an empty set.
        assertTrue(converter.convertToEntityProperty("").isEmpty());
    }

    @Test
    public void byteArrayRoundTripsThroughText() {
        StringToByteArrayConverter converter = new StringToByteArrayConverter();
        // Bytes covering zero, -1, and both ends of the signed byte range, -128 and 127, which the
        // text form must carry without loss.
        byte[] salt = {0, -1, 42, 127, -128};
        assertArrayEquals(salt, converter.convertToEntityProperty(converter.convertToDatabaseValue(salt)));
    }

    /**
     * Builds a split line with the given dimension value, name and percentage.
     */
    private static DimSplitLine line(String value, String name, double proc) {
        DimSplitLine line = new DimSplitLine();
        line.setSplitDimValue(value);
        line.setSplitDimName(name);
        line.setSplitProc(proc);
        return line;
    }
}
