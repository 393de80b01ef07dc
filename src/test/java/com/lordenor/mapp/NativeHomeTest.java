/*
 * Runs NativeHomeActivity and MainViewModel against a PortalStub whose URL reaches the model
 * through the portal.url system property, set before each test and cleared after. Tests use
 * TestHost.await to wait for the model's background fetches to fill the pager and lists. They then
 * read rows as the adapters bind them, follow a tap into MainActivity, or stop the stub so that
 * the fetch fails.
 */
package com.lordenor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lordenor.mapp.models.MockTest;
import com.lordenor.mapp.stubs.PortalStub;
import com.lordenor.mapp.viewmodels.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class NativeHomeTest {
    private PortalStub portal;
    private NativeHomeActivity home;
    private RecyclerView courses;
    private RecyclerView tests;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalStub(0);
        // MainViewModel reads this property once, when it is constructed, so it must be set before
        // any activity or model is created.
        System.setProperty("portal.url", portal.url());
    }

    @After
    public void stopPortal() {
        System.clearProperty("portal.url");
        portal.stop();
    }

    private void launchHome() throws InterruptedException {
        home = TestHost.launchHome();
        courses = home.findViewById(R.id.coursesRecyclerView);
        tests = home.findViewById(R.id.mockTestsRecyclerView);
    }

    @Test
    public void homeShowsTheSlidesCoursesAndTestsFromTheApi() throws InterruptedException {
        launchHome();
        ViewPager2 banners = home.findViewById(R.id.bannerViewPager);
        assertEquals(3, banners.getAdapter().getItemCount());
        List<String> courseRows = TestHost.rows(courses);
        assertEquals(4, courseRows.size());
        assertEquals("SSC CGL Complete | SSC | ₹ 499", courseRows.get(0));
        assertEquals("SSC CHSL Crash Course | SSC | ₹ 1299.5", courseRows.get(1));
        // The course list scrolls horizontally.
        assertTrue(courses.getLayoutManager().canScrollHorizontally());
        assertEquals("SSC CGL Mock 1 | General Awareness | 90 Mins", TestHost.rows(tests).get(0));
    }

    @Test
    public void tappingACourseOrATestOpensItsPageInMainActivity() throws InterruptedException {
        launchHome();
        // Tapping starts MainActivity, which is launched below, so the device is put on Wi-Fi
        // first, as launchOnline does.
        TestHost.setOnline(true);
        assertEquals("https://studyhub.example/?view=courses", pageOpenedByTapping(courses));
        assertEquals("https://studyhub.example/?view=mock_list", pageOpenedByTapping(tests));
    }

    private String pageOpenedByTapping(RecyclerView list) {
        // bindRow builds row 0 through the adapter, and clicking it should start the next
        // activity.
        TestHost.bindRow(list, 0).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent launches a new MainActivity, and the URL it loaded is the page the
        // row opens.
        MainActivity main = TestHost.launchMain(started).get();
        return shadowOf(TestHost.webView(main)).getLastLoadedUrl();
    }

    @Test
    public void mockTestsOfACategoryAreOnlyThatCategorys() throws InterruptedException {
        MainViewModel model = new MainViewModel();
        List<MockTest> received = new ArrayList<>();
        // observeForever needs no lifecycle owner, and removing the observer at the end keeps it
        // from outliving the test. Posted values arrive when await runs the main looper.
        Observer<List<MockTest>> observer = received::addAll;
        model.getMockTests().observeForever(observer);
        // The category is URL-encoded into the query, so the stub receives ?category=Banking.
        model.fetchMockTests("Banking");
        TestHost.await(() -> !received.isEmpty());

        // Exactly two tests come back, and each is in the requested category.
        assertEquals(2, received.size());
        for (MockTest test : received) assertEquals("Banking", test.getCategory());
        model.getMockTests().removeObserver(observer);
    }

    @Test
    public void anUnreachableServerLeavesTheListsEmptyAndTheScreenUp() throws InterruptedException {
        // Stopped before launch, so the home fetch fails to connect.
        portal.stop();
        home = Robolectric.buildActivity(NativeHomeActivity.class).setup().get();
        // The sleep gives the background fetch time to fail, and the idle then runs anything it
        // posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // With no data, both adapters stay unset and the activity does not finish.
        assertNull(((RecyclerView) home.findViewById(R.id.coursesRecyclerView)).getAdapter());
        assertNull(((RecyclerView) home.findViewById(R.id.mockTestsRecyclerView)).getAdapter());
        assertFalse(home.isFinishing());
    }
}
