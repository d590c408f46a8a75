/*
 * Describes a released app build; minSupportedVersionCode defaults to 1, and the other optional
 * fields default to null or false.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class AppVersionInfo(
    val versionCode: Int,
    val versionName: String,
    val minSupportedVersionCode: Int? = 1,
    val apkUrl: String? = null,
    val releaseNotes: String? = null,
    val forceUpdate: Boolean = false,
    val releasedAt: String? = null
)
