/*
 * Binds the custom_toast layout, a LinearLayout root holding one TextView for the message. inflate
 * builds the tree from the layout resource and passes the root to bind, which requires the text
 * view to be present before constructing the binding.
 */
package com.lordenor.mapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordenor.mapp.R;

public final class CustomToastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView toastText;

    private CustomToastBinding(@NonNull LinearLayout rootView, @NonNull TextView toastText) {
        this.rootView = rootView;
        this.toastText = toastText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters here; attachment, when asked for, happens
        // below and needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomToastBinding bind(@NonNull View rootView) {
        // With a single required view there is no labeled block; a miss throws at once, naming
        // toast_text.
        TextView toastText = ViewBindings.findChildViewById(rootView, R.id.toast_text);
        if (toastText == null) {
            String missingId = rootView.getResources().getResourceName(R.id.toast_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CustomToastBinding((LinearLayout) rootView, toastText);
    }
}
