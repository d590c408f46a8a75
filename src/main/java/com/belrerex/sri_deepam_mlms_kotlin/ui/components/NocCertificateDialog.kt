/*
 * Shows a full-screen dialog with the details of a closed loan's no-objection certificate and lets
 * the user share them as plain text. NocCertificateDialog lays out one labelled row per field
 * through NocFactRow and ends with two buttons. Share passes the same details to shareNocDetails,
 * which builds a text summary and hands it to the system share chooser. Close and any outside
 * dismiss request both call the caller's onDismiss, so the caller decides when the dialog goes
 * away.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import java.text.DecimalFormat

/**
 * Renders the certificate as a modal dialog; it holds no state of its own, so showing or hiding it
 * is up to the caller through onDismiss.
 */
@Composable
fun NocCertificateDialog(
    details: NocCertificateDetails,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The pattern has no fractional part, so the disbursed amount is rounded to a whole number;
    // separator symbols follow the default locale.
    val currencyFmt = DecimalFormat("#,##,##0")

    // Turning off the platform default width lets the Surface below take 95% of the window width
    // instead of the narrower standard dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.92f)
                .clip(RoundedCornerShape(16.dp)),
            color = Color.White
        ) {
            // verticalScroll comes before padding, so the 20 dp inset scrolls with the content and
            // long field values stay reachable on short screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "LOAN CLOSURE NOC CERTIFICATE",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF0F172A)
                )
                NocFactRow("Ref", "${details.certificateNumber}")
                NocFactRow("Date", "${details.issueDate}")
                NocFactRow("Member Name", "${details.memberName}")
                NocFactRow("Member Code", "${details.memberCode}")
                NocFactRow("Branch", "${details.branchName}")
                NocFactRow("Loan Account", "${details.loanCode}")
                NocFactRow("Product", "${details.loanProduct}")
                // Only this row formats its value; the other rows show the field's string form as
                // it is.
                NocFactRow("Disbursed", "₹" + currencyFmt.format(details.disbursedAmount))
                NocFactRow("Closure Date", "${details.closedDate}")
                NocFactRow("Authorized Signatory", "${details.authorizedBy}")
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Sharing leaves the dialog open; only Close or a dismiss request closes it.
                    OutlinedButton(onClick = { shareNocDetails(context, details) }) {
                        Text(text = "Share")
                    }
                    Button(onClick = onDismiss) {
                        Text(text = "Close")
                    }
                }
            }
        }
    }
}

@Composable
internal fun NocFactRow(label: String, value: String) {
    // SpaceBetween puts the label at the left edge and the value at the right edge of each row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            fontSize = 11.5.sp,
            color = Color(0xFF64748B)
        )
        Text(
            text = value,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF0F172A)
        )
    }
}

/**
 * Builds a plain-text copy of the certificate and opens a chooser, so the user picks the target
 * app on every share.
 */
internal fun shareNocDetails(context: Context, details: NocCertificateDetails) {
    // trimIndent strips the shared leading indentation. The disbursed figure is inserted
    // unformatted, so it can differ from the grouped figure shown in the dialog.
    val shareText = """
        SRI DEEPAM WOMEN WELFARE FOUNDATION
        LOAN CLOSURE NOC CERTIFICATE
        Ref: ${details.certificateNumber} | Date: ${details.issueDate}
        ------------------------------------------
        Member Name: ${details.memberName}
        Member Code: ${details.memberCode}
        Branch: ${details.branchName}
        Loan Account: ${details.loanCode}
        Product: ${details.loanProduct}
        Disbursed: ₹${details.disbursedAmount}
        Closure Date: ${details.closedDate}
        Outstanding Balance: ₹0.00 (Fully Settled)
        ------------------------------------------
        This certifies that all liabilities for this loan account are fully settled and cleared.
        Authorized Signatory: ${details.authorizedBy}
    """.trimIndent()

    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The member code in the subject gives each shared message a label for the member whose
        // loan it covers.
        putExtra(Intent.EXTRA_SUBJECT, "Loan NOC - ${details.memberCode}")
        putExtra(Intent.EXTRA_TEXT, shareText)
    }
    context.startActivity(Intent.createChooser(intent, "Share NOC Certificate"))
}
