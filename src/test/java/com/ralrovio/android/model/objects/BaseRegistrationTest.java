/*
 * Checks that RegistrationTime counts an edit as a change only between startListening and
 * stopListening. Starting to listen again clears any earlier change.
 */
package com.ralrovio.android.model.objects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrovio.android.model.objects.time.RegistrationTime;

import org.junit.Test;

public class BaseRegistrationTest {

    @Test
    public void onlyEditsMadeWhileListeningCountAsChanges() {
        RegistrationTime time = new RegistrationTime();
        time.setComment("loaded");
        time.startListening();
        assertFalse(time.isChanged());

        time.setComment("edited");
        assertTrue(time.isChanged());

        time.stopListening();
        time.startListening();
        assertFalse(time.isChanged());
        time.stopListening();
        time.setComment("after closing");
        assertFalse(time.isChanged());
    }
}
