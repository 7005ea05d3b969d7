/*
 * Checks PreferenceStore's missing-value rule: an int key that was never stored reads as -1, a
 * stored value reads back as stored, and after flashWholePreferences the same key reads -1 again.
 */
package com.lanvitra.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void anIdThatWasNeverStoredReadsMinusOneSoTheSplashTreatsTheUserAsLoggedOut() {
        PreferenceStore store = PreferenceStore.getPreference(RuntimeEnvironment.getApplication());
        assertEquals(-1, store.getInt("id"));
        store.putInt("id", 7);
        assertEquals(7, store.getInt("id"));
        store.flashWholePreferences();
        assertEquals(-1, store.getInt("id"));
    }
}
