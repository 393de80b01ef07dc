/*
 * Binds the item_mock_test layout, a MaterialCardView with three text views for a test's duration,
 * subject and title. inflate builds the card from the layout resource and hands its root to bind.
 * bind requires all three views and otherwise throws a NullPointerException naming the first one
 * not found.
 */
package com.lordenor.mapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordenor.mapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemMockTestBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView testDuration;

    @NonNull
    public final TextView testSubject;

    @NonNull
    public final TextView testTitle;

    private ItemMockTestBinding(@NonNull MaterialCardView rootView,
            @NonNull TextView testDuration, @NonNull TextView testSubject,
            @NonNull TextView testTitle) {
        this.rootView = rootView;
        this.testDuration = testDuration;
        this.testSubject = testSubject;
        this.testTitle = testTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMockTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMockTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false borrows its layout parameters without attaching. The attach
        // step below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_mock_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("ReturnValueIgnored")
    public static ItemMockTestBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be reported by name.
        int id;
        // Lookups run duration, subject, title. If testSubject is missing, the break leaves id at
        // R.id.testSubject and testTitle is never searched.
        missingId: {
            id = R.id.testDuration;
            TextView testDuration = ViewBindings.findChildViewById(rootView, id);
            if (testDuration == null) {
                break missingId;
            }

            id = R.id.testSubject;
            TextView testSubject = ViewBindings.findChildViewById(rootView, id);
            if (testSubject == null) {
                break missingId;
            }

            id = R.id.testTitle;
            TextView testTitle = ViewBindings.findChildViewById(rootView, id);
            if (testTitle == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a MaterialCardView; anything else throws
            // ClassCastException.
            return new ItemMockTestBinding((MaterialCardView) rootView, testDuration, testSubject,
                    testTitle);
        }
        // getResourceName converts the failing id to its package:type/entry name so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
