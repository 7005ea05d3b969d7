package com.lanvitra.Services;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvitra.Activities.SocialTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

public class RegistrationIntentServiceTest extends SocialTestBase {

    /**
     * Each test is a fresh process: the instance-id library's static token store, kept from an earlier test's
     * application, is made anew for this one.
     */
    @Before
    public void freshInstanceIdStore() throws Exception {
        for (java.lang.reflect.Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    && field.getType().getName().startsWith("com.google.firebase.iid.")) {
                java.lang.reflect.Constructor<?> store = field.getType().getDeclaredConstructor(Context.class);
                store.setAccessible(true);
                field.setAccessible(true);
                field.set(null, store.newInstance(RuntimeEnvironment.getApplication()));
            }
        }
    }

    /**
     * Google's push service is out of reach: the token it would give is put in the instance-id store, where the
     * firebase-iid library keeps it (its default sender is the app id's project number), and the library's refresh
     * callback is run, as the platform does when a token arrives.
     */
    @Test
    public void aRefreshedTokenIsSentAndStoredForTheUser() throws Exception {
        int ada = user("Ada", "ada@example.com");
        home("ada@example.com");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .edit().putString("|T|000000000000|*", new JSONObject().put("token", "fcm-token-1")
                        .put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString()).commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        android.content.Intent started = null;
        for (android.content.Intent i : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
                started = i;
            }
        }
        assertNotNull(started);
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        until(() -> "fcm-token-1".equals(Db.table("users").byId(ada).optString("fcm_id")));
    }
}
