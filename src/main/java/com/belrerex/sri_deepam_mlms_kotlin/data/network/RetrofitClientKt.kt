/*
 * Turns any failure from a Retrofit call into one user-facing message. HTTP errors first try the
 * JSON error body, taking message, error, detail or errors in that order, else the raw body; an
 * empty or non-JSON body falls back to a fixed text per status code. I/O failures get a network
 * message, and anything else its own message.
 */
@file:JvmName("RetrofitClientKt")

package com.belrerex.sri_deepam_mlms_kotlin.data.network

import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

fun parseError(e: Throwable): String {
    if (e is HttpException) {
        try {
            val errorBody = e.response()?.errorBody()?.string()
            if (!errorBody.isNullOrEmpty()) {
                val jsonObj = JSONObject(errorBody)
                // Deep standard backend error extraction
                if (jsonObj.has("message")) return jsonObj.getString("message")
                if (jsonObj.has("error")) return jsonObj.getString("error")
                if (jsonObj.has("detail")) return jsonObj.getString("detail")
                if (jsonObj.has("errors")) return jsonObj.getString("errors")
                return errorBody
            }
        } catch (ex: Exception) {
            // Fall back to default
        }
        return when (e.code()) {
            400 -> "Bad request: Please verify input fields and calculations."
            401 -> "Session expired or invalid credentials. Please log in again."
            403 -> "Session expired or access denied. Please log in again."
            404 -> "Requested resource not found."
            500 -> "Server error. Please try again later."
            else -> "Error: HTTP ${e.code()}"
        }
    } else if (e is IOException) {
        return "Network error: Unable to connect to backend server. Please verify backend is running on port 8080."
    } else {
        return e.message ?: "An unexpected error occurred."
    }
}
