package com.lanvitra.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.BackendServer;
import standin.Db;

/** The business area's jobs: a business made through the stand-in's own handlers, and the device's gallery. */
public abstract class BusinessJobTestBase extends JobTestBase {

    /** Registers a business for the user through the same handler the registration screen calls. */
    protected static JSONObject newBusiness(int userId, String title, int categoryId, String city, double lat, double lon)
            throws Exception {
        return BackendServer.call("api/post/user/business", "userId", "" + userId, "categoryId", "" + categoryId,
                "title", title, "keywords", "shoes bags", "mobileNumber", "8031234567", "aboutUs", "About " + title,
                "address", "1 Allen Avenue, ", "city", city, "state", Db.table("cities").first(c -> c.optString("city").equals(city)).optString("state"),
                "country", "Nigeria", "pinCode", "100001",
                "email", "shop@example.com", "currency", "NGN", "country_code", "234", "website", "",
                "latitude", "" + lat, "longitude", "" + lon, "securityQuestionId", "1", "securityQuestionAns", "Kings",
                "workingHours", "MON  :   12:00 AM to 11:59 PM\nTUE  :   24 Hours Open\nWED  :   24 Hours Open\n"
                        + "THU  :   24 Hours Open\nFRI  :   24 Hours Open\nSAT  :   24 Hours Open\nSUN  :   24 Hours Open",
                "password", "bizpass1").getJSONObject("response");
    }

    /** Logs in through the app and waits (the first secure connection may take a while) until Home shows. */
    protected void loginToHome(String email, String password) {
        loginThroughApp(email, password);
        for (int i = 0; i < 30 && !(device.activity() instanceof HomeScreenActivity); i++) {
            device.waitSeconds(1);
        }
        device.activity(HomeScreenActivity.class);
    }

    /** Waits until the given screen shows (a reply may take a while on a busy machine). */
    protected void awaitScreen(Class<? extends Activity> screen) {
        for (int i = 0; i < 20 && !screen.isInstance(device.activity()); i++) {
            device.waitSeconds(0.5);
        }
        device.activity(screen);
    }

    /** Taps a view as a finger would: the nearest clickable view under it takes the tap. */
    protected void tapRow(String id, int n) {
        android.view.View v = device.find(id, n);
        while (!v.performClick() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        device.settle();
    }

    /**
     * Taps the nth view with this id name in the topmost showing dialog that has one (a list dialog filled after a
     * progress dialog came and went: the device looks at the latest dialog only).
     */
    protected void tapInDialog(String id, int n) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            if (!dialog.isShowing()) {
                continue;
            }
            java.util.List<android.view.View> found = new java.util.ArrayList<>();
            collect(dialog.getWindow().getDecorView(), id, found);
            if (found.size() > n) {
                android.view.View v = found.get(n);
                while (!v.performClick() && v.getParent() instanceof android.view.View) {
                    v = (android.view.View) v.getParent();
                }
                device.settle();
                return;
            }
        }
        throw new AssertionError("no dialog shows '" + id + "' #" + n + ": " + device.describe());
    }

    private static void collect(android.view.View v, String id, java.util.List<android.view.View> into) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v.getId() > 0x01000000 && id.equals(v.getResources().getResourceEntryName(v.getId()))) {
            into.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    /** As the premium plan's payment would: only a test's own call. */
    protected static void makePremium(int businessId) throws Exception {
        Db.table("businesses").byId(businessId).put("is_premium", 1).put("premium_status", 1);
    }

    /** The intent the screen sent out to pick content (the gallery, a file chooser). */
    private Intent askedToPick() {
        Intent asked = device.outside.get(device.outside.size() - 1);
        Intent inner = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!Intent.ACTION_GET_CONTENT.equals((inner == null ? asked : inner).getAction())) {
            throw new AssertionError("the screen asked no gallery: " + asked);
        }
        return asked;
    }

    /** The user picks a file from the device's storage for the screen that asked for one. */
    protected void pickFile(String name, String content) throws Exception {
        Intent asked = askedToPick();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        java.nio.file.Files.write(file.toPath(), content.getBytes("UTF-8"));
        shadowOf(device.activity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        device.settle();
    }

    /** The user picks a picture in the device's gallery for the screen that asked for one. */
    protected void pickImageFromGallery() {
        Intent asked = askedToPick();
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + (device.outside.size() + 100));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        Activity screen = device.activity();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        device.settle();
    }
}
