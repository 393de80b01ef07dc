/*
 * Immutable mock test record: duration, marks per question, negative marks and access type; only
 * description and image_url may be null.
 */
package com.lordenor.mapp.models

data class MockTest(
    val id: Int,
    val title: String,
    val description: String?,
    val category: String,
    val subject_name: String,
    val duration_minutes: Int,
    val marks_per_question: Double,
    val negative_marks: Double,
    val access_type: String,
    val image_url: String?
)
