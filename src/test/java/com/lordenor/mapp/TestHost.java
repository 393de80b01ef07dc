package com.lordenor.mapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;


import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The host's part of a launch under Robolectric: the device's network and the start-up providers. */
public final class TestHost {
    private TestHost() {
    }

    /** Puts the device on Wi-Fi, or takes its network away. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Creates the manifest's content providers, as Android does before the first activity. */
    public static void startApp() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lordenor.mapp.firebaseinitprovider");
    }

    public static ActivityController<MainActivity> launchMain(Intent intent) {
        startApp();
        Context context = RuntimeEnvironment.getApplication();
        if (intent == null) intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }
}
