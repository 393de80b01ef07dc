/*
 * Immutable course record; description, image_url and category may be null.
 */
package com.lordenor.mapp.models

data class Course(
    val id: Int,
    val name: String,
    val description: String?,
    val price: Double,
    val image_url: String?,
    val category: String?
)
