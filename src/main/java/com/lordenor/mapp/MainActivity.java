/*
 * Wraps one website in a full-screen WebView and connects it to native Android features. onCreate
 * sets up the window, views, WebView settings, clients and a default-network callback, then loads
 * either a URL taken from the launching intent or a bundled offline page. The WebViewClient, the
 * network callback and the JavaScript bridge exposed as window.Android share the flags
 * isOfflinePageLoaded, hasPageLoadedOnce, previousUrl and isFirstConnect, and use them to swap
 * between the site and the offline asset as connectivity changes. On phones, a native bottom bar
 * is shown, hidden and highlighted from page URLs that injected scripts report back. Back presses,
 * exit dialogs, the notification permission prompt, file uploads and an APK download-and-install
 * flow are handled natively, with UI work posted to the main thread.
 */
package com.lordenor.mapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private BottomNavigationView bottomNav;
    /**
     * Kept in a field so onDestroy can unregister the same callback instance that
     * monitorNetworkConnection registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    // --- CONFIGURATION ---
    private static final String WEBSITE_URL = "https://studyhub.example";
    /**
     * Used by the WebView and by the APK download connection, so page requests and update requests
     * carry the same agent string.
     */
    private static final String APP_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36 LearnSphereApp";

    // --- VIEWS ---
    private TextView networkStatusBanner;   // Bottom Green/Red Bar
    /**
     * Looked up from the layout; showOfflineToast returns early when it is null, so a layout
     * without this view shows no toast at all.
     */
    private View offlineToastLayout;        // Custom Offline Toast (Root View)

    // --- FILE CHOOSER ---
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Holds a file: URI string for the camera's output file, set each time startFileChooser runs.
     * The chooser result falls back to it when the picker returns no URIs.
     */
    private String mCameraPhotoPath;

    // --- HANDLERS ---
    private final Handler toastHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every showOfflineToast call. The previous runnable is removed first, so an older
     * timer cannot hide a newer toast early.
     */
    private Runnable hideToastRunnable;

    private final Handler networkHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only on the online path of showNetworkStatus. Every call removes it first, so a red
     * banner shown within two seconds of a green one is not slid away by the stale timer.
     */
    private Runnable hideNetworkBannerRunnable;

    // --- STATE VARIABLES ---
    private boolean isFirstConnect = true;
    /**
     * True while the bundled offline asset is the WebView content. loadOfflinePage sets it. A
     * non-offline page starting or finishing clears it, and so does retry. The network callback,
     * the back handler, nav sync and the page-start hook all read it.
     */
    private boolean isOfflinePageLoaded = false;
    /**
     * Becomes true after the first non-offline page finishes. Before that, forceOfflinePage swaps
     * in the offline asset and load errors show no toast. After it, the current page is kept and
     * only a toast is shown.
     */
    private boolean hasPageLoadedOnce = false;
    /**
     * The last URL that began loading and is neither the offline asset nor an external scheme.
     * Reconnect and retry return here instead of the home page, unless it points into the app
     * assets or is about:blank.
     */
    private String previousUrl = WEBSITE_URL;

    // --- PENDING FILE FOR INSTALLER ---
    private File pendingUpdateFile = null;

    // Time tracker for anti-spam back press
    private long lastBackPressTime = 0;

    // --- TABLET DETECTION VARIABLE ---
    private boolean isTabletMode = false;

    /**
     * Set just before the system permission request and cleared in onRequestPermissionsResult for
     * request code 101. This stops the delayed check in onResume from asking again while the
     * system prompt is still up.
     */
    private boolean isNotifPromptShowing = false;
    /**
     * Recreated on each onResume and removed in onPause, so leaving the screen within three
     * seconds cancels the pending permission check.
     */
    private Runnable notificationRunnable;

    // --- Reusable Handlers ---
    private final Handler notificationHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread for APK downloads. Two downloads queued together run one after the other,
     * and onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Starts dark and is updated from the page's theme observer through onThemeChanged. Only the
     * notification dialog reads it; the app exit dialog asks the page directly at back-press time.
     */
    private boolean isCurrentThemeDark = true;

    // --- MODERN ACTIVITY RESULT API (NO DEPRECATED WARNINGS) ---
    private final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // No chooser request is pending, so there is nothing to answer.
                if (uploadMessage == null) return;
                // parseResult gives null for a cancelled pick or an empty result, otherwise the
                // picked URIs.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
                // The camera returns no data: its photo is at the path saved when the chooser opened
                if (results == null && result.getResultCode() == RESULT_OK && mCameraPhotoPath != null) results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                // WebView expects exactly one answer per chooser request, null included when the
                // user cancels. Clearing the field afterwards lets the next request start clean.
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            });

    private final ActivityResultLauncher<Intent> installPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Runs when the user comes back from the unknown-sources settings screen, whatever
                // they chose there. The install is retried with the file that
                // checkPermissionAndInstall saved.
                if (pendingUpdateFile != null) {
                    installApk(pendingUpdateFile);
                }
            });

    /**
     * Several checks compare page URLs against this exact string, so it must stay identical to
     * what loadOfflinePage loads.
     */
    private static final String OFFLINE_URL = "file:///android_asset/offline.html";

    private static final int COLOR_ONLINE = Color.parseColor("#2E7D32");     // Forest Green
    private static final int COLOR_OFFLINE = Color.parseColor("#B71C1C");    // Dark Red
    /**
     * Also used for the decor view, the status bar and the WebView background, so the screen stays
     * one colour while a page is still blank.
     */
    private static final int APP_BACKGROUND_COLOR = Color.parseColor("#121212");

    /**
     * The order of steps matters. FLAG_SECURE is set before any content is shown. Views are bound
     * before setupNetworkStatusUI and setupWebView use them. The WebView is fully configured
     * before the first loadUrl.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 🔥 SECURITY: Prevent Screen Recording, Screenshots & Recent App Thumbnails ONLY if NOT Admin
        // We will dynamically disable this via JS interface and Javascript in WebViewClient
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_main);

        // --- TOPIC SUBSCRIBE (Only to All) ---
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // --- TABLET DETECTION LOGIC ---
        Configuration configuration = getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so the device is classified once.
        // 600 dp or more counts as a tablet; a 411 dp phone, for example, stays on the phone path
        // and gets the bottom bar.
        isTabletMode = configuration.smallestScreenWidthDp >= 600;

        // Hardware acceleration + app colours behind the system bars
        Window window = getWindow();

        // Requests hardware acceleration for the whole window; the WebView also asks for a
        // hardware layer in setupWebView.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.getDecorView().setBackgroundColor(APP_BACKGROUND_COLOR);

        // Tell Android to let YOUR app colors show through the system bars
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Matches the status bar to the app background; this only takes effect because
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added above.
        window.setStatusBarColor(APP_BACKGROUND_COLOR);

        // Bind Views
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        bottomNav = findViewById(R.id.bottom_navigation);
        offlineToastLayout = findViewById(R.id.offline_toast_layout);

        // FORCE HIDE BOTTOM NAV INITIALLY
        bottomNav.setVisibility(View.GONE);

        // --- UI OPTIMIZATION ---
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(APP_BACKGROUND_COLOR);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER); // no overscroll bouncing
        // The banner is attached to the WebView's parent, so this must run after setContentView
        // and before anything calls showNetworkStatus.
        setupNetworkStatusUI();

        // WebView Setup
        setupWebView();

        // Each finger-down while offline shows the offline toast. Returning false lets the WebView
        // still receive the touch, so scrolling and taps keep working.
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isNetworkAvailable()) {
                    showOfflineToast();
                }
            }
            return false;
        });

        // Navigation Setup (phones only)
        if (!isTabletMode) {
            // On tablets no listeners are attached, and syncNativeNavWithUrl keeps the bar hidden
            // there.
            setupBottomNavigation();
        }

        // DETERMINE START URL
        String startUrl = resolveTargetUrl(getIntent());

        // Offline at launch, the bundled page loads and the red banner shows at once.
        // isFirstConnect is cleared so the callback's later onAvailable shows the green banner.
        // Online at launch, the flag stays true, so the onAvailable fired right after registration
        // shows nothing.
        if (isNetworkAvailable()) {
            webView.loadUrl(startUrl);
        } else {
            loadOfflinePage();
            showNetworkStatus(false);
            isFirstConnect = false;
        }

        // --- NETWORK MONITOR ---
        monitorNetworkConnection();

        // Modern Back Handling (No Deprecated warnings)
        setupBackPressedHandler();
    }

    // --- HELPER TO RESOLVE URL ---
    private String resolveTargetUrl(Intent intent) {
        // The action_url extra decides the start page; with no extras or a blank value, the home
        // page is used. An absolute URL is accepted only for the site's own host, and anything
        // else falls back to home. A relative value has every ".php" removed and becomes a query:
        // "results.php" becomes home + "/?view=results", and "?view=results" is appended after a
        // slash unchanged.
        String startUrl = WEBSITE_URL;
        if (intent != null && intent.getExtras() != null) {
            String actionUrl = intent.getStringExtra("action_url");
            if (actionUrl != null && !actionUrl.trim().isEmpty()) {
                if (actionUrl.startsWith("http")) {
                    // startsWith("http") also matches https URLs. isOwnSiteUrl rejects other
                    // hosts, so an extra pointing at a foreign site opens the home page instead.
                    return isOwnSiteUrl(actionUrl) ? actionUrl : startUrl;
                } else {
                    String cleanUrl = actionUrl.replace(".php", "");
                    if (cleanUrl.startsWith("?view=") || cleanUrl.startsWith("?")) {
                        return WEBSITE_URL + "/" + cleanUrl;
                    } else {
                        return WEBSITE_URL + "/?view=" + cleanUrl;
                    }
                }
            }
        }
        return startUrl;
    }

    private boolean isOwnSiteUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String siteHost = Uri.parse(WEBSITE_URL).getHost();
        return scheme != null && host != null && siteHost != null
                && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))
                && host.equalsIgnoreCase(siteHost);
    }

    @Override
    protected void onResume() {
        // Flushing on every resume writes the WebView's current cookies to disk, so a login
        // survives if the process is killed while in the background.
        super.onResume();

        // 🔥 SYNC: Jab bhi app wapas aaye, Cookie Manager ko DISK me save karne ka khula hukum do
        android.webkit.CookieManager.getInstance().flush();

        // 1. Permission 3 Second baad
        notificationRunnable = () -> {
            // isFinishing stops a prompt from appearing if the activity started closing during the
            // wait.
            if (!isNotifPromptShowing && !isFinishing()) {
                checkNotificationPermission();
            }
        };
        // Posted again on each resume. onPause removes it, so the check runs only after the screen
        // has stayed in front for 3000 ms.
        notificationHandler.postDelayed(notificationRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (notificationRunnable != null) {
            notificationHandler.removeCallbacks(notificationRunnable);
        }
    }

    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
                boolean hasAskedBefore = prefs.getBoolean("hasAskedNotif", false);

                // The app asked before and no rationale is offered: the system will not show its
                // own prompt again, so the app's dialog points to settings instead. While the
                // permission stays denied, this branch runs on every resume that lasts three
                // seconds. Otherwise the system request is made and the asked flag is saved.
                if (hasAskedBefore && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    showPoliteNotificationDialog();
                } else {
                    isNotifPromptShowing = true;
                    // The flag is written before the result is known, so even a dismissed system
                    // prompt counts as asked.
                    prefs.edit().putBoolean("hasAskedNotif", true).apply();
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            isNotifPromptShowing = false;
        }
    }

    /**
     * Builds a card in code with an icon, title, message and two equal-width buttons, coloured
     * from isCurrentThemeDark as the page last reported it. Padding, radii and sizes are raw
     * pixels, so the card looks smaller on denser screens.
     */
    private void showPoliteNotificationDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(60, 60, 60, 60);
        mainLayout.setGravity(Gravity.CENTER);

        // Native se access karne ke liye theme variables
        int dialogBgColor = isCurrentThemeDark ? Color.parseColor("#1c1c1e") : Color.WHITE;
        int dialogStrokeColor = isCurrentThemeDark ? Color.parseColor("#333333") : Color.parseColor("#E5E7EB");
        int dialogTitleColor = isCurrentThemeDark ? Color.WHITE : Color.parseColor("#1F2937");
        int dialogMsgColor = isCurrentThemeDark ? Color.parseColor("#AAAAAA") : Color.parseColor("#6B7280");
        int iconContainerColor = isCurrentThemeDark ? Color.parseColor("#121212") : Color.parseColor("#E0F2FE");
        int notNowTextColor = isCurrentThemeDark ? Color.parseColor("#9CA3AF") : Color.parseColor("#6B7280");
        float dimAmount = isCurrentThemeDark ? 0.7f : 0.5f;

        // Apply Theme to Main Background
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(dialogBgColor);
        bgDrawable.setCornerRadius(50f);
        bgDrawable.setStroke(2, dialogStrokeColor);
        mainLayout.setBackground(bgDrawable);

        // 1. Top Icon (Circle)
        LinearLayout iconContainer = new LinearLayout(this);
        iconContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(130, 130);
        iconParams.gravity = Gravity.CENTER;
        iconParams.bottomMargin = 30;
        // Apply Theme to the background circle
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setColor(iconContainerColor);
        iconBg.setShape(GradientDrawable.OVAL);
        iconContainer.setBackground(iconBg);

        TextView iconText = new TextView(this);
        iconText.setText("🔔");
        iconText.setTextSize(30);
        iconText.setGravity(Gravity.CENTER);
        iconContainer.addView(iconText);
        mainLayout.addView(iconContainer, iconParams);

        // 2. Title
        TextView title = new TextView(this);
        title.setText(R.string.notif_disabled_title);
        title.setTextSize(20);
        title.setTextColor(dialogTitleColor);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = 15;
        mainLayout.addView(title, titleParams);

        // 3. Message
        TextView message = new TextView(this);
        message.setText(R.string.notif_disabled_msg);
        message.setTextSize(14);
        message.setTextColor(dialogMsgColor);
        message.setGravity(Gravity.CENTER);
        message.setLineSpacing(10f, 1.1f);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.bottomMargin = 50;
        mainLayout.addView(message, msgParams);

        // 4. Buttons ("Not Now" + "Settings")
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Not Now Button
        TextView btnNotNow = new TextView(this);
        btnNotNow.setText(R.string.not_now);
        btnNotNow.setTextColor(notNowTextColor);
        btnNotNow.setTextSize(15);
        btnNotNow.setTypeface(null, Typeface.BOLD);
        btnNotNow.setGravity(Gravity.CENTER);
        btnNotNow.setPadding(30, 20, 30, 20);
        // Zero width with weight 1 gives each of the two buttons half of the row, before the
        // Settings button's 20 px left margin.
        LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        btnNotNow.setLayoutParams(layoutParamsLeft);
        btnNotNow.setOnClickListener(v -> dialog.dismiss());
        addPushButtonEffect(btnNotNow);

        // Settings Button
        TextView btnSettings = new TextView(this);
        btnSettings.setText(R.string.settings);
        btnSettings.setTextColor(Color.WHITE);
        btnSettings.setTextSize(15);
        btnSettings.setTypeface(null, Typeface.BOLD);
        btnSettings.setGravity(Gravity.CENTER);
        btnSettings.setPadding(40, 25, 40, 25);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#3B82F6"));
        btnBg.setCornerRadius(100f);
        btnSettings.setBackground(btnBg);
        LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParamsRight.setMargins(20, 0, 0, 0);
        btnSettings.setLayoutParams(layoutParamsRight);

        btnSettings.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            // From Android O, the app's notification settings page opens directly; older versions
            // get the general app-details page, addressed by a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
            }
            startActivity(intent);
        });
        addPushButtonEffect(btnSettings);

        buttonLayout.addView(btnNotNow);
        buttonLayout.addView(btnSettings);

        mainLayout.addView(buttonLayout);
        dialog.setContentView(mainLayout);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is a fraction of the screen: half on tablets, 85 % on phones. A 1080 px
            // wide phone, for example, gets a 918 px card.
            int width = isTabletMode ? (int)(getResources().getDisplayMetrics().widthPixels * 0.5) : (int)(getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            // Apply Native Overlay Darkness
            dialog.getWindow().setDimAmount(dimAmount);
        }

        dialog.show();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        // Called for an intent delivered to this existing instance. setIntent makes later
        // getIntent calls return it. Offline, the new target is dropped and the current page
        // stays.
        super.onNewIntent(intent);
        setIntent(intent);
        String startUrl = resolveTargetUrl(intent);
        if (isNetworkAvailable()) {
            if (webView != null) {
                webView.loadUrl(startUrl);
            }
        }
    }

    // --- SPA NAVIGATION (Instant Smooth Navigation) ---
    private void navigateTo(String view) {
        // Offline taps show both the toast and the red banner and leave the page unchanged.
        if (!isNetworkAvailable()) {
            showOfflineToast();
            showNetworkStatus(false);
            return;
        }

        // Agar internet hai, to JavaScript ko html console me command bhejo taki wo page actually load kare!
        String fallbackUrl = WEBSITE_URL + "?view=" + view;
        // Clicks the page's own link for this view when one exists, so the site's own click
        // handling runs; otherwise it sets location to the query URL. For "courses" it looks for
        // a[href="?view=courses"], then falls back to home + "?view=courses". The view name is put
        // into the script unescaped, so callers pass fixed identifiers only.
        String js = "javascript:(function() { " +
                "var link = document.querySelector('a[href=\"?view=" + view + "\"]'); " +
                "if(link) { link.click(); } else { window.location.href = '" + fallbackUrl + "'; } " +
                "})()";
        webView.evaluateJavascript(js, null);
    }
    private void setupBottomNavigation() {
        if (bottomNav == null) return;

        // Returning true marks the tapped item as selected; unknown ids return false and leave the
        // selection alone. The login item fades the bar out over 150 ms before removing it from
        // layout.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                navigateTo("courses");
                return true;
            } else if (id == R.id.nav_test) {
                navigateTo("mock_list");
                return true;
            } else if (id == R.id.nav_bookmarks) {
                navigateTo("history"); // Bottom nav mein "Results/History" khulega
                return true;
            } else if (id == R.id.nav_pass) {
                navigateTo("pass_details");
                return true;
            } else if (id == R.id.nav_login) {
                bottomNav.animate().alpha(0f).setDuration(150).withEndAction(() -> bottomNav.setVisibility(View.GONE)).start();
                navigateTo("login");
                return true;
            }
            return false;
        });

        // Tapping the current tab again navigates again. Login hides the bar at once here, without
        // the fade.
        bottomNav.setOnItemReselectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                navigateTo("courses");
            } else if (id == R.id.nav_test) {
                navigateTo("mock_list");
            } else if (id == R.id.nav_bookmarks) {
                navigateTo("history");
            } else if (id == R.id.nav_pass) {
                navigateTo("pass_details");
            } else if (id == R.id.nav_login) {
                bottomNav.setVisibility(View.GONE);
                navigateTo("login");
            }
        });
    }

    // URL ko padh kar Bottom Nav ki highlight khud set karega
    public void syncNativeNavWithUrl(String url) {
        // Offline page ya missing URL par bottom nav chhupao
        if (url == null || isOfflinePageLoaded || url.equals(OFFLINE_URL)) {
            // Decides from a URL whether the phone bottom bar shows and which tab is highlighted.
            // It is called 800 ms after a page finishes, for history changes and link clicks the
            // page reports, and when page overlays close. Hiding resets alpha to 0 as well, so the
            // next show fades in from zero.
            if (bottomNav != null) {
                bottomNav.setVisibility(View.GONE);
                bottomNav.setAlpha(0f);
            }
            return;
        }
        // Tablets never show the bar; everything after this point may assume bottomNav is present.
        if (bottomNav == null || isTabletMode) {
            if (bottomNav != null) {
                bottomNav.setVisibility(View.GONE);
                bottomNav.setAlpha(0f);
            }
            return;
        }

        // Admin pages par screenshot protection hatao
        if (url != null && (url.toLowerCase().contains("admin") || url.toLowerCase().contains("view=admin"))) {
            // Any URL containing "admin" anywhere, in any case, turns screenshot blocking off.
            // Nothing in this method turns it back on.
            setScreenshotProtection(false);
        }

        // Login link dikh raha hai to user logged out hai
        webView.evaluateJavascript("document.querySelector('a[href=\"?view=login\"]') !== null", value -> {
            // The script result comes back as JSON text, so a true result arrives as "true". This
            // callback runs only after the current method returns, so the tab highlighting below
            // is applied first.
            boolean isLoggedOut = "true".equals(value);
            Menu menu = bottomNav.getMenu();

            // A logged-out page swaps the results tab out for the login tab.
            MenuItem resultItem = menu.findItem(R.id.nav_bookmarks);
            MenuItem loginItem = menu.findItem(R.id.nav_login);

            if (resultItem != null) resultItem.setVisible(!isLoggedOut);
            if (loginItem != null) loginItem.setVisible(isLoggedOut);
        });

        url = url.toLowerCase();
        // Home-like URLs highlight Home: the courses view, the bare home URL, roots ending ".me"
        // or ".me/", and URLs on that host with no view=. The plain mock list is the exception and
        // highlights Tests. "?view=mock_list" selects Tests, while "?view=mock_list&category=3"
        // falls through to the last branch and hides the bar.
        if (url.contains("view=courses") || (url.contains("view=mock_list") && !url.contains("category=")) || url.equals(WEBSITE_URL) || url.equals(WEBSITE_URL + "/") || url.endsWith(".me") || url.endsWith(".me/") || (url.contains("infinityfree.me") && !url.contains("view="))) {
            if (url.contains("view=mock_list")) bottomNav.getMenu().findItem(R.id.nav_test).setChecked(true);
            else bottomNav.getMenu().findItem(R.id.nav_home).setChecked(true);
        } else if (url.contains("view=history")) {
            if (bottomNav.getMenu().findItem(R.id.nav_bookmarks) != null) bottomNav.getMenu().findItem(R.id.nav_bookmarks).setChecked(true);
        } else if (url.contains("view=pass_details")) {
            bottomNav.getMenu().findItem(R.id.nav_pass).setChecked(true);
        } else {
            // Any URL not matched above hides the bar and skips the fade-in.
            bottomNav.setVisibility(View.GONE);
            bottomNav.setAlpha(0f);
            return;
        }

        // Fades in only when the bar is not already visible, so repeated syncs on the same page do
        // not restart the animation.
        if (bottomNav.getVisibility() != View.VISIBLE) {
            bottomNav.setAlpha(0f);
            bottomNav.setVisibility(View.VISIBLE);
            bottomNav.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Creates the banner in code. It is pinned to the bottom of the WebView's parent when that
     * parent is a RelativeLayout, and otherwise added over the whole content. It starts INVISIBLE
     * and 100 px below its resting spot, so showNetworkStatus only has to slide it.
     */
    private void setupNetworkStatusUI() {
        networkStatusBanner = new TextView(this);
        networkStatusBanner.setText(R.string.no_internet);
        networkStatusBanner.setTextColor(Color.WHITE);
        networkStatusBanner.setTextSize(12);
        networkStatusBanner.setTypeface(null, Typeface.BOLD);
        networkStatusBanner.setGravity(Gravity.CENTER);
        networkStatusBanner.setPadding(0, 8, 0, 8);
        networkStatusBanner.setBackgroundColor(COLOR_OFFLINE);
        networkStatusBanner.setElevation(20f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        networkStatusBanner.setVisibility(View.INVISIBLE);
        networkStatusBanner.setTranslationY(100);

        RelativeLayout rootLayout = null;
        if (findViewById(R.id.webView).getParent() instanceof RelativeLayout) {
            rootLayout = (RelativeLayout) findViewById(R.id.webView).getParent();
        }

        if (rootLayout != null) {
            rootLayout.addView(networkStatusBanner, params);
        } else {
            addContentView(networkStatusBanner, params);
        }
    }

    /**
     * Slides the banner to just above the bottom bar. The green back-online version hides itself
     * after 2 s; the red no-internet version stays until the next online call.
     */
    private void showNetworkStatus(boolean isConnected) {
        // Cancels a pending hide, so a banner just switched to red is not slid away by the earlier
        // green timer.
        networkHandler.removeCallbacks(hideNetworkBannerRunnable);

        // Smart height detection so it never slides too far up or down
        int bottomNavHeight = 0;
        if (bottomNav != null && bottomNav.getVisibility() == View.VISIBLE) {
            bottomNavHeight = bottomNav.getHeight(); // Actual measured height
        }

        // The bar is visible but not yet measured, so 56 dp is assumed. At density 2.75 that lifts
        // the banner by 154 px; with the bar gone, targetY is 0 and the banner sits on the bottom
        // edge.
        if (bottomNavHeight == 0 && bottomNav != null && bottomNav.getVisibility() == View.VISIBLE) {
            bottomNavHeight = (int) (56 * getResources().getDisplayMetrics().density);
        }

        int targetY = -bottomNavHeight;

        if (isConnected) {
            networkStatusBanner.setText(R.string.back_online);
            networkStatusBanner.setBackgroundColor(COLOR_ONLINE);
            // The banner is placed below the screen only when it was hidden, so a red banner
            // already showing turns green where it is.
            if (networkStatusBanner.getVisibility() != View.VISIBLE) {
                networkStatusBanner.setVisibility(View.VISIBLE);
                networkStatusBanner.setTranslationY(100);
            }
            networkStatusBanner.animate().translationY(targetY).setDuration(300).start();

            hideNetworkBannerRunnable = () -> {
                networkStatusBanner.animate()
                        .translationY(100)
                        .setDuration(300)
                        .withEndAction(() -> networkStatusBanner.setVisibility(View.INVISIBLE))
                        .start();
            };
            // The green banner slides back down 2000 ms after appearing and becomes INVISIBLE when
            // the slide ends.
            networkHandler.postDelayed(hideNetworkBannerRunnable, 2000);
        } else {
            networkStatusBanner.setText(R.string.no_internet);
            networkStatusBanner.setBackgroundColor(COLOR_OFFLINE);
            networkStatusBanner.setVisibility(View.VISIBLE);
            networkStatusBanner.animate()
                    .translationY(targetY)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Enables JavaScript, DOM storage and file access for the site and the bundled asset, fixes
     * zoom and viewport, and installs the bridge, both clients, the service-worker client and the
     * download handler. Must run before the first loadUrl.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true); // Ensure file access is enabled for local asset loading

        // LOAD_DEFAULT, set further down, replaces this choice before setup returns. The network
        // callbacks later switch the mode between LOAD_DEFAULT when connected and
        // LOAD_CACHE_ELSE_NETWORK when the network is lost.
        if (isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        // Force Hardware Rendering
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        // Disable Zoom
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        // Scroll and full width
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode makes the page lay out at its own viewport width and
        // fit the screen, with zoom turned off above.
        settings.setLoadWithOverviewMode(true);

        settings.setUserAgentString(APP_USER_AGENT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // --- SPEED FACTORS ---
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // Use GPU at all times
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // Default is actually faster than no-cache since files are cached

        // 🔥 SERVICE WORKER BYPASS
        android.webkit.ServiceWorkerController swController = android.webkit.ServiceWorkerController.getInstance();
        // Returning null lets every service-worker request go to the network normally instead of
        // being answered here.
        swController.setServiceWorkerClient(new android.webkit.ServiceWorkerClient() {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebResourceRequest request) {
                return null; // Never trap
            }
        });

        // Page scripts reach WebAppInterface as window.Android; the scripts injected in
        // onPageFinished call it by that name.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Downloads are handed to whichever app handles the URL through ACTION_VIEW; when no app
        // can, the cannot-open toast is shown.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, R.string.cannot_open_link, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- RAM/MEMORY OPTIMIZATION ---
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Agar RAM khatam ho rahi hai, toh Cache saaf karein
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // TRIM_MEMORY_MODERATE and higher levels are reached as the process moves further down
            // the kill list. clearCache(false) drops the in-memory cache but keeps disk files.
            webView.clearCache(false); // Sirf local memory cache delete karega, cookies nahi
        }
    }

    /**
     * Registers for the default network. The system calls onAvailable straight away if one exists,
     * which with isFirstConnect still true at launch shows no banner. Callbacks arrive off the
     * main thread, so each posts its work with runOnUiThread.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void monitorNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                runOnUiThread(() -> {
                    // --- INSTANT JS TRIGGER & RELOAD LOGIC ---
                    if (webView != null) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        // From the offline page, the reload waits 3 s. Both conditions are checked
                        // again when it fires, so a connection that dropped again, or a page that
                        // retry already reloaded, is left alone.
                        if (isOfflinePageLoaded) {
                            // Reload se pehle thoda delay
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if(isNetworkAvailable() && isOfflinePageLoaded) {
                                    // Alpha ko 0 rakho taaki white screen (blank state) na dikhe
                                    webView.setAlpha(0f);

                                    // Uses the remembered page unless it is an asset page or
                                    // about:blank. After losing the network on a page in the
                                    // site's mock list, for example, the reconnect reopens that
                                    // same URL.
                                    String targetUrl = (previousUrl != null && !previousUrl.contains("android_asset") && !previousUrl.equals("about:blank")) ? previousUrl : WEBSITE_URL;
                                    // onPageFinished me ye 0f se 1f par khud animate karega fade effect ke sath
                                    webView.loadUrl(targetUrl);
                                }
                            }, 3000); // 3 seconds pause
                        } else {
                            // Website khuli hai, to sirf JS status update karo
                            webView.evaluateJavascript("if(typeof updateOnlineStatus === 'function') updateOnlineStatus();", null);
                        }
                    }

                    // isFirstConnect is cleared after every callback, so only the very first
                    // onAvailable can be silent.
                    if (!isFirstConnect){
                        showNetworkStatus(true);
                    }

                    isFirstConnect = false;
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                runOnUiThread(() -> {
                    // --- JS OFFLINE ALERT TRIGGER ---
                    if (webView != null) {
                        // LOAD_CACHE_ELSE_NETWORK lets resources already in cache serve pages
                        // while offline, even if they are stale.
                        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        webView.evaluateJavascript("if(typeof updateOnlineStatus === 'function') updateOnlineStatus();", null);
                    }
                    // Unlike onAvailable, loss always shows the red banner; the page is kept and
                    // only told to refresh its online status.
                    showNetworkStatus(false);
                    isFirstConnect = false;
                });
            }
        };

        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    /**
     * Handles back in this order. Presses under 1000 ms apart are ignored. On a test page, the
     * native test-exit dialog appears. On home or the offline page, the app exit dialog appears.
     * Otherwise the WebView goes back in history, or to the courses view when there is none.
     * Presses at 0 ms and 600 ms, for example, count once.
     */
    private void setupBackPressedHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                long currentTime = System.currentTimeMillis();
                // 1 Second ka gap rakho double click rokne ke liye
                if (currentTime - lastBackPressTime < 1000) return;
                lastBackPressTime = currentTime;

                String url = webView.getUrl();
                boolean isHomePage = false;
                boolean isTestPage = false;

                if (url != null) {
                    // URLs are lower-cased before matching, so "VIEW=COURSES" also counts as home.
                    url = url.toLowerCase();
                    // Check Home Page
                    isHomePage = url.contains("view=courses") || url.equals(WEBSITE_URL) || url.equals(WEBSITE_URL + "/");

                    // Check Test Screen Session (Home page has priority)
                    isTestPage = !isHomePage && url.contains("take_test");
                }

                if (isTestPage) {
                    // The test dialog always uses its fixed dark colours; the theme query here
                    // only delays the dialog until the script answers.
                    webView.evaluateJavascript("document.body.classList.contains('dark') || document.documentElement.classList.contains('dark') || document.body.classList.contains('midnight-mode')", value -> {
                        showNativeExitTestDialog(); // Test cut karne ka Native Dialog!
                    });
                    return;
                }

                // The offline page counts as an exit point too, because loadOfflinePage loads
                // about:blank just before it, so going back would only reach a blank page.
                if (isHomePage || isOfflinePageLoaded) {
                    webView.evaluateJavascript("document.body.classList.contains('dark') || document.documentElement.classList.contains('dark')", value -> {
                        boolean isDarkTheme = "true".equals(value);
                        showAppExitDialog(isDarkTheme);
                    });
                } else if (webView.canGoBack() && !isOfflinePageLoaded) {
                    webView.goBack();
                } else {
                    // No history left on a non-home page, so the courses view opens instead of
                    // closing the app.
                    navigateTo("courses");
                }
            }
        });
    }

    /**
     * Replaces normal click dispatch. On press, the view gives brief haptic feedback and shrinks
     * to 96 %. On release, it returns to full size and calls performClick, so its OnClickListener
     * still fires. Cancel restores the size without clicking. All events are consumed, so lifting
     * the finger outside the view still counts as a click.
     */
    private void addPushButtonEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    break;
            }
            return true;
        });
    }

    // --- APP EXIT DIALOG ---
    private void showAppExitDialog(boolean isDarkTheme) {
        // isDarkTheme is what the page reported when back was pressed. Exit dismisses and finishes
        // the activity; Keep learning only dismisses. Its weight of 1.5 against 1 gives it 60 % of
        // the width the two buttons share, with Exit taking 40 %.
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(60, 60, 60, 60);
        layout.setGravity(Gravity.CENTER);

        // --- THEME COLORS ---
        int bgColor = isDarkTheme ? Color.parseColor("#1C1C1E") : Color.WHITE;
        int strokeColor = isDarkTheme ? Color.parseColor("#333333") : Color.parseColor("#E5E7EB");
        int textTitleColor = isDarkTheme ? Color.WHITE : Color.parseColor("#1F2937");
        int textDescColor = isDarkTheme ? Color.parseColor("#AAAAAA") : Color.parseColor("#6B7280");
        float dimAmount = isDarkTheme ? 0.7f : 0.5f;

        // 1. Modern Card Background (Matches Native Modals)
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(bgColor);
        cardBg.setCornerRadius(50f);
        cardBg.setStroke(2, strokeColor);
        layout.setBackground(cardBg);

        TextView emoji = new TextView(this);
        emoji.setText("🎓");
        emoji.setTextSize(40);
        emoji.setGravity(Gravity.CENTER);
        emoji.setPadding(0, 0, 0, 20);
        layout.addView(emoji);

        TextView title = new TextView(this);
        title.setText(R.string.pause_learning_title);
        title.setTextSize(22);
        title.setTextColor(textTitleColor);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView msg = new TextView(this);
        msg.setText(R.string.pause_learning_msg);
        msg.setTextSize(15);
        msg.setTextColor(textDescColor);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding(0, 15, 0, 50);
        msg.setLineSpacing(10f, 1.0f);
        layout.addView(msg);

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView btnExit = new TextView(this);
        btnExit.setText(R.string.exit);
        btnExit.setTextColor(Color.parseColor("#EF4444"));
        btnExit.setTextSize(15);
        btnExit.setTypeface(null, Typeface.BOLD);
        btnExit.setGravity(Gravity.CENTER);
        btnExit.setPadding(30, 20, 30, 20);
        LinearLayout.LayoutParams paramsExit = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        btnExit.setLayoutParams(paramsExit);
        btnExit.setOnClickListener(v -> { dialog.dismiss(); finish(); });
        addPushButtonEffect(btnExit);

        TextView btnStay = new TextView(this);
        btnStay.setText(R.string.keep_learning);
        btnStay.setTextColor(Color.WHITE);
        btnStay.setTextSize(15);
        btnStay.setTypeface(null, Typeface.BOLD);
        btnStay.setGravity(Gravity.CENTER);
        btnStay.setPadding(40, 25, 40, 25);
        GradientDrawable stayBg = new GradientDrawable();
        stayBg.setColor(Color.parseColor("#4F46E5"));
        stayBg.setCornerRadius(100f);
        btnStay.setBackground(stayBg);
        LinearLayout.LayoutParams paramsStay = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
        paramsStay.setMargins(20, 0, 0, 0);
        btnStay.setLayoutParams(paramsStay);
        btnStay.setOnClickListener(v -> dialog.dismiss());
        addPushButtonEffect(btnStay);

        buttonLayout.addView(btnExit);
        buttonLayout.addView(btnStay);
        layout.addView(buttonLayout);

        dialog.setContentView(layout);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = isTabletMode ? (int)(getResources().getDisplayMetrics().widthPixels * 0.5) : (int)(getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setDimAmount(dimAmount);
        }
        dialog.show();
    }

    // --- NATIVE EXIT TEST DIALOG ---
    private void showNativeExitTestDialog() {
        // Three stacked full-width buttons each call an optional page function and then dismiss:
        // confirmSubmitFromExit, confirmExit or closeExitModal. The typeof guard means that if the
        // page lacks the function, the button just closes the dialog. The back handler shows this
        // dialog, and so does the page through triggerExitTestModal.
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(75, 75, 75, 75);
        layout.setGravity(Gravity.CENTER);

        // 🎨 Midnight Dark Theme Styling
        int darkBgColor = Color.parseColor("#1F2937"); // Card background
        int titleColor = Color.WHITE;
        int descColor = Color.parseColor("#D1D5DB");
        int btnSubmitBg = Color.parseColor("#10b981");
        int btnExitBg = Color.parseColor("#ef4444");
        int btnStayBg = Color.parseColor("#374151");
        int borderColor = Color.parseColor("#4B5563");

        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(darkBgColor);
        cardBg.setCornerRadius(50f);
        cardBg.setStroke(2, borderColor);
        layout.setBackground(cardBg);

        // ⚠️ Warning Icon Layer
        LinearLayout iconContainer = new LinearLayout(this);
        iconContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(150, 150);
        iconParams.gravity = Gravity.CENTER;
        iconParams.bottomMargin = 35;
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setColor(Color.parseColor("#33F59E0B")); // Yellow highlight
        iconBg.setShape(GradientDrawable.OVAL);
        iconContainer.setBackground(iconBg);

        TextView iconText = new TextView(this);
        iconText.setText("⚠️");
        iconText.setTextSize(30);
        iconText.setGravity(Gravity.CENTER);
        iconContainer.addView(iconText);
        layout.addView(iconContainer, iconParams);

        // 📝 Title Text
        TextView title = new TextView(this);
        title.setText(R.string.exit_test_title);
        title.setTextSize(21);
        title.setTextColor(titleColor);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = 20;
        layout.addView(title, titleParams);

        // 📝 Description Text
        TextView message = new TextView(this);
        message.setText(R.string.exit_test_msg);
        message.setTextSize(14);
        message.setTextColor(descColor);
        message.setGravity(Gravity.CENTER);
        message.setLineSpacing(10f, 1.1f);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.bottomMargin = 60;
        layout.addView(message, msgParams);

        // 🎛️ Buttons Stack
        LinearLayout buttonStack = new LinearLayout(this);
        buttonStack.setOrientation(LinearLayout.VERTICAL);
        buttonStack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Submit and Save share this one params object; Stay gets its own params so the stack ends
        // with no bottom margin.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.bottomMargin = 30;

        // 1. Submit Button
        TextView btnSubmit = new TextView(this);
        btnSubmit.setText(R.string.submit_test_exit);
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setTextSize(15);
        btnSubmit.setTypeface(null, Typeface.BOLD);
        btnSubmit.setGravity(Gravity.CENTER);
        btnSubmit.setPadding(0, 42, 0, 42);
        GradientDrawable submitBg = new GradientDrawable();
        submitBg.setColor(btnSubmitBg);
        submitBg.setCornerRadius(30f);
        btnSubmit.setBackground(submitBg);
        btnSubmit.setLayoutParams(buttonParams);
        btnSubmit.setOnClickListener(v -> {
            // 💡 Website ke logic ko trigger karo ki wo test submit kar de
            webView.evaluateJavascript("if(typeof confirmSubmitFromExit === 'function') confirmSubmitFromExit();", null);
            dialog.dismiss();
        });
        addPushButtonEffect(btnSubmit);

        // 2. Save Button
        TextView btnSave = new TextView(this);
        btnSave.setText(R.string.save_exit);
        btnSave.setTextColor(Color.WHITE);
        btnSave.setTextSize(15);
        btnSave.setTypeface(null, Typeface.BOLD);
        btnSave.setGravity(Gravity.CENTER);
        btnSave.setPadding(0, 42, 0, 42);
        GradientDrawable saveBg = new GradientDrawable();
        saveBg.setColor(btnExitBg);
        saveBg.setCornerRadius(30f);
        btnSave.setBackground(saveBg);
        btnSave.setLayoutParams(buttonParams);
        btnSave.setOnClickListener(v -> {
            webView.evaluateJavascript("if(typeof confirmExit === 'function') confirmExit();", null);
            dialog.dismiss();
        });
        addPushButtonEffect(btnSave);

        // 3. Stay Button
        TextView btnStay = new TextView(this);
        btnStay.setText(R.string.stay_here);
        btnStay.setTextColor(Color.WHITE);
        btnStay.setTextSize(15);
        btnStay.setTypeface(null, Typeface.BOLD);
        btnStay.setGravity(Gravity.CENTER);
        btnStay.setPadding(0, 42, 0, 42);
        GradientDrawable stayBg = new GradientDrawable();
        stayBg.setColor(btnStayBg);
        stayBg.setStroke(2, borderColor);
        stayBg.setCornerRadius(30f);
        btnStay.setBackground(stayBg);
        LinearLayout.LayoutParams stayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stayParams.bottomMargin = 0;
        btnStay.setLayoutParams(stayParams);
        btnStay.setOnClickListener(v -> {
            // 💡 Website ke modal ka closeExitModal hook karo taaki screen par overlay hat jaye!
            webView.evaluateJavascript("if(typeof closeExitModal === 'function') closeExitModal();", null);
            dialog.dismiss();
        });
        addPushButtonEffect(btnStay);

        // Add elements to stack
        buttonStack.addView(btnSubmit);
        buttonStack.addView(btnSave);
        buttonStack.addView(btnStay);

        layout.addView(buttonStack);
        dialog.setContentView(layout);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Half the screen width on tablets and 88 % on phones; a 1080 px wide phone gets a
            // card about 950 px wide.
            int widthPx = isTabletMode ? (int)(getResources().getDisplayMetrics().widthPixels * 0.50) : (int)(getResources().getDisplayMetrics().widthPixels * 0.88);
            dialog.getWindow().setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setDimAmount(0.75f);
        }

        dialog.show();
    }

    // --- APK INSTALLER LOGIC ---
    private void checkPermissionAndInstall(File file) {
        // Stores the file first so installPermissionLauncher can retry it. From Android O,
        // installing packages needs this app's unknown-sources permission. Without it, a dialog
        // offers the settings page and the install waits for that screen's result.
        this.pendingUpdateFile = file; // Save file to retry after permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_required)
                        .setMessage(R.string.install_permission_msg)
                        .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // Using our new launcher
                            installPermissionLauncher.launch(intent);
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }
        }
        // If permission granted (or old phone), install directly
        installApk(file);
    }

    /**
     * Passes the file to the system installer as a content URI from this app's FileProvider, whose
     * authority is the package name plus ".provider", and grants the installer access to it. A
     * missing file is skipped silently. Any failure, such as a path outside the provider's
     * configured roots, shows a toast with the exception message.
     */
    private void installApk(File file) {
        // --- Exists Check ---
        try {
            if (!file.exists()) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.install_failed_prefix, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads an update APK on the shared single-thread executor while a progress dialog shows
     * on the UI thread. The worker returns null on success or an error text, and onPostExecute
     * turns that into an error dialog or the install step. apkFile is written by the worker and
     * read only in onPostExecute, which is posted after the worker has finished.
     */
    private class DownloadTask {
        private AlertDialog mDialog;
        private ProgressBar mProgressBar;
        private TextView mProgressText;
        private final Context context;
        private File apkFile;
        private final Handler mainHandler = new Handler(Looper.getMainLooper()); // Posts progress and result back to the UI thread

        public DownloadTask(Context context) { this.context = context; }

        /**
         * Must be called on the UI thread, because it builds and shows the dialog before queueing
         * the work; downloadUpdate calls it from runOnUiThread.
         */
        public void execute(String url) {
            setupDownloadDialog();
            // Execute in single thread pool
            executor.execute(() -> {
                String error = doInBackground(url);
                mainHandler.post(() -> onPostExecute(error)); // Back to UI
            });
        }

        private void setupDownloadDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the dialog closes only in onPostExecute.
            builder.setCancelable(false);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(60, 50, 60, 50);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#1E1E1E"));

            TextView title = new TextView(context);
            title.setText(R.string.downloading_update);
            title.setTextSize(18);
            title.setTextColor(Color.WHITE);
            title.setTypeface(null, Typeface.BOLD);
            layout.addView(title);

            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
            layout.addView(spacer);

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(100);
            mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
            layout.addView(mProgressBar);

            View spacer2 = new View(context);
            spacer2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
            layout.addView(spacer2);

            mProgressText = new TextView(context);
            mProgressText.setText(R.string.connecting);
            mProgressText.setTextColor(Color.parseColor("#AAAAAA"));
            mProgressText.setTextSize(14);
            mProgressText.setGravity(Gravity.END);
            layout.addView(mProgressText);

            builder.setView(layout);
            mDialog = builder.create();
            if(mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(25);
                shape.setColor(Color.parseColor("#1E1E1E"));
                layout.setBackground(shape);
            }
            mDialog.show();
        }

        /**
         * Called from the worker once per read of up to 1024 bytes, each time posting a UI update.
         * A 5 MiB file posts at least 5,120 updates.
         */
        private void publishProgress(int progress) {
            mainHandler.post(() -> {
                if (mProgressBar != null) mProgressBar.setProgress(progress);
                if (mProgressText != null) mProgressText.setText(getString(R.string.download_progress, progress));
            });
        }

        /**
         * Returns null on success or a short message. Every failure returns instead of throwing,
         * and the finally block closes both streams and disconnects.
         */
        private String doInBackground(String fileUrl) {
            InputStream input = null; OutputStream output = null; HttpURLConnection connection = null;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Each of connect and read may wait up to 60 s before the download fails with a
                // timeout message.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setInstanceFollowRedirects(true);

                connection.setRequestProperty("User-Agent", APP_USER_AGENT);

                // Download request ke saath website ki cookie bhi bhejo
                String cookies = android.webkit.CookieManager.getInstance().getCookie(WEBSITE_URL);
                // The site's cookies are attached only when the download URL is on the site's own
                // host. Downloads that need a login on the site still work, while no cookie is
                // sent to other hosts.
                if (cookies != null && isOwnSiteUrl(fileUrl)) connection.setRequestProperty("Cookie", cookies);

                connection.connect();
                // Any status other than 200 fails, a 404 for example returning "Server Error 404";
                // redirects are followed before this check.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "Server Error " + connection.getResponseCode();
                String contentType = connection.getContentType();
                // HTML or plain-text bodies are refused before anything is written to disk.
                if (contentType != null && (contentType.contains("text/html") || contentType.contains("text/plain"))) return "Server sent HTML instead of APK. Check URL.";

                // getContentLength gives -1 when the server sends no length; progress updates and
                // the completeness check below are then skipped.
                int fileLength = connection.getContentLength();
                File apkDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // --- Proper Boolean Checks ---
                if (apkDir != null && !apkDir.exists()) {
                    if (!apkDir.mkdirs()) return "Failed to create directory";
                }

                // Always the same name, so each download replaces the previous update file, and a
                // failed delete stops the download early.
                apkFile = new File(apkDir, "update.apk");
                if (apkFile.exists()) {
                    if (!apkFile.delete()) return "Failed to delete old update";
                }

                // Using BufferedInputStream for faster Disk I/O
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                output = new FileOutputStream(apkFile);
                byte[] data = new byte[1024];
                long total = 0; int count;
                // total is a long, so total * 100 does not overflow on large files. 2,500,000 of
                // 5,000,000 bytes, for example, gives 50.
                while ((count = input.read(data)) != -1) { total += count; if (fileLength > 0) publishProgress((int) (total * 100 / fileLength)); output.write(data, 0, count); }
                output.flush();
                // With a known length, a stream that ends early is reported instead of handed to
                // the installer.
                if (fileLength > 0 && total != fileLength) return "Download incomplete.";
                return null;
            } catch (Exception e) { return "Error: " + e.getMessage(); } finally {
                // --- Guaranteed Resource Closing ---
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {}
                if (connection != null) connection.disconnect();
            }
        }

        /**
         * Runs on the UI thread through mainHandler. The dialog is dismissed first, then an error
         * dialog appears or the install starts.
         */
        private void onPostExecute(String error) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (error != null) new AlertDialog.Builder(context).setTitle(R.string.download_failed).setMessage(error).setPositiveButton("OK", null).show();
            else checkPermissionAndInstall(apkFile);
        }
    }

    /**
     * WebView calls these methods on a background thread, so the ones that touch views or WebView
     * state post to the UI thread with runOnUiThread. isOnline answers directly. As an inner
     * class, the bridge reads and changes the activity's fields and views.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) { mContext = c; }

        @JavascriptInterface
        public void retry() {
            // Reloads previousUrl, or home when that is an asset page or about:blank, and clears
            // the offline flag. Offline, only the red banner is shown.
            runOnUiThread(() -> {
                if (isNetworkAvailable()) {
                    String target = (previousUrl != null && !previousUrl.contains("android_asset") && !previousUrl.equals("about:blank")) ? previousUrl : WEBSITE_URL;
                    webView.loadUrl(target);
                    isOfflinePageLoaded = false;
                } else {
                    showNetworkStatus(false);
                }
            });
        }

        /**
         * Returns synchronously; the injected click listener uses it to cancel link navigation
         * while offline.
         */
        @JavascriptInterface
        public boolean isOnline() { return isNetworkAvailable(); }

        /**
         * Before any real page has loaded, this switches to the offline asset. After that, it
         * keeps the current page and adds the is-offline class, which the page's own styles can
         * react to.
         */
        @JavascriptInterface
        public void forceOfflinePage() {
            runOnUiThread(() -> {
                showOfflineToast(); // Yahan sirf Native Toast dikhega
                if(!hasPageLoadedOnce) {
                    loadOfflinePage();
                } else {
                    // JS UI ko turant offline mode me chhupao
                    webView.evaluateJavascript("document.body.classList.add('is-offline');", null);
                }
            });
        }

        @JavascriptInterface
        public void showOfflineToast() {
            MainActivity.this.showOfflineToast();
        }

        /**
         * Falls back to "1.0" when the package lookup fails.
         */
        @JavascriptInterface
        public String getAppVersion() {
            try { return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName; } catch (PackageManager.NameNotFoundException e) { return "1.0"; }
        }

        /**
         * Works only while the WebView's current page is on the site's own host; that check runs
         * on the UI thread because WebView.getUrl must be called there. A relative path is joined
         * to home: "files/app.apk" and "/files/app.apk" both become home + "/files/app.apk".
         */
        @JavascriptInterface
        public void downloadUpdate(String url) {
            runOnUiThread(() -> {
                // Sirf apni website ka page update download kara sakta hai
                if (!isOwnSiteUrl(webView.getUrl())) return;
                // Relative URL ko full website URL me convert kar do
                String fullUrl = url;
                if (!url.startsWith("http")) {
                    fullUrl = WEBSITE_URL + (url.startsWith("/") ? "" : "/") + url;
                }
                new DownloadTask(MainActivity.this).execute(fullUrl);
            });
        }

        /**
         * Starts the share sheet straight from the calling thread. NEW_TASK lets it start even
         * from a context that is not an activity. onJsAlert also reaches it through a fresh bridge
         * instance.
         */
        @JavascriptInterface
        public void nativeShare(String text, String title) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, title);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        }

        @JavascriptInterface
        public void triggerExitTestModal() {
            runOnUiThread(() -> {
                showNativeExitTestDialog();
            });
        }

        /**
         * Receives URLs from the injected history hooks and link-click listener. pushState
         * arguments arrive as given, so they may be relative, and the substring checks in
         * syncNativeNavWithUrl still match them.
         */
        @JavascriptInterface
        public void onUrlChanged(String url) {
            runOnUiThread(() -> {
                // Har panne pe istemal ke liye standard Syncer!
                syncNativeNavWithUrl(url);
            });
        }

        /**
         * Records the theme on all devices, but restyles the bar only on phones. The checked-tab
         * colour is the same in both themes; only the background and the unchecked colour change.
         */
        @JavascriptInterface
        public void onThemeChanged(boolean isDark) {
            runOnUiThread(() -> {
                // 1. RAM Me Theme Save Karo
                isCurrentThemeDark = isDark;

                // 2. Normal Bottom Nav Logic
                if (bottomNav != null && !isTabletMode) {
                    if (isDark) {
                        bottomNav.setBackgroundColor(Color.parseColor("#1c1c1e"));
                        ColorStateList colorStates = new ColorStateList(
                                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                                new int[]{Color.parseColor("#00b894"), Color.parseColor("#9CA3AF")}
                        );
                        bottomNav.setItemIconTintList(colorStates);
                        bottomNav.setItemTextColor(colorStates);
                    } else {
                        bottomNav.setBackgroundColor(Color.WHITE);
                        ColorStateList colorStates = new ColorStateList(
                                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                                new int[]{Color.parseColor("#00b894"), Color.parseColor("#334155")}
                        );
                        bottomNav.setItemIconTintList(colorStates);
                        bottomNav.setItemTextColor(colorStates);
                    }
                }
            });
        }

        /**
         * Hiding cancels any running fade first, so a fade-in started just before cannot bring the
         * bar back to full alpha after it is gone.
         */
        @JavascriptInterface
        public void setBottomNavVisibility(boolean visible) {
            runOnUiThread(() -> {
                if (bottomNav == null || isTabletMode) return;
                if (visible) {
                    bottomNav.setVisibility(View.VISIBLE);
                    bottomNav.animate().alpha(1f).setDuration(200).start();
                } else {
                    bottomNav.animate().cancel();
                    bottomNav.setAlpha(0f);
                    bottomNav.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Called by the overlay observer when the sidebar or filter sheet closes; it re-applies
         * the URL rules, so the bar returns only on pages that match a tab.
         */
        @JavascriptInterface
        public void syncNavFromJs() {
            runOnUiThread(() -> {
                // 💡 Sidebar band hote hi ye call hoga, website ka current URL read karega, aur Nav turant dikha dega!
                if (webView != null && webView.getUrl() != null) {
                    syncNativeNavWithUrl(webView.getUrl());
                }
            });
        }
        // --- INSTANT NATIVE SECURITY SYNC ---
        @JavascriptInterface
        public void setAdminMode(boolean isAdmin) {
            // true lifts screenshot blocking and false restores it. setScreenshotProtection posts
            // to the UI thread itself, so no wrapper is needed here.
            setScreenshotProtection(!isAdmin);
        }
    }

    /**
     * Keeps web URLs inside the WebView, hands other schemes to other apps, and updates the shared
     * offline and nav state from page start, finish and error callbacks.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // Internet nahi hai aur target Domain hai
            if (!isNetworkAvailable() && !url.equals(OFFLINE_URL) && url.startsWith("http")) {
                // An offline tap on a web link either stays on the web page that is showing,
                // letting its script show the offline state, or loads the offline asset when no
                // web page is showing. Returning true cancels the navigation in both cases.
                if (view.getUrl() != null && view.getUrl().startsWith("http")) {
                    // Page ka updateOnlineStatus JS trigger karega, warna offline class laga dega
                    view.evaluateJavascript("if(typeof updateOnlineStatus === 'function') { updateOnlineStatus(); } else { document.body.classList.add('is-offline'); }", null);
                    return true;
                } else {
                    loadOfflinePage();
                    showNetworkStatus(false);
                    return true;
                }
            }
            // External Links aur Payments handle karein
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                                return true;
                            }
                        } catch (URISyntaxException ex) { return false; }
                        catch (Exception ex) {
                            // Starting the parsed intent failed, for example because no app
                            // handles it. The URL's browser_fallback_url extra is loaded in the
                            // WebView when present; otherwise the not-installed toast is shown.
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) { view.loadUrl(fallbackUrl); return true; }
                            } catch (URISyntaxException ignored) {}
                            Toast.makeText(MainActivity.this, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    // Other non-web schemes such as upi:, tel: or mailto: go to whichever app
                    // handles them. Every non-web URL returns true, so the WebView never tries to
                    // load one itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {}
                return true;
            }
            // false lets the WebView load http and https URLs itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 1. HARD KILL: Agar internet nahi hai, toh network request yahin tod do!
            if (!isNetworkAvailable() && !url.equals(OFFLINE_URL)) {
                // Offline, any page other than the offline asset is stopped at once, and none of
                // the state below changes.
                view.stopLoading();
                return;
            }

            // Offline and external-scheme URLs are not remembered. about:blank can still be stored
            // here, which is why the reload code also excludes it.
            if (!url.equals(OFFLINE_URL) && !isExternalUrl(url)) previousUrl = url;
            // --- INSTANT ADMIN CHECK ---
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("admin") || lowerUrl.contains("view=admin")) {
                setScreenshotProtection(false);
            }
            // === INSTANT TEST PAGE CHECK ===
            boolean isTestUrl = (lowerUrl.contains("view=mock_list") && lowerUrl.contains("category=")) ||
                    lowerUrl.contains("take_test") ||
                    lowerUrl.contains("start_test_pre") ||
                    lowerUrl.contains("test_result") ||
                    lowerUrl.contains("secure_note");

            // Test ya offline page par bottom nav turant chhupao
            if (bottomNav != null && (isTestUrl || isOfflinePageLoaded)) {
                // Test-flow URLs hide the bar at load start: a mock list with category=,
                // take_test, start_test_pre, test_result and secure_note. The sync 800 ms after
                // the page finishes keeps it hidden unless the URL also matches a tab rule.
                bottomNav.setVisibility(View.GONE);
                bottomNav.setAlpha(0f);
            }
            // Cleared at the start of every non-offline load, so the offline flag does not carry
            // into the next page.
            if (!url.equals(OFFLINE_URL)) isOfflinePageLoaded = false;

            // 3. Website loading start hote hi turant bottom nav ka CSS inject karo (Flash prevent karega)
            String hideCssJs = "javascript:(function() { " +
                    "var style = document.createElement('style'); " +
                    "style.innerHTML = '.bottom-nav, #bottom-nav { display: none !important; visibility: hidden !important; height: 0 !important; width: 0 !important; position: absolute !important; }'; " +
                    "if(document.head) document.head.appendChild(style); " +
                    "})()";
            // Injected at load start to hide the site's own bottom bar early. If document.head
            // does not exist yet, the style is skipped and the script run when the page finishes
            // covers it.
            view.evaluateJavascript(hideCssJs, null);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Cookies ko disk par flush karo
            CookieManager.getInstance().flush();

            if (!url.equals(OFFLINE_URL)) {
                // Fades the WebView back in from the alpha of 0 set by the reconnect and error
                // paths.
                view.animate().alpha(1f).setDuration(400).start();

                // Thoda delay taaki website ka CSS inject ho jaye
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Rechecked after 800 ms because an error may have swapped in the offline page
                    // in the meantime.
                    if (!isOfflinePageLoaded && !url.equals(OFFLINE_URL)) {
                        syncNativeNavWithUrl(url);
                    }
                }, 800);

                hasPageLoadedOnce = true;
                isOfflinePageLoaded = false;
            }

            // 1. Fallback Hide CSS (Agar web se hide na ho toh)
            String hideCssJs = "javascript:(function() { " +
                    "var style = document.createElement('style'); " +
                    "style.innerHTML = '.bottom-nav, #bottom-nav { display: none !important; visibility: hidden !important; height: 0 !important; }'; " +
                    "document.head.appendChild(style); " +
                    "function killNav() {" +
                    "    var navs = document.querySelectorAll('.bottom-nav, #bottom-nav');" +
                    "    navs.forEach(function(el) { el.style.setProperty('display', 'none', 'important'); el.remove(); });" +
                    "} " +
                    "killNav(); " +
                    "var obs = new MutationObserver(killNav); " +
                    "obs.observe(document.body, { childList: true, subtree: true }); " +
                    "})()";
            // The MutationObserver removes any .bottom-nav or #bottom-nav element the page adds
            // later, so only the native bar can show. This script runs on the offline asset too.
            view.evaluateJavascript(hideCssJs, null);

            // 2. LIVE THEME OBSERVER (SMART AUTO DETECTION)
            String themeJs = "javascript:(function() {" +
                    "function checkTheme() {" +
                    "    var isDark = document.body.classList.contains('dark') || " +
                    "                 document.documentElement.classList.contains('dark') || " +
                    "                 document.body.classList.contains('midnight-mode');" +
                    "    if(window.Android) { Android.onThemeChanged(isDark); }" +
                    "}" +
                    "checkTheme();" +
                    "var observer = new MutationObserver(checkTheme);" +
                    "observer.observe(document.body, { attributes: true, attributeFilter: ['class'] });" +
                    "if(document.documentElement) { observer.observe(document.documentElement, { attributes: true, attributeFilter: ['class'] }); }" +
                    "" +

                    // --- OVERLAY OBSERVER ---
                    "function checkOverlays() {" +
                    "   var sidebar = document.getElementById('appSidebar');" +
                    "   var filterSheet = document.querySelector('.filter-sheet');" +
                    "   var isSidebarActive = sidebar && sidebar.classList.contains('active');" +
                    "   var isFilterActive = filterSheet && filterSheet.classList.contains('active');" +
                    "   if(isSidebarActive || isFilterActive) {" +
                    "       if(window.Android) { window.Android.setBottomNavVisibility(false); }" +
                    "   } else {" +
                    "       if(window.Android) { window.Android.syncNavFromJs(); }" +
                    "   }" +
                    "}" +
                    "var overlayObserver = new MutationObserver(checkOverlays);" +
                    "var sb = document.getElementById('appSidebar'); if(sb) overlayObserver.observe(sb, { attributes: true, attributeFilter: ['class'] });" +
                    "var fs = document.querySelector('.filter-sheet'); if(fs) overlayObserver.observe(fs, { attributes: true, attributeFilter: ['class'] });" +
                    "" +
                    // --- RADAR: URL & ELEMENT INSTANT DETECTOR ---
                    "var docObserver = new MutationObserver(function(mutations) {" +
                    "   mutations.forEach(function(m) {" +
                    "       if (m.addedNodes.length) {" +
                    "           var newFs = document.querySelector('.filter-sheet');" +
                    "           if (newFs && !newFs.dataset.observed) {" +
                    "               newFs.dataset.observed = 'true';" +
                    "               overlayObserver.observe(newFs, { attributes: true, attributeFilter: ['class'] });" +
                    "               checkOverlays();" +
                    "           }" +
                    "       }" +
                    "   });" +
                    "});" +
                    "docObserver.observe(document.body, { childList: true, subtree: true });" +

                    "if(window.urlMonitorInjected) return;" +
                    "window.urlMonitorInjected = true;" +
                    "var pushState = history.pushState;" +
                    "history.pushState = function(state, title, url) {" +
                    "   if(window.Android && url) { Android.onUrlChanged(url.toString()); }" +
                    "   pushState.apply(history, arguments);" +
                    "};" +
                    "var replaceState = history.replaceState;" +
                    "history.replaceState = function(state, title, url) {" +
                    "   if(window.Android && url) { Android.onUrlChanged(url.toString()); }" +
                    "   replaceState.apply(history, arguments);" +
                    "};" +
                    "window.addEventListener('popstate', function() {" +
                    "   if(window.Android) { Android.onUrlChanged(window.location.href); }" +
                    "});" +

                    "document.addEventListener('click', function(e) {" +
                    "   var target = e.target.closest('a');" +
                    "   if(target && target.href && window.Android) {" +
                    "       if(window.Android.isOnline() === false) {" +
                    "           e.preventDefault(); e.stopPropagation();" +
                    "           if(typeof updateOnlineStatus === 'function') updateOnlineStatus();" +
                    "       } else {" +
                    "           Android.onUrlChanged(target.href);" +
                    "       }" +
                    "   }" +
                    "}, true);" +

                    "})()";
            // Installs several page hooks. A class observer on body and html reports dark mode
            // through onThemeChanged. Observers on the sidebar and filter sheet hide the native
            // bar while either is active and re-sync it when closed; a body observer catches
            // filter sheets added later. History hooks report URL changes and are guarded by
            // window.urlMonitorInjected, so they wrap history once per document. A capturing click
            // listener blocks links offline and reports their targets otherwise. Observers above
            // the guard are added again on every finish.
            view.evaluateJavascript(themeJs, null);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only main-frame HTTP errors of 400 and above count. They swap in the offline page
            // only when nothing real is showing yet: no URL, about:blank or the offline asset. A
            // server error page over an already shown page stays on screen.
            if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
                if (view.getUrl() == null || view.getUrl().equals("about:blank") || view.getUrl().equals(OFFLINE_URL)) loadOfflinePage();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A network-level failure of the main frame stops the load, hides the WebView and
            // shows the offline page. Asset URLs are excluded, so a failing offline page does not
            // reload itself over and over. The toast appears only once a real page has loaded
            // before.
            if (request.isForMainFrame()) {
                // 1. Main frame error: loading yahin rok do
                view.stopLoading();

                if (!request.getUrl().toString().contains("android_asset")) {
                    // 2. Screen chhupao aur offline page dikhao
                    view.setAlpha(0f);
                    loadOfflinePage(); // Load instantly!

                    if (hasPageLoadedOnce) {
                        showOfflineToast();
                    }
                }
            }
        }

        /**
         * The pre-Android M error callback, handled the same way but without a main-frame check,
         * so any failing URL outside the assets triggers the offline page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Purane Android ke error callback ke liye bhi same handling
            view.stopLoading();

            if (failingUrl != null && !failingUrl.contains("android_asset")) {
                view.setAlpha(0f);
                loadOfflinePage();

                if (hasPageLoadedOnce) {
                    showOfflineToast();
                }
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100, the bar is shown fully opaque. At 100, it fades out over 300 ms and then
            // leaves the layout.
            progressBar.setProgress(newProgress, true);
            if (newProgress < 100) { progressBar.setVisibility(View.VISIBLE); progressBar.setAlpha(1f); }
            else progressBar.animate().alpha(0f).setDuration(300).withEndAction(() -> progressBar.setVisibility(View.GONE));
        }

        @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Keeps the page's callback for fileChooserLauncher to answer later. Returning true
            // tells WebView the request is handled, so the callback must eventually receive a
            // value.
            uploadMessage = filePathCallback;
            startFileChooser();
            return true;
        }

        @Override public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Confirms every beforeunload prompt without showing it, so pages can always be left.
            result.confirm();
            return true;
        }

        // --- SMART CLIPBOARD & SHARE LINK HANDLER ---
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts whose text contains "copied", in any case, are confirmed silently and turned
            // into a share sheet; other alerts get the default dialog. 200 ms later, the
            // clipboard's first text item is shared. When the clipboard is empty or unreadable,
            // the share-prefix string plus the alerting page's URL is shared instead.
            if (message != null && message.toLowerCase().contains("copied")) {
                result.confirm();

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    String copiedLink = getString(R.string.share_text_prefix) + url;

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        try {
                            if (clipboard.hasPrimaryClip()) {
                                ClipData clip = clipboard.getPrimaryClip();
                                if (clip != null && clip.getItemCount() > 0) {
                                    ClipData.Item item = clip.getItemAt(0);
                                    if (item != null && item.getText() != null) copiedLink = item.getText().toString();
                                }
                            }
                        } catch (Exception ignored) {}
                    }

                    WebAppInterface jsInterface = new WebAppInterface(MainActivity.this);
                    jsInterface.nativeShare(copiedLink, getString(R.string.invite_friends_via));

                }, 200);

                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Callable from any thread. It cancels the pending hide, pops the toast in from 80 % scale and
     * zero alpha over 300 ms, and schedules a fade-out 3500 ms later. Repeated calls restart the
     * window: taps at 0 s and 3 s keep the toast up until about 6.5 s.
     */
    public void showOfflineToast() {
        runOnUiThread(() -> {
            if (offlineToastLayout == null) return;
            toastHandler.removeCallbacks(hideToastRunnable);
            offlineToastLayout.setVisibility(View.VISIBLE);
            offlineToastLayout.setAlpha(0f);
            offlineToastLayout.setScaleX(0.8f);
            offlineToastLayout.setScaleY(0.8f);
            offlineToastLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            hideToastRunnable = () -> offlineToastLayout.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(300).withEndAction(() -> offlineToastLayout.setVisibility(View.GONE)).start();
            toastHandler.postDelayed(hideToastRunnable, 3500);
        });
    }

    /**
     * FLAG_SECURE keeps window contents out of screenshots, recordings and the recent-apps
     * thumbnail; true sets it and false clears it. Posted to the UI thread because the bridge
     * calls this from another thread and window flags are changed on the UI thread.
     */
    public void setScreenshotProtection(boolean enable) {
        runOnUiThread(() -> {
            if (enable) {
                // Security laga du
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                // Security hata du (Admin mode)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Stops the current load, loads about:blank and then the offline asset, resets the alpha of 0
     * left by the error paths, and sets the offline flag. From the UI thread this runs at once;
     * from other threads it is queued, so the flag changes later.
     */
    private void loadOfflinePage() { runOnUiThread(() -> { webView.stopLoading(); webView.loadUrl("about:blank"); webView.loadUrl(OFFLINE_URL); webView.setAlpha(1f); isOfflinePageLoaded = true; }); }
    /**
     * A substring test, not a scheme check: any URL containing "upi:", "tel:", "mailto:" or
     * "intent:" anywhere counts, so a web URL with "mailto:" in its query also matches.
     */
    private boolean isExternalUrl(String url) { String lower = url.toLowerCase(); return lower.contains("upi:") || lower.contains("tel:") || lower.contains("mailto:") || lower.contains("intent:"); }

    /**
     * Online means the active network has a Wi-Fi or cellular transport. Whether that network
     * actually reaches the internet is not checked, and an Ethernet-only connection counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        Network network = connectivityManager.getActiveNetwork(); if (network == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    /**
     * Builds a system chooser whose main option picks any openable file. When a camera app exists
     * and a temp file can be created in the public Pictures folder, a camera option that writes to
     * that file is added. The temp name is "JPEG_", a yyyyMMdd_HHmmss stamp, "_" and a random
     * suffix, ending in ".jpg".
     */
    private void startFileChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
            } catch (IOException ignored) {}

            if (photoFile != null) {
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                // No file to write to, so the camera option is left out and only file picking is
                // offered.
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        // The camera intent goes first in the chooser's extra options; with no camera, the chooser
        // offers only the file picker.
        Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[]{};

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        fileChooserLauncher.launch(chooserIntent);
    }

    /**
     * Unregisters the network callback so it stops posting into this activity. The executor is
     * shut down so no new download starts; one already running still finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) cm.unregisterNetworkCallback(networkCallback);
        }
        executor.shutdown();
    }
}
