/*
 * Carries a device token, tagged ANDROID unless another type is given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class DeviceTokenRequest(
    val token: String,
    val deviceType: String = "ANDROID"
)
