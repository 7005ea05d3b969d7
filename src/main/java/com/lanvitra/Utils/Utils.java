/*
 * Stateless helpers for the screens: network and input checks, window and unit conversions, bitmap
 * sizing and encoding, date formatting, parsing of image lists and video links, and loading CMS
 * pages through the shared Volley queue. Each date method builds its own SimpleDateFormat with
 * Locale.ENGLISH on every call. No formatter is shared between threads, and month names and digits
 * come out in English whatever the device language. Only loadCmsPage is asynchronous.
 */
package com.lanvitra.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens. Dates travel to and from the server as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Utils implements Constants {

    /**
     * Used both to write getCurrentTimeString and to read server text, so changing it changes both
     * directions.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as offline; only a connected one
        // gives true.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static void changeStatusBarColorBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws its system bar backgrounds
            // and the translucent status flag is off, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float spToPixel(Context context, int sp) {
        // Unlike dpToPx, this also applies the user's font scale and returns the value unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Largest power of two that keeps both sides of the decoded image at least reqWidth by
     * reqHeight. For example, 4000x3000 with 1000x750 required gives 4.
     */
    public static int calculateInSampleSizeForSmallImg(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads the size that an earlier decode left in options.outWidth and outHeight, so those
        // must be filled before the call.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request on either side keeps 1, which means full resolution.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles only while half the image, divided by the current size, still meets both
            // limits. For height 3000 against 750: 1500/1 and 1500/2 pass, and 1500/4 = 375 stops
            // the loop at 4.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Closes a stream that an image decode has read, logging a close failure.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes a bitmap as Base64 PNG text for the form field.
     */
    public static String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT breaks the text into lines every 76 characters.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * The device's current local time in the server format, e.g. "2019-03-07 18:05:00".
     */
    public static String getCurrentTimeString() {
        // Uses the device's default time zone, whereas getLocalDateTime reads server text as UTC.
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    /**
     * A server (UTC) time stamp shown in the device's time zone, e.g. "2019-03-07 18:05:00" gives
     * "07 Mar 2019, 07:05 PM" in Lagos. Text that does not parse is returned unchanged.
     */
    public static String getLocalDateTime(String dateTime) {
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_DATE_TIME, Locale.ENGLISH);
        // Reading the text as UTC and formatting in the device zone shifts the hour by the zone
        // offset.
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = serverFormat.parse(dateTime);
            SimpleDateFormat localFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * "2019-03-07 18:05:00" gives "07 Mar 2019, 06:05 PM". Text that does not parse is returned
     * unchanged.
     */
    public static String dateConverter(String dateTime) {
        // No time zone shift happens here: both the parse and the format use the device zone, so
        // the clock time is copied unchanged.
        return convertDate(dateTime, SERVER_DATE_TIME, "dd MMM yyyy, hh:mm a");
    }

    /**
     * Event start in the lists: "2019-03-07 18:05:00" gives "Thu, 07 Mar 2019".
     */
    public static String dateConverterEvents(String dateTime) {
        return convertDate(dateTime, SERVER_DATE_TIME, "EEE, dd MMM yyyy");
    }

    /**
     * Subscription and expiry dates: only the date part is read, so both "2019-03-07" and
     * "2019-03-07 18:05:00" give "07 Mar 2019".
     */
    public static String dateConverterHistory(String date) {
        return convertDate(date, "yyyy-MM-dd", "dd MMM yyyy");
    }

    private static String convertDate(String dateStr, String fromPattern, String toPattern) {
        // Null gives an empty string, and text that fails to parse is returned as it came.
        if (dateStr == null) {
            return "";
        }
        try {
            // parse(String) stops once the pattern is satisfied and ignores any text after it,
            // which is why the date-only pattern also accepts a full time stamp.
            Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(dateStr.trim());
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
    }

    /**
     * Timeline posts keep their images as one "|"-joined string of full URLs. A null, blank or
     * "null" string gives an empty list.
     */
    public static ArrayList<SingleProductImage> getListOfImagesTL(String images) {
        ArrayList<SingleProductImage> imagesAList = new ArrayList<>();
        if (images != null && !images.trim().isEmpty() && !images.trim().equals(NULL)) {
            // The pipe is escaped because split takes a regex, and a bare | would split between
            // every character.
            String[] imagesArr = images.trim().split("\\|");
            for (int i = 0; i < imagesArr.length; i++) {
                String imageUrl = imagesArr[i].trim();
                if (!imageUrl.isEmpty()) {
                    // Each URL serves as both name and URL. It is marked done because it already
                    // lives on the server, and none is featured. Blank pieces are skipped, so
                    // "a||b" gives two images.
                    imagesAList.add(new SingleProductImage(imageUrl, imageUrl, true, false));
                }
            }
        }
        return imagesAList;
    }

    /**
     * Video id of a YouTube link: watch?v=ID, youtu.be/ID, /embed/ID, /v/ID or /shorts/ID.
     */
    public static String extractYoutubeId(String link) throws MalformedURLException {
        if (link == null || link.trim().isEmpty()) {
            throw new MalformedURLException("Empty link");
        }
        String url = link.trim();
        if (!url.matches("(?i)^[a-z]+://.*")) {
            url = "https://" + url.replaceFirst("^//", "");
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);
        String id = null;
        if (host.endsWith("youtu.be")) {
            // The id is the last path segment, so a query such as "?t=5" is not included.
            id = uri.getLastPathSegment();
        } else if (host.endsWith("youtube.com") || host.endsWith("youtube-nocookie.com")) {
            // The v query parameter wins. Only when it is absent is the path searched for /embed/,
            // /v/ or /shorts/ followed by the id.
            id = uri.getQueryParameter("v");
            if (id == null) {
                Matcher matcher = Pattern.compile("/(?:embed|v|shorts)/([\\w\\-]+)").matcher(uri.getPath() == null ? "" : uri.getPath());
                if (matcher.find()) {
                    id = matcher.group(1);
                }
            }
        }
        // Any other host, a missing id, or an id with characters outside letters, digits, _ and -
        // ends in the exception. Callers get either a plain id or MalformedURLException.
        if (id == null || !id.matches("[\\w\\-]+")) {
            throw new MalformedURLException("No YouTube video id in " + link);
        }
        return id;
    }

    /**
     * Video id of a Vimeo link: vimeo.com/ID, vimeo.com/channels/x/ID or player.vimeo.com/video/ID.
     */
    public static String extractVimeoId(String link) throws MalformedURLException {
        if (link == null) {
            throw new MalformedURLException("Empty link");
        }
        Matcher matcher = Pattern.compile("(?i)vimeo\\.com/(?:.*/)?(\\d+)").matcher(link.trim());
        if (!matcher.find()) {
            throw new MalformedURLException("No Vimeo video id in " + link);
        }
        // Only the digits are captured, so a trailing "?autoplay=1" is dropped.
        return matcher.group(1);
    }

    /**
     * Loads a CMS page (About Us, FAQs) from the CMS API into the web view: the page's HTML comes as
     * response.content.
     */
    public static void loadCmsPage(final Activity activity, final WebView webView, String url) {
        // The dialog is shown before the request is queued and hidden first in both listeners, so
        // it closes on success, server error and network failure alike.
        MyProgressDialog.showPDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // JSONTokener accepts any JSON value, so an array or bare text in the
                            // reply leads to the generic error toast instead of throwing.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject) json;
                                String status = "";
                                // A missing status counts as failure. The failure toast shows
                                // response as text, or an empty string when it is absent.
                                if (jsonObj.has("status")) status = jsonObj.getString("status");
                                if (status.equals("success")) {
                                    // A success reply without response.content throws
                                    // JSONException and ends in the generic error toast.
                                    String content = jsonObj.getJSONObject("response").getString("content");
                                    // Passing the base URL lets relative links and images in the
                                    // HTML resolve against the server.
                                    webView.loadDataWithBaseURL(Constants.BASE_URL, content, "text/html", "UTF-8", null);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), jsonObj.optString("response"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(activity.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley delivers both listeners on the main thread, which the Toast and WebView calls
        // need.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
