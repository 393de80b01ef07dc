/*
 * Immutable slide record; every field except id may be null.
 */
package com.lordenor.mapp.models

data class Slide(
    val id: Int,
    val image_url: String?,
    val title: String?,
    val subtitle: String?,
    val link_url: String?
)
