/*
 * Checks that Home's drawer opens the terms, privacy policy, about-us and FAQ screens and what
 * each one loads into its WebView, and that a stopped backend leaves the about-us page blank with
 * a toast. Each test logs in on Home through loggedInOnHome first, then opens pages with
 * openFromDrawer.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import standin.BackendServer;

/** The CMS pages of Home's drawer: terms, privacy policy, about us and FAQ. */
public class AboutUsActivityTest extends AccountTestBase {

    /**
     * The drawer must be opened with menuButton before its item can be tapped. device.activity
     * waits for the given screen, and the WebView is read from that screen so the caller can check
     * what was loaded.
     */
    private WebView openFromDrawer(String item, Class<? extends Activity> screen) {
        device.tap("menuButton").tap(item);
        return (WebView) device.activity(screen).findViewById(com.lanvitra.R.id.webView);
    }

    @Test
    public void theDrawerOpensEachCmsPageWithItsContent() throws Exception {
        loggedInOnHome();
        WebView web = openFromDrawer("drawerTAndC", TermAndConditionActivity.class);
        // Terms and privacy policy are loaded as URLs, so only the path ending is checked. About
        // us and FAQ below are loaded as data and are checked by a phrase.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/terms-and-conditions"));
        device.back();
        web = openFromDrawer("drawerPrivacyPolicy", PrivacyPolicyActivity.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/privacy-policy"));
        device.back();
        web = openFromDrawer("drawerAboutUs", AboutUsActivity.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Find businesses and events near you"));
        device.back();
        web = openFromDrawer("drawerFAQs", FaqActivity.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("How do I register my business?"));
        device.back();
        // Going back from the last page should land on Home again.
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void anUnreachableBackendLeavesThePageEmptyWithAMessage() throws Exception {
        loggedInOnHome();
        // The backend is stopped after login, so the login still succeeds and only the page's
        // content request fails.
        BackendServer.stop();
        WebView web = openFromDrawer("drawerAboutUs", AboutUsActivity.class);
        assertEquals("Something went wrong. Please try again.", device.toast());
        assertEquals(null, shadowOf(web).getLastLoadDataWithBaseURL());
    }
}
