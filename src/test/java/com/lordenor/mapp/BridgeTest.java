/*
 * Drives MainActivity's page bridge, web clients and window under Robolectric. Each test launches
 * the activity through TestHost on a simulated Wi-Fi network, then calls bridge methods or the
 * WebView's clients directly. Downloads come from a loopback HttpServer that serve builds lazily
 * and stopServer tears down after each test. Results are read back from shadows: started intents,
 * the latest dialog or toast, the WebView's last URL or script, and the window flags. Work posted
 * to the main thread runs by idling the looper, and slower work is waited for with TestHost.await.
 */
package com.lordenor.mapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServiceWorkerController.class, ShadowFileChooserParams.class})
public class BridgeTest {
    private static final String SITE = "https://studyhub.example";
    // Created by the first serve call of a test and shared by its later paths. It stays null when
    // a test serves nothing, which stopServer checks.
    private HttpServer server;

    @After
    public void stopServer() {
        // A zero delay closes any open exchange at once rather than waiting for it to finish.
        if (server != null) server.stop(0);
    }

    /** A local server: each path answers with the given content type, declared length and body. */
    private String serve(String path, int status, String type, int declaredLength, byte[] body) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free loopback port, which the returned URL reads back.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The declared length becomes Content-Length. A value of -1 sends no body, and a value
            // above the body's size makes the response shorter than announced, which the
            // incomplete-download case needs.
            exchange.sendResponseHeaders(status, declaredLength);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static AlertDialog awaitAlert() throws InterruptedException {
        // Polls until the newest dialog is a showing AlertDialog with a non-empty title, so an
        // untitled dialog shown earlier does not end the wait.
        TestHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().length() > 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadUpdateSavesTheApkAndInstallsItAfterThePermission() throws Exception {
        MainActivity activity = TestHost.launchOnline();
        byte[] apk = new byte[50_000];
        String url = serve("/update.apk", 200, "application/vnd.android.package-archive", apk.length, apk);
        WebView webView = TestHost.webView(activity);
        webView.loadUrl("https://elsewhere.example/free-apps");
        // The WebView's current URL is on another host, so this call must show no dialog at all.
        TestHost.bridge(activity).downloadUpdate(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a page of another site starts no download", ShadowDialog.getLatestDialog());

        // Once the page is on the site, the same call shows a dialog straight away, checked before
        // any looper idling.
        webView.loadUrl(SITE + "/?view=profile");
        TestHost.bridge(activity).downloadUpdate(url);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Waiting for the titled permission dialog also waits for the download. By then the saved
        // file holds all 50,000 served bytes.
        AlertDialog permission = awaitAlert();
        assertEquals(activity.getString(R.string.permission_required), shadowOf(permission).getTitle().toString());
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals(apk.length, saved.length());

        // Accepting opens the unknown-sources settings for a result. Granting installs there and
        // returning RESULT_OK makes the activity start the install.
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);

        // The installer gets the APK as a content URI from the app's provider authority, with the
        // package-archive MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lordenor.mapp.provider", install.getData().getAuthority());
    }

    @Test
    public void aBadDownloadEndsInTheDownloadFailedDialogWithItsReason() throws Exception {
        MainActivity activity = TestHost.launchOnline();
        byte[] page = "<html>login</html>".getBytes();
        // Each case pairs a URL with text the failure message must contain. The cases are a 404
        // with no body, an HTML page served for an APK, and a response declaring 4096 bytes but
        // sending 1024. The last is a path with no scheme or host, whose reason names the site's
        // host.
        String[][] cases = {
                {serve("/missing.apk", 404, "text/plain", -1, new byte[0]), "Server Error 404"},
                {serve("/page.apk", 200, "text/html", page.length, page), "Server sent HTML instead of APK. Check URL."},
                {serve("/short.apk", 200, "application/octet-stream", 4096, new byte[1024]), "Download incomplete."},
                {"/app/update.apk", "studyhub.example"}};
        for (String[] c : cases) {
            TestHost.bridge(activity).downloadUpdate(c[0]);
            AlertDialog failed = awaitAlert();
            assertEquals(activity.getString(R.string.download_failed), shadowOf(failed).getTitle().toString());
            String reason = shadowOf(failed).getMessage().toString();
            assertTrue(c[0] + ": " + reason, reason.contains(c[1]));
            // Once dismissed, this dialog no longer counts as showing, so awaitAlert waits for the
            // next case's dialog.
            failed.dismiss();
        }
    }

    private static Intent sharedIntent(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // nativeShare and the copied alert both wrap their send intent in a chooser; the inner
        // intent is returned so its text can be checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static JsResult jsResult() {
        // A result whose confirm or cancel does nothing, so onJsAlert can be called outside a real
        // page.
        return new JsResult(result -> { });
    }

    @Test
    public void nativeShareAndACopiedAlertOpenTheShareChooser() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);
        TestHost.bridge(activity).nativeShare("Try this test", "Share via");
        assertEquals("Try this test", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));

        String page = SITE + "/?view=courses";
        // An alert saying a link was copied is consumed (true). After a short delay, it shares a
        // fixed invitation followed by the page's URL.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, page, "Link copied!", jsResult()));
        // 200 ms of looper time runs the delayed share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Join me on StudyHub: https://studyhub.example/?view=courses", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));

        // When the clipboard holds a link, a "Copied" alert shares that link instead of the page
        // URL.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", SITE + "/?ref=42"));
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, page, "Copied", jsResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SITE + "/?ref=42", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFileInputGetsTheChosenFileOrNothing() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a camera activity makes the chooser offer an image-capture intent as its
        // first initial intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        List<Uri[]> received = new ArrayList<>();
        Uri chosen = Uri.parse("content://media/external/images/1");
        Uri photo = null;
        // There are three rounds: a picked file, a cancelled chooser, and RESULT_OK with no data,
        // as a camera returns.
        Intent[] answers = {new Intent().setData(chosen), null, null};
        int[] resultCodes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        for (int i = 0; i < answers.length; i++) {
            // Null params are passed as they are, and each round's callback result is appended to
            // received, in order.
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
            assertEquals("*/*", content.getType());
            Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            // Reassigned each round, so after the loop it holds the output URI of the third
            // round's capture intent.
            photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(activity).receiveResult(chooser, resultCodes[i], answers[i]);
        }
        assertArrayEquals(new Uri[]{chosen}, received.get(0));
        assertNull(received.get(1));
        assertEquals("the camera's photo", 1, received.get(2).length);
        // With no data, the callback gets a single URI with the capture output's path.
        assertEquals(photo.getPath(), received.get(2)[0].getPath());
    }

    @Test
    public void externalLinksOpenOtherAppsAndWebLinksStay() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each of these links is handed to another app as ACTION_VIEW with the link as data, and
        // the WebView does not load it.
        for (String link : new String[]{"tel:+911234567890", "mailto:help@studyhub.example", "upi://pay?pa=studyhub@upi"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, WebShellTest.mainFrame(link)));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
        // A link on the site returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, WebShellTest.mainFrame(SITE + "/?view=courses")));
        // An intent link that names a component for both the intent and its selector.
        String named = "intent://pay#Intent;scheme=upi;component=com.lordenor.mapp/.NativeHomeActivity;SEL;component=com.lordenor.mapp/.MainActivity;end";
        assertTrue(client.shouldOverrideUrlLoading(webView, WebShellTest.mainFrame(named)));
        // Only the data survives: the opened intent carries the upi URI but neither the named
        // component nor a selector.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("upi://pay", opened.getDataString());
        assertNull("a page names no activity", opened.getComponent());
        assertNull(opened.getSelector());

        // With activity checking on, starting an activity that nothing resolves throws, as for an
        // app that isn't installed. Checking is turned off again after this part.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The fallback URL is encoded into a string extra. When the package can't be started, the
        // WebView loads that URL.
        String withFallback = "intent://pay#Intent;scheme=upi;package=in.example.pay;S.browser_fallback_url=" + Uri.encode(SITE + "/pay") + ";end";
        assertTrue(client.shouldOverrideUrlLoading(webView, WebShellTest.mainFrame(withFallback)));
        assertEquals(SITE + "/pay", shadowOf(webView).getLastLoadedUrl());
        // With no fallback, the link is still consumed and a toast reports the missing app.
        assertTrue(client.shouldOverrideUrlLoading(webView, WebShellTest.mainFrame("intent://pay#Intent;scheme=upi;package=in.example.pay;end")));
        assertEquals(activity.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A download the page starts is passed to another app with the URL as the intent's data.
        shadowOf(webView).getDownloadListener().onDownloadStart(SITE + "/notes.pdf", "", "", "application/pdf", 10);
        assertEquals(SITE + "/notes.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // True when FLAG_SECURE, which blocks screenshots and screen recording of the window, is set.
    private static boolean secure(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void screenshotsAreBlockedExceptOnAdminPages() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);
        // The flag is set at launch. The admin dashboard view clears it as the page starts, and
        // setAdminMode sets or clears it afterwards.
        assertTrue(secure(activity));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, SITE + "/?view=admin_dashboard", null);
        assertFalse(secure(activity));
        TestHost.bridge(activity).setAdminMode(false);
        assertTrue(secure(activity));
        TestHost.bridge(activity).setAdminMode(true);
        assertFalse(secure(activity));
    }

    private static void askedBefore() {
        // Stores that notifications were already asked about, so the launch shows its notification
        // dialog instead of requesting the permission. commit writes the value before the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", 0).edit().putBoolean("hasAskedNotif", true).commit();
    }

    @Test
    public void thePageThemeRecoloursTheBottomNavigationAndTheNotificationDialog() {
        askedBefore();
        MainActivity activity = TestHost.launchOnline();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // onThemeChanged(true) gives the bar its dark background and item text colour, and false
        // gives the light ones. The text colour is read for the default state.
        TestHost.bridge(activity).onThemeChanged(true);
        assertEquals(0xFF1C1C1E, ((ColorDrawable) nav.getBackground()).getColor());
        assertEquals(0xFF9CA3AF, nav.getItemTextColor().getColorForState(new int[0], 0));
        TestHost.bridge(activity).onThemeChanged(false);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) nav.getBackground()).getColor());
        assertEquals(0xFF334155, nav.getItemTextColor().getColorForState(new int[0], 0));

        // Three seconds of looper time brings up the delayed notification dialog. Its card takes
        // the light theme, the last one set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        GradientDrawable card = (GradientDrawable) content.getChildAt(0).getBackground();
        assertEquals(0xFFFFFFFF, card.getColor().getDefaultColor());
    }

    @Test
    public void notificationPermissionIsAskedOnceThenTheDialogOffersSettings() {
        MainActivity activity = TestHost.launchOnline();
        // The first launch requests POST_NOTIFICATIONS once its delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A second launch in the same test shares the first's preferences, so it requests nothing.
        // Instead its dialog's Settings button opens this app's notification settings.
        MainActivity restarted = TestHost.launchOnline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(restarted).getLastRequestedPermission());
        WebShellTest.button(ShadowDialog.getLatestDialog(), R.string.settings).performClick();
        Intent settings = shadowOf(restarted).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.lordenor.mapp", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void launchingSubscribesToTheTopicAll() throws InterruptedException {
        TestHost.launchOnline();
        // await polls for up to ten seconds, running the main looper between checks, until the
        // topic queue in this preferences file holds the subscription.
        TestHost.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!all"));
    }

    @Test
    public void theRestOfTheBridge() {
        MainActivity activity = TestHost.launchOnline();
        WebView webView = TestHost.webView(activity);
        assertEquals("1.0", TestHost.bridge(activity).getAppVersion());
        assertTrue(TestHost.bridge(activity).isOnline());
        // Dropping the Wi-Fi transport makes isOnline false without a relaunch.
        TestHost.setOnline(false);
        assertFalse(TestHost.bridge(activity).isOnline());

        // Before any page has finished, forcing offline loads the bundled offline asset. After
        // onPageFinished, it only marks the current page offline through JavaScript.
        TestHost.bridge(activity).forceOfflinePage();
        assertEquals("file:///android_asset/offline.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, SITE);
        TestHost.bridge(activity).forceOfflinePage();
        assertEquals("document.body.classList.add('is-offline');", shadowOf(webView).getLastEvaluatedJavascript());

        // The exit-test dialog offers the submit-and-exit button.
        TestHost.bridge(activity).triggerExitTestModal();
        assertNotNull(WebShellTest.button(ShadowDialog.getLatestDialog(), R.string.submit_test_exit));
        // Moderate memory trimming clears the WebView's cache.
        activity.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }
}
