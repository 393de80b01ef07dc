/*
 * Binds the item_course layout, a MaterialCardView with an image and three text views for a
 * course's category, name and price. inflate builds the card from the layout resource and passes
 * it to bind. bind looks up the four required children in alphabetical id order and constructs the
 * binding only when all are found. A missing child stops the lookups and throws a
 * NullPointerException naming it.
 */
package com.lordenor.mapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordenor.mapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemCourseBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView courseCategory;

    @NonNull
    public final ImageView courseImage;

    @NonNull
    public final TextView courseName;

    @NonNull
    public final TextView coursePrice;

    private ItemCourseBinding(@NonNull MaterialCardView rootView,
            @NonNull TextView courseCategory, @NonNull ImageView courseImage,
            @NonNull TextView courseName, @NonNull TextView coursePrice) {
        this.rootView = rootView;
        this.courseCategory = courseCategory;
        this.courseImage = courseImage;
        this.courseName = courseName;
        this.coursePrice = coursePrice;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters only. Attachment happens below when requested, so
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("ReturnValueIgnored")
    public static ItemCourseBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be reported by name.
        int id;
        // With courseImage absent, the break leaves id at R.id.courseImage. courseName and
        // coursePrice are then never searched, and the exception names courseImage.
        missingId: {
            id = R.id.courseCategory;
            TextView courseCategory = ViewBindings.findChildViewById(rootView, id);
            if (courseCategory == null) {
                break missingId;
            }

            id = R.id.courseImage;
            ImageView courseImage = ViewBindings.findChildViewById(rootView, id);
            if (courseImage == null) {
                break missingId;
            }

            id = R.id.courseName;
            TextView courseName = ViewBindings.findChildViewById(rootView, id);
            if (courseName == null) {
                break missingId;
            }

            id = R.id.coursePrice;
            TextView coursePrice = ViewBindings.findChildViewById(rootView, id);
            if (coursePrice == null) {
                break missingId;
            }

            // The root must be a MaterialCardView or the cast throws ClassCastException.
            return new ItemCourseBinding((MaterialCardView) rootView, courseCategory, courseImage,
                    courseName, coursePrice);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
