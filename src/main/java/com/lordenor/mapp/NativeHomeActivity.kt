/*
 * Shows a native home screen built from view binding, with a banner pager, a horizontal course
 * list and a vertical mock-test list. It sets layout managers first, then subscribes to three
 * LiveData streams of the shared MainViewModel, and only then asks it to fetch data. Each stream
 * emission installs a fresh adapter. Tapping a course or a test opens MainActivity with an
 * "action_url" extra naming the page to show.
 */
package com.lordenor.mapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.mapp.adapters.BannerAdapter
import com.lordenor.mapp.adapters.CourseAdapter
import com.lordenor.mapp.adapters.MockTestAdapter
import com.lordenor.mapp.databinding.ActivityNativeHomeBinding
import com.lordenor.mapp.viewmodels.MainViewModel

class NativeHomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNativeHomeBinding
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The binding must be assigned before setupRecyclerViews and the observers run. Reading
        // the lateinit property earlier throws UninitializedPropertyAccessException.
        binding = ActivityNativeHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupRecyclerViews()
        observeViewModel()

        // Fetch data
        viewModel.fetchHomeData()
        // Passes null as the filter argument.
        viewModel.fetchMockTests(null)
    }

    private fun setupRecyclerViews() {
        // Courses scroll sideways. The mock-test list uses the default vertical orientation.
        binding.coursesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.mockTestsRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun observeViewModel() {
        // observe(this) binds each observer to the activity lifecycle. Values arrive only while
        // the activity is started, and the observer is removed on destroy.
        viewModel.slides.observe(this) { slides ->
            binding.bannerViewPager.adapter = BannerAdapter(slides)
        }

        viewModel.courses.observe(this) { courses ->
            binding.coursesRecyclerView.adapter = CourseAdapter(courses) { course ->
                // Open the courses page in MainActivity
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("action_url", "https://studyhub.example/?view=courses")
                startActivity(intent)
            }
        }

        viewModel.mockTests.observe(this) { tests ->
            binding.mockTestsRecyclerView.adapter = MockTestAdapter(tests) { test ->
                // Open the mock test list in MainActivity
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("action_url", "https://studyhub.example/?view=mock_list")
                startActivity(intent)
            }
        }
    }
}
