/*
 * Adapts a list of Slide objects for the banner pager, showing one image per slide. Glide loads
 * each slide's image_url into the row's ImageView. updateData swaps in a new list and redraws
 * every row.
 */
package com.lordenor.mapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.mapp.R
import com.lordenor.mapp.models.Slide
import com.bumptech.glide.Glide

class BannerAdapter(private var slides: List<Slide>) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * Glide is scoped to the row's context, so a load stops with that context. Loading into a
     * recycled ImageView replaces its earlier request.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val slide = slides[position]
        Glide.with(holder.itemView.context)
            .load(slide.image_url)
            .into(holder.image)
    }

    override fun getItemCount(): Int = slides.size

    /**
     * notifyDataSetChanged rebinds all rows without diffing, whatever the size of the old and new
     * lists.
     */
    fun updateData(newSlides: List<Slide>) {
        slides = newSlides
        notifyDataSetChanged()
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.bannerImage)
    }
}
