/*
 * Lets callers share certificate details with a plain call that hands the stored context and
 * details to shareNocDetails.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails

internal class ShareNocAction(
    private val context: Context,
    private val details: NocCertificateDetails
) {
    operator fun invoke() {
        shareNocDetails(context, details)
    }
}
