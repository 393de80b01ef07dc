/*
 * Adapts a list of Course objects into cards showing image, name, category and a rupee price.
 * Tapping a card passes that Course to the onItemClick callback given at construction. updateData
 * swaps the list and redraws every card.
 */
package com.lordenor.mapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.mapp.R
import com.lordenor.mapp.models.Course
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class CourseAdapter(
    private var courses: List<Course>,
    private val onItemClick: (Course) -> Unit
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course, parent, false)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        holder.category.text = course.category
        // stripTrailingZeros drops zero decimals, and toPlainString avoids scientific notation.
        // For example, 1500.0 strips to 1.5E+3 and prints as "₹ 1500", while 499.50 prints as "₹
        // 499.5".
        holder.price.text = "₹ ${course.price.toBigDecimal().stripTrailingZeros().toPlainString()}"
        
        // A grey placeholder shows until the image arrives. DiskCacheStrategy.ALL keeps both the
        // original and the resized image on disk for later binds.
        Glide.with(holder.itemView.context)
            .load(course.image_url)
            .placeholder(android.R.color.darker_gray)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.image)
            
        // The listener is set again on every bind, so a recycled card reports the course now at
        // its position.
        holder.itemView.setOnClickListener { onItemClick(course) }
    }

    override fun getItemCount(): Int = courses.size

    fun updateData(newCourses: List<Course>) {
        courses = newCourses
        notifyDataSetChanged()
    }

    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.courseImage)
        val name: TextView = view.findViewById(R.id.courseName)
        val category: TextView = view.findViewById(R.id.courseCategory)
        val price: TextView = view.findViewById(R.id.coursePrice)
    }
}
