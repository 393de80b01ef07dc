/*
 * Gives typed access to the activity_native_home layout: a toolbar, a ViewPager2 for banners and
 * two RecyclerViews for courses and mock tests. The inflate overloads create the view tree from
 * the layout resource and pass its root to bind. bind locates the four required children in a
 * fixed order and only then builds the binding. Apart from the root, the binding keeps no other
 * state, and each final field stays the exact view found during bind.
 */
package com.lordenor.mapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lordenor.mapp.R;

public final class ActivityNativeHomeBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ViewPager2 bannerViewPager;

    @NonNull
    public final RecyclerView coursesRecyclerView;

    @NonNull
    public final RecyclerView mockTestsRecyclerView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so every instance comes from bind, which has already found all five arguments.
     */
    private ActivityNativeHomeBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ViewPager2 bannerViewPager, @NonNull RecyclerView coursesRecyclerView,
            @NonNull RecyclerView mockTestsRecyclerView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.bannerViewPager = bannerViewPager;
        this.coursesRecyclerView = coursesRecyclerView;
        this.mockTestsRecyclerView = mockTestsRecyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNativeHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNativeHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is created with parent only for layout parameters. Attaching is done
        // separately, so a caller passing attachToParent as true must also pass a non-null parent.
        View root = inflater.inflate(R.layout.activity_native_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("ReturnValueIgnored")
    public static ActivityNativeHomeBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be reported by name.
        int id;
        // Lookups run in declaration order and stop at the first miss. If coursesRecyclerView is
        // absent, break leaves id equal to R.id.coursesRecyclerView and the two later views are
        // never searched.
        missingId: {
            id = R.id.bannerViewPager;
            ViewPager2 bannerViewPager = ViewBindings.findChildViewById(rootView, id);
            if (bannerViewPager == null) {
                break missingId;
            }

            id = R.id.coursesRecyclerView;
            RecyclerView coursesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (coursesRecyclerView == null) {
                break missingId;
            }

            id = R.id.mockTestsRecyclerView;
            RecyclerView mockTestsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (mockTestsRecyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityNativeHomeBinding((CoordinatorLayout) rootView, bannerViewPager,
                    coursesRecyclerView, mockTestsRecyclerView, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
