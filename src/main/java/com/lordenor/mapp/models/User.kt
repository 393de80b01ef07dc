/*
 * Immutable user record, compared by value; only mobile may be null.
 */
package com.lordenor.mapp.models

data class User(
    val id: Int,
    val username: String,
    val email: String,
    val mobile: String?
)
