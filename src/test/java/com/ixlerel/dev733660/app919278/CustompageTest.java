/*
 * Checks the custom web page activity under Robolectric. setUp builds the activity and takes the
 * WebViewClient installed on its webView1, and each test then calls that client directly. The page
 * is expected to load the text held in its webview_content string. It should hand tel and mailto
 * links to other apps, let web links load in place, and show a toast when no app can take a link.
 */
package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {

    private Custompage_1626159254_ff32966bc1 page;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Custompage_1626159254_ff32966bc1.class).setup().get();
        webView = page.findViewById(R.id.webView1);
        // The client comes from the WebView's shadow, so calls to shouldOverrideUrlLoading run the
        // page's own link routing without any real page load.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void loadsItsContent() {
        assertEquals(page.getString(R.string.Custompage_1626159254_ff32966bc1_webview_content),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void telAndMailtoGoToTheirAppsAndWebLinksStay() {
        // true means the client handled the link itself. getNextStartedActivity removes each
        // intent as it reads it, so every check sees only the intent from the call just before it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.com/"));
        // null shows that the web link started no activity at all.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLinkNoAppOpensShowsItsToast() {
        // With checkActivities on, startActivity fails for an intent that no activity resolves, so
        // the podcast link reaches the page's no-app branch.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "podcast:feed"));
        assertEquals(page.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }
}
