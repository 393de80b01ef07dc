/*
 * Adapts a list of MockTest objects into rows of title, subject and duration. A tap on a row hands
 * that MockTest to the onItemClick callback. updateData replaces the list and calls
 * notifyDataSetChanged.
 */
package com.lordenor.mapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.mapp.R
import com.lordenor.mapp.models.MockTest

class MockTestAdapter(
    private var mockTests: List<MockTest>,
    private val onItemClick: (MockTest) -> Unit
) : RecyclerView.Adapter<MockTestAdapter.MockTestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MockTestViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mock_test, parent, false)
        return MockTestViewHolder(view)
    }

    override fun onBindViewHolder(holder: MockTestViewHolder, position: Int) {
        val test = mockTests[position]
        holder.title.text = test.title
        holder.subject.text = test.subject_name
        // A duration_minutes of 45 displays as "45 Mins".
        holder.duration.text = "${test.duration_minutes} Mins"
        
        // Rebinding replaces the listener, so a recycled row never passes the test it showed
        // before.
        holder.itemView.setOnClickListener { onItemClick(test) }
    }

    override fun getItemCount(): Int = mockTests.size

    /**
     * Every row is rebound, with no diffing against the previous list.
     */
    fun updateData(newTests: List<MockTest>) {
        mockTests = newTests
        notifyDataSetChanged()
    }

    class MockTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.testTitle)
        val subject: TextView = view.findViewById(R.id.testSubject)
        val duration: TextView = view.findViewById(R.id.testDuration)
    }
}
