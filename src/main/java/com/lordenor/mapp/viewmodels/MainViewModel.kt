/*
 * Fetches JSON on one background thread and publishes it through LiveData: fetchHomeData fills the
 * slides and courses, and fetchMockTests fills the mock tests, optionally filtered by category.
 * Each task builds a path, reads the body through get and parses it with Gson. Observers receive
 * the lists on the main thread.
 */
package com.lordenor.mapp.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lordenor.mapp.models.Course
import com.lordenor.mapp.models.MockTest
import com.lordenor.mapp.models.Slide
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Home screen data from the site's API, fetched off the main thread. The system property
 * portal.url, when set, points it at another server. A failed fetch leaves the lists as they were.
 */
class MainViewModel : ViewModel() {
    /**
     * Read once, when the model is constructed, so the property must be set before the model is
     * created.
     */
    private val baseUrl = System.getProperty("portal.url") ?: "https://studyhub.example"
    private val gson = Gson()
    /**
     * A single thread runs the fetches one at a time, in the order they are called.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val _slides = MutableLiveData<List<Slide>>()
    private val _courses = MutableLiveData<List<Course>>()
    private val _mockTests = MutableLiveData<List<MockTest>>()
    val slides: LiveData<List<Slide>> = _slides
    val courses: LiveData<List<Course>> = _courses
    val mockTests: LiveData<List<MockTest>> = _mockTests

    /**
     * runCatching swallows network, HTTP-status and JSON errors alike. A list absent from the
     * response is null and leaves its LiveData unchanged.
     */
    fun fetchHomeData() = executor.execute {
        runCatching {
            val home = gson.fromJson(get("/api/home.php"), HomeResponse::class.java)
            home.slides?.let(_slides::postValue)
            home.courses?.let(_courses::postValue)
        }
    }

    fun fetchMockTests(category: String?) = executor.execute {
        // A null category sends no query, and a category such as "A&B" becomes ?category=A%26B.
        val query = if (category == null) "" else "?category=" + URLEncoder.encode(category, "UTF-8")
        runCatching {
            val type = object : TypeToken<List<MockTest>>() {}.type
            gson.fromJson<List<MockTest>>(get("/api/mock_tests.php$query"), type)?.let(_mockTests::postValue)
        }
    }

    private fun get(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            // Any status but 200 throws before the body is read, and the caller's runCatching
            // absorbs it.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    override fun onCleared() {
        // shutdown lets an already queued fetch finish but accepts no new one.
        executor.shutdown()
    }

    private class HomeResponse(val slides: List<Slide>?, val courses: List<Course>?)
}
