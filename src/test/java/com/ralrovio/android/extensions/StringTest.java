/*
 * Checks that StringKt.encode percent-encodes a space as %20 rather than a plus sign, and an
 * ampersand as %26.
 */
package com.ralrovio.android.extensions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StringTest {
    @Test
    public void encodeWritesSpaceAsPercentTwenty() {
        assertEquals("a%20b%26c", StringKt.encode("a b&c"));
    }
}
