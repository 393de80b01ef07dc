/*
 * Binds the item_banner layout, a MaterialCardView holding one ImageView. inflate creates the card
 * from the layout resource and passes it to bind, which checks for the image before building the
 * binding.
 */
package com.lordenor.mapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordenor.mapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemBannerBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView bannerImage;

    private ItemBannerBinding(@NonNull MaterialCardView rootView, @NonNull ImageView bannerImage) {
        this.rootView = rootView;
        this.bannerImage = bannerImage;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The card is inflated with parent only for layout parameters. It is added to parent below
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBannerBinding bind(@NonNull View rootView) {
        // A single required child needs no labeled block: when bannerImage is missing, the method
        // throws immediately, naming that id.
        ImageView bannerImage = ViewBindings.findChildViewById(rootView, R.id.bannerImage);
        if (bannerImage == null) {
            String missingId = rootView.getResources().getResourceName(R.id.bannerImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casting fails with ClassCastException if the root is not a MaterialCardView.
        return new ItemBannerBinding((MaterialCardView) rootView, bannerImage);
    }
}
