/*
 * Inflates each generated view binding under Robolectric and checks that the binding's fields are
 * the same view objects that a findViewById on its root returns. It also checks a few texts and
 * parent links in the inflated layouts. The second test binds bare views that have no children, so
 * the generated bind code fails on its first lookup. The exception message shows which id that
 * lookup used.
 */
package com.lordenor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.lordenor.mapp.databinding.ActivityMainBinding;
import com.lordenor.mapp.databinding.ActivityNativeHomeBinding;
import com.lordenor.mapp.databinding.CustomToastBinding;
import com.lordenor.mapp.databinding.DialogExitBinding;
import com.lordenor.mapp.databinding.ItemBannerBinding;
import com.lordenor.mapp.databinding.ItemCourseBinding;
import com.lordenor.mapp.databinding.ItemMockTestBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {
    /**
     * The application is wrapped in the app's theme so that theme attributes used by the layouts
     * resolve when they are inflated. The inflater below is built from this wrapper, so every
     * binding here inflates against it.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_LearnSphere);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void eachBindingInflatesItsLayoutAndHandsItsViews() {
        // With no parent passed, each layout is inflated as a standalone tree, and getRoot() is
        // the top view of that tree.
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        assertSame(main.webView, main.getRoot().findViewById(R.id.webView));
        assertSame(main.bottomNavigation, main.getRoot().findViewById(R.id.bottom_navigation));
        // Five items, one for each page that the bottom-navigation test in WebShellTest selects.
        assertEquals(5, main.bottomNavigation.getMenu().size());

        ActivityNativeHomeBinding home = ActivityNativeHomeBinding.inflate(inflater);
        assertSame(home.coursesRecyclerView, home.getRoot().findViewById(R.id.coursesRecyclerView));
        assertSame(home.bannerViewPager, home.getRoot().findViewById(R.id.bannerViewPager));

        // Expected texts come from string resources, not literals, so the check follows whatever
        // the resource holds.
        assertEquals(context.getString(R.string.no_internet), CustomToastBinding.inflate(inflater).toastText.getText().toString());
        assertEquals(context.getString(R.string.exit), DialogExitBinding.inflate(inflater).btnExit.getText().toString());
        ItemBannerBinding banner = ItemBannerBinding.inflate(inflater);
        // Comparing getParent() with the root checks that the view is a direct child of the root,
        // not nested deeper.
        assertSame(banner.getRoot(), banner.bannerImage.getParent());
        ItemCourseBinding course = ItemCourseBinding.inflate(inflater);
        assertSame(course.getRoot(), course.coursePrice.getParent());
        ItemMockTestBinding test = ItemMockTestBinding.inflate(inflater);
        assertSame(test.getRoot(), test.testDuration.getParent());
    }

    @Test
    public void aLayoutMissingABoundViewFailsNamingIt() {
        // An empty MaterialCardView lacks every bound child, so the message names the first id the
        // generated bind looks up. Reordering that layout's views can change which id is reported.
        NullPointerException first = assertThrows(NullPointerException.class,
                () -> ItemCourseBinding.bind(new MaterialCardView(context)));
        assertEquals("Missing required view with ID: com.lordenor.mapp:id/courseCategory", first.getMessage());

        // The toast binding holds one bound view, so toast_text is the only id that can be missing
        // here.
        NullPointerException only = assertThrows(NullPointerException.class,
                () -> CustomToastBinding.bind(new LinearLayout(context)));
        assertEquals("Missing required view with ID: com.lordenor.mapp:id/toast_text", only.getMessage());
    }
}
