package com.lordenor.mapp;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher
 * activity as Android does, on a device that is online, and prints what it opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class StartApp {
    @Test
    public void start() {
        TestHost.setOnline(true);
        MainActivity main = TestHost.launchMain(null).get();
        System.out.println("MainActivity opened " + shadowOf(TestHost.webView(main)).getLastLoadedUrl());
    }
}
