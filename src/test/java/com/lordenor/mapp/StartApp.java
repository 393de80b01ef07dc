package com.lordenor.mapp;

import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager2.widget.ViewPager2;

import com.lordenor.mapp.stubs.PortalStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher
 * activity as Android does, on a device that is online, and prints what it opened; then
 * NativeHomeActivity against the site's API stand-in, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = TestHost.launchOnline();
        System.out.println("MainActivity opened " + shadowOf(TestHost.webView(main)).getLastLoadedUrl());

        PortalStub portal = new PortalStub(0);
        System.setProperty("portal.url", portal.url());
        NativeHomeActivity home = TestHost.launchHome();
        ViewPager2 banners = home.findViewById(R.id.bannerViewPager);
        System.out.println("NativeHomeActivity, from " + portal.url() + ": " + banners.getAdapter().getItemCount() + " banners");
        TestHost.rows(home.findViewById(R.id.coursesRecyclerView)).forEach(row -> System.out.println("  course: " + row));
        TestHost.rows(home.findViewById(R.id.mockTestsRecyclerView)).forEach(row -> System.out.println("  mock test: " + row));
        System.clearProperty("portal.url");
        portal.stop();
    }
}
