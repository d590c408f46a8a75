/*
 * Draws three fixed parts of the no-dues certificate: the clearance pill's icon and text, the
 * borrower facts table, and the seal's text. Neither the pill nor the seal draws a background or
 * shape of its own, so the container each is placed in supplies it. The table passes the details
 * and formatter it is given straight on to NocFactsContent.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import java.text.DecimalFormat

/** Content of the green clearance pill on the certificate. */
@Composable
internal fun NocClearanceBadge() {
    // The padding is the pill's inner margin. The pill's outline and fill come from whatever wraps
    // this row.
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no content description. It uses the same green as the
        // text so the two read as one label.
        Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF047857), modifier = Modifier.size(16.dp))
        Text("LOAN CLOSED · NO DUES", color = Color(0xFF047857), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/** The borrower facts table of the certificate. */
@Composable
internal fun NocBorrowerDetailsTable(details: NocCertificateDetails, currencyFmt: DecimalFormat) {
    // A new NocFactsContent is built from the inputs on every call and drawn at once. Nothing is
    // remembered here.
    NocFactsContent(details, currencyFmt).Content()
}

/** Content of the round seal beside the signatory. */
@Composable
internal fun NocCertificateSeal() {
    // The box fills its parent and centres the text, so the seal's size is set entirely by the
    // caller.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The newline splits the label into two lines, and TextAlign.Center centres each line
        // within the box.
        Text(
            "OFFICIAL\nSEAL",
            color = Color(0xFF1D4ED8),
            fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
    }
}
