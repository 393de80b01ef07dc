package com.lordenor.mapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part of a launch under Robolectric: the device's network and the start-up providers. */
@SuppressWarnings("unchecked")
public final class TestHost {
    private TestHost() {
    }

    /** Puts the device on Wi-Fi, or leaves its network with no transport. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * Creates the manifest's content providers, as Android does before the first activity. A new
     * process would also start without Firebase's apps and cached topic store of an earlier test.
     */
    public static void startApp() {
        FirebaseApp.clearInstancesForTest();
        try {
            Field topicsStore = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
            topicsStore.setAccessible(true);
            topicsStore.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Launches the manifest's launcher activity on a device that is on Wi-Fi. */
    public static MainActivity launchOnline() {
        setOnline(true);
        return launchMain(null).get();
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The page's "Android" bridge, as MainActivity hands it to the WebView. */
    public static MainActivity.WebAppInterface bridge(MainActivity activity) {
        return (MainActivity.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }

    /** Launches NativeHomeActivity and runs until the pager and both lists have their adapters. */
    public static NativeHomeActivity launchHome() throws InterruptedException {
        NativeHomeActivity home = Robolectric.buildActivity(NativeHomeActivity.class).setup().get();
        ViewPager2 banners = home.findViewById(R.id.bannerViewPager);
        RecyclerView courses = home.findViewById(R.id.coursesRecyclerView);
        RecyclerView tests = home.findViewById(R.id.mockTestsRecyclerView);
        await(() -> banners.getAdapter() != null && courses.getAdapter() != null && tests.getAdapter() != null);
        return home;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row at the position, as the list's adapter creates and binds it. */
    public static RecyclerView.ViewHolder bindRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Each row of the list as its adapter binds it: the row's texts, joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            ViewGroup row = (ViewGroup) bindRow(list, i).itemView;
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) texts.add(((TextView) row.getChildAt(c)).getText().toString());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }
}
