/*
 * Checks that Preferences keeps a saved request across instances and that clearSavedData drops the
 * request while keeping the contact only if remember-me is set.
 */
package com.evdaren.cashcam.helpers;

import static org.junit.Assert.*;

import com.evdaren.cashcam.helpers.Preferences.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /**
     * Sets request keys, contact keys and the remember-me flag together, so one clear can be
     * checked against both groups.
     */
    private void saveRequest(boolean rememberMe) {
        preferences.setValue(Key.IMAGE_PATH, "/sdcard/DCIM/CashCam/Image_1.jpg");
        preferences.setValue(Key.DESCRIPTION, "Old camera");
        preferences.setValue(Key.REQUESTPAGE, 2);
        preferences.setValue(Key.FIRSTNAME, "Ann");
        preferences.setValue(Key.STATE, "OH");
        preferences.setValue(Key.REMEMBERME, rememberMe);
    }

    @Test
    public void savedRequestPersistsUntilCleared() {
        // A fresh store has no saved data, and an unset text key reads as an empty string.
        assertFalse(preferences.savedDataExists());
        assertEquals("", preferences.getValue(Key.TITLE));
        saveRequest(false);

        // A second instance over the same application reads the values, so they are persisted
        // rather than held in the object.
        Preferences reopened = new Preferences(RuntimeEnvironment.getApplication());
        assertTrue(reopened.savedDataExists());
        assertEquals("Old camera", reopened.getValue(Key.DESCRIPTION));
        assertEquals(2, reopened.getValueInt(Key.REQUESTPAGE));
    }

    @Test
    public void clearingKeepsContactOnlyWhenRemembered() {
        saveRequest(true);
        preferences.clearSavedData();
        assertFalse(preferences.savedDataExists());
        assertEquals("", preferences.getValue(Key.IMAGE_PATH));
        assertEquals("", preferences.getValue(Key.DESCRIPTION));
        assertEquals("Ann", preferences.getValue(Key.FIRSTNAME));
        assertTrue(preferences.getValueBoolean(Key.REMEMBERME));

        // Without remember-me, clearing also empties the contact fields and resets the flag to
        // false.
        saveRequest(false);
        preferences.clearSavedData();
        assertEquals("", preferences.getValue(Key.FIRSTNAME));
        assertEquals("", preferences.getValue(Key.STATE));
        assertFalse(preferences.getValueBoolean(Key.REMEMBERME));
    }
}
