package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/** Outcome of an API call: the data, or the server's message. */
sealed class ApiState<out T> {
    data class Success<T>(val data: T) : ApiState<T>()
    /**
     * Because Failure is an ApiState<Nothing> and T is covariant, it fits any ApiState<T>.
     */
    data class Failure(val message: String) : ApiState<Nothing>()
}
