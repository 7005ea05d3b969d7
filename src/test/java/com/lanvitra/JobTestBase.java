package com.lanvitra;

import com.lanvitra.Utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import co.paystack.android.PaystackSdk;
import standin.BackendServer;
import standin.Device;

/** Each job's test starts from a fresh store, a fresh backend stand-in and the app's launcher, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected Device device;

    @Before
    public void startBackendAndFreshPreferences() throws Exception {
        for (String name : new String[]{"preferences", "preferenceStore"}) {
            Field field = PreferenceStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        PaystackSdk.answerPaidInTests(false);
        BackendServer.start();
        device = new Device();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getPreference(RuntimeEnvironment.getApplication());
    }
}
