/*
 * Pairs a label and upload type with a KycDocument that may be null and an optional default
 * number.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument

data class KycProofSlot(
    val label: String,
    val uploadType: String,
    val doc: KycDocument?,
    val defaultNumber: String? = null
)
