/*
 * Checks that a launch on Wi-Fi loads the site's root into the WebView with JavaScript and DOM
 * storage on. It also checks for a user agent ending in the app's suffix and for the page bridge
 * registered under the name Android.
 */
package com.lordenor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class MainActivityLaunchTest {
    @Test
    public void launchingOnlineOpensTheSiteWithJavaScriptAndTheBridge() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);

        assertEquals("https://studyhub.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("LearnSphereApp"));
        // This is the bridge object that BridgeTest reaches through TestHost.bridge.
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));
    }
}
