package com.belrerex.sri_deepam_mlms_kotlin

import android.os.Build

/**
 * Update SERVER_IP before building the APK for your test device.
 * Android hard-codes the backend host, so users cannot replace it from the UI.
 *
 * Emulator / Android Studio on same PC as backend: leave SERVER_IP blank to get "10.0.2.2"
 * Physical phone on same Wi-Fi as backend PC: your PC IPv4 address, e.g. "192.168.1.25"
 * Production HTTPS domain/IP: leave SERVER_PORT as 443 and set the domain, e.g. "branches.example.com"
 */
object AppConfig {

    const val CURRENT_VERSION_CODE = 2
    const val CURRENT_VERSION_NAME = "1.0.1"
    const val USE_LOCAL_BACKEND = false

    /**
     * Empty means: auto-pick for emulator/internal testing.
     * Set this to your backend domain/IP before creating the release APK.
     * Runs and tests point the app at another server with the system properties
     * mlms.server.host and mlms.server.port.
     */
    val SERVER_IP: String
        get() = System.getProperty("mlms.server.host") ?: "www.app-backend.example"

    /** HTTPS/production: 443. */
    val SERVER_PORT: Int
        get() = System.getProperty("mlms.server.port")?.toInt() ?: 443

    /**
     * Host used to build every backend URL.
     * Falls back to the emulator loopback or localhost when SERVER_IP is blank.
     */
    val serverHost: String
        get() {
            // Trimming applies only to the returned host; the blank check already ignores
            // surrounding whitespace.
            if (SERVER_IP.isNotBlank()) return SERVER_IP.trim()

            // Heuristic match on build properties; a device matching none of these gets the
            // loopback address instead.
            val isEmulator =
                Build.FINGERPRINT.startsWith("generic") ||
                        Build.FINGERPRINT.startsWith("unknown") ||
                        Build.MODEL.contains("google_sdk") ||
                        Build.MODEL.contains("Emulator") ||
                        Build.MODEL.contains("Android SDK built for x86") ||
                        Build.MODEL.contains("gphone") ||
                        Build.HARDWARE.contains("goldfish") ||
                        Build.HARDWARE.contains("ranchu") ||
                        Build.PRODUCT.contains("sdk")

            return if (isEmulator) "10.0.2.2" else "127.0.0.1"
        }

    /**
     * Same base used by every Retrofit call.
     * Default: https://host/api/v1/
     */
    val BASE_API_URL: String
        get() = when (SERVER_PORT) {
            443 -> "https://$serverHost/api/v1/"
            80 -> "http://$serverHost/api/v1/"
            else -> "http://$serverHost:$SERVER_PORT/api/v1/"
        }

    /** Alias of BASE_API_URL. */
    val BASE_URL: String
        get() = BASE_API_URL

    /**
     * Converts backend relative image/media paths to a full URL.
     * If the value is already absolute (http/https), it is returned unchanged.
     */
    fun getMediaUrl(relativeOrAbsoluteUrl: String?): String? {
        if (relativeOrAbsoluteUrl.isNullOrBlank()) return null
        // Absolute URLs pass through untouched, even when they point at another host.
        if (relativeOrAbsoluteUrl.startsWith("http://") || relativeOrAbsoluteUrl.startsWith("https://")) {
            return relativeOrAbsoluteUrl
        }
        val path = relativeOrAbsoluteUrl.removePrefix("/")
        // Only port 443 uses https; any other port, 8443 included, is built as plain http.
        val scheme = if (SERVER_PORT == 443) "https" else "http"
        return when (SERVER_PORT) {
            80, 443 -> "$scheme://$serverHost/$path"
            else -> "$scheme://$serverHost:$SERVER_PORT/$path"
        }
    }
}
