/*
 * Drives MainActivity, a WebView shell around one site, through Robolectric and the TestHost
 * helpers. It launches the activity with an "action_url" extra and simulates losing and regaining
 * the network by switching TestHost's online flag and then firing the ConnectivityManager
 * callbacks. It calls the WebViewClient and the bridge directly, and checks the result through the
 * last URL or JavaScript the WebView shadow recorded. TestHost's online flag is shared between
 * steps, so it is always set before the launch or callback that should see it.
 */
package com.lordenor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class WebShellTest {
    /**
     * Every expected URL below is built on this origin, so the activity must load its pages from
     * it.
     */
    private static final String SITE = "https://studyhub.example";

    private static Intent open(String actionUrl) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action_url", actionUrl);
    }

    /**
     * This only reports loadUrl calls. Bottom-navigation changes made through evaluateJavascript
     * are checked with getLastEvaluatedJavascript instead.
     */
    private static String opened(MainActivity activity) {
        return shadowOf(TestHost.webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void anActionUrlOpensItsPageOnLaunchAndThroughOnNewIntent() {
        TestHost.setOnline(true);
        // Maps each action_url to the page it must open. A full site URL is kept, a foreign host
        // falls back to the root, and "mock_list.php" becomes "?view=mock_list". A bare query is
        // appended after "/", and a blank value gives the root.
        Map<String, String> forms = Map.of(
                SITE + "/?view=history", SITE + "/?view=history",
                "https://elsewhere.example/x", SITE,
                "mock_list.php", SITE + "/?view=mock_list",
                "?view=pass_details", SITE + "/?view=pass_details",
                "  ", SITE);
        // Each form gets a fresh activity, so Map.of's unspecified order does not matter, and the
        // failure message names the form that failed.
        forms.forEach((given, expected) -> assertEquals(given, expected, opened(TestHost.launchMain(open(given)).get())));

        // Launching with no extra and then delivering a new intent covers the onNewIntent path
        // rather than onCreate.
        ActivityController<MainActivity> running = TestHost.launchMain(null);
        running.newIntent(open("?view=history"));
        assertEquals(SITE + "/?view=history", opened(running.get()));
    }

    private static TextView statusBar(MainActivity activity) {
        ViewGroup root = (ViewGroup) TestHost.webView(activity).getParent();
        // Assumes the status bar is added as the last child of the WebView's parent.
        return (TextView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * A main-frame request makes the client treat the call as a page navigation rather than a
     * subresource.
     */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void offlineShowsTheOfflinePageAndTheOpenPageComesBackWithTheNetwork() {
        TestHost.setOnline(false);
        MainActivity launchedOffline = TestHost.launchMain(null).get();
        assertEquals("file:///android_asset/offline.html", opened(launchedOffline));
        assertEquals(launchedOffline.getString(R.string.no_internet), statusBar(launchedOffline).getText().toString());
        assertEquals(View.VISIBLE, statusBar(launchedOffline).getVisibility());

        TestHost.setOnline(true);
        MainActivity activity = TestHost.launchMain(open("?view=history")).get();
        WebView webView = TestHost.webView(activity);
        // Starting the history page makes it the page that is restored later. Both the reload
        // after reconnecting and retry() expect it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, SITE + "/?view=history", null);
        // The flag goes offline before onLost is fired, so any connectivity check inside the
        // callback already sees offline.
        TestHost.setOnline(false);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onLost(null));
        assertEquals(activity.getString(R.string.no_internet), statusBar(activity).getText().toString());

        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_toast_layout).getVisibility());
        // While offline, navigation is blocked: the client returns true and the last loaded URL
        // stays the history page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, mainFrame(SITE + "/?view=courses")));
        assertEquals(SITE + "/?view=history", opened(activity));

        // A main-frame error swaps in the offline asset, but the remembered page stays history.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrame(SITE + "/?view=history"), null);
        assertEquals("file:///android_asset/offline.html", opened(activity));

        TestHost.setOnline(true);
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(cm.getActiveNetwork()));
        assertEquals(activity.getString(R.string.back_online), statusBar(activity).getText().toString());
        // The colour is read from a ColorDrawable background, so the bar must set a plain colour,
        // not another drawable.
        assertEquals(0xFF2E7D32, ((ColorDrawable) statusBar(activity).getBackground()).getColor());
        // Runs 3 seconds of posted main-looper work. After that the remembered history page is
        // loaded again in place of the offline asset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SITE + "/?view=history", opened(activity));

        webView.loadUrl("file:///android_asset/offline.html");
        // retry() reloads the remembered page even when the offline asset is the current URL.
        TestHost.bridge(activity).retry();
        assertEquals(SITE + "/?view=history", opened(activity));
    }

    @Test
    public void bottomNavigationOpensPagesAndFollowsTheUrl() {
        MainActivity activity = TestHost.launchOnline();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // Each item must evaluate JavaScript that contains "?view=<page>" followed by a quote, so
        // a view name cannot pass by matching only the start of a longer one.
        Map<Integer, String> pages = Map.of(R.id.nav_home, "courses", R.id.nav_test, "mock_list",
                R.id.nav_bookmarks, "history", R.id.nav_pass, "pass_details", R.id.nav_login, "login");
        pages.forEach((item, page) -> {
            nav.setSelectedItemId(item);
            assertTrue(page, shadowOf(TestHost.webView(activity)).getLastEvaluatedJavascript().contains("?view=" + page + "\""));
        });

        // The URL drives the menu: history checks the bookmarks item and keeps the bar visible,
        // while take_test hides it.
        TestHost.bridge(activity).onUrlChanged(SITE + "/?view=history");
        assertTrue(nav.getMenu().findItem(R.id.nav_bookmarks).isChecked());
        assertEquals(View.VISIBLE, nav.getVisibility());
        TestHost.bridge(activity).onUrlChanged(SITE + "/?view=take_test&id=3");
        assertEquals(View.GONE, nav.getVisibility());
        TestHost.bridge(activity).onUrlChanged(SITE + "/?view=courses");
        // Even on a page where the bar shows, an explicit hide request from the page hides it.
        TestHost.bridge(activity).setBottomNavVisibility(false);
        assertEquals(View.GONE, nav.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheBottomNavigationNeverShows() {
        MainActivity activity = TestHost.launchOnline();
        TestHost.bridge(activity).onUrlChanged(SITE + "/?view=history");
        TestHost.bridge(activity).setBottomNavVisibility(true);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }

    /**
     * Finds a button by its resource text, searching the dialog's whole view tree. If no match
     * exists it gives null, and the caller's performClick then throws.
     */
    static TextView button(Dialog dialog, int text) {
        return findText(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and the first
     * match found is returned.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Presses back more than a second after the last press; the page answers whether it is dark. */
    private static Dialog pressBack(MainActivity activity, String pageAnswer) {
        try {
            // This is a real wall-clock wait, so each call adds about a second to the run time.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With null, no answer is delivered to the page's JavaScript callback and no dialog is
        // expected.
        if (pageAnswer == null) return null;
        // The answer is passed to the callback of the last evaluateJavascript call, as the page's
        // result would be.
        shadowOf(TestHost.webView(activity)).getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksBeforeLeavingHomeOrATestAndElseGoesBack() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);

        // launchOnline leaves the activity on its start page, where the dialog offers to keep
        // learning or to exit.
        button(pressBack(activity, "false"), R.string.keep_learning).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        button(pressBack(activity, "false"), R.string.exit).performClick();
        // Exit finishes the activity, yet the test keeps using it, because Robolectric does not
        // tear it down.
        assertTrue(activity.isFinishing());

        webView.loadUrl(SITE + "/?view=take_test&id=3");
        // On a test page the dialog offers three choices. Each must end the evaluated JavaScript
        // with the matching page function.
        Map<Integer, String> calls = Map.of(R.string.submit_test_exit, "confirmSubmitFromExit();",
                R.string.save_exit, "confirmExit();", R.string.stay_here, "closeExitModal();");
        calls.forEach((text, call) -> {
            button(pressBack(activity, "true"), text).performClick();
            assertTrue(call, shadowOf(webView).getLastEvaluatedJavascript().endsWith(call));
        });

        webView.loadUrl(SITE + "/?view=history");
        shadowOf(webView).setCanGoBack(true);
        // Two presses follow with no wait between them, and exactly one goBack is expected from
        // the pair.
        pressBack(activity, null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
