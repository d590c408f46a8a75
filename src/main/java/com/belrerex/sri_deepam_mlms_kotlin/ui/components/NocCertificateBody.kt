/*
 * Draws the body of a loan clearance (no-objection) certificate as one padded, centered column. It
 * shows a fixed heading, a reference and date row, fixed certifying wording, a bordered table of
 * borrower details, closing wording, and a seal beside the signatory lines. Data only flows
 * downward: fields of the details object go straight into Text, and the DecimalFormat is handed on
 * untouched to NocBorrowerDetailsTable. No state is held, so each recomposition rebuilds the
 * layout from those fields, and the order of children in the column is the top-to-bottom order on
 * the certificate.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.NocCertificateDetails
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

import java.text.DecimalFormat

/**
 * Private at top level, so only code in this same file can call it; it needs both a details object
 * and a formatter, since the table below formats amounts with it.
 */
@Composable
private fun NocCertificateBody(
    details: NocCertificateDetails,
    currencyFmt: DecimalFormat,
) {
    // The 18dp padding sits inside the full width, so every full-width child below spans the
    // padded width; center alignment only moves children narrower than that, such as the headings
    // and badge.
    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "SRI DEEPAM WOMEN WELFARE FOUNDATION",
            color = navy,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.5.sp,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "Microfinance Operations · Official Clearance",
            color = Color(0xFF64748B),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )

        // Fixed 10dp and 12dp gaps frame the 1dp divider so it separates the heading from the
        // badge evenly.
        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))
        androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

        // No width modifier is set, so this surface wraps the badge and is centered by the column
        // rather than stretched.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = Color(0xFFECFDF5),
            border = BorderStroke(1.dp, Color(0xFFA7F3D0)),
            content = { NocClearanceBadge() },
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(14.dp))

        // SpaceBetween pins the reference number to the left edge and the date to the right edge
        // of the padded width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Only this text sets interFontFamily; the date beside it uses whatever font Text
            // falls back to, so the two may render differently.
            Text(
                text = "Ref No: ${details.certificateNumber}",
                color = Color(0xFF475569),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = interFontFamily,
            )
            Text(
                text = "Date: ${details.issueDate}",
                color = Color(0xFF475569),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
        Text(
            text = "TO WHOMSOEVER IT MAY CONCERN",
            color = navy,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))

        // Justify stretches each full line to both edges, keeping the paragraph aligned with the
        // table below it.
        Text(
            text = "This is to certify that the borrower detailed below has fully repaid and settled all financial dues towards the loan extended by Sri Deepam Women Welfare Foundation.",
            color = Color(0xFF334155),
            fontSize = 12.5.sp,
            textAlign = TextAlign.Justify,
            lineHeight = 18.sp,
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))

        // Unlike the badge, this surface fills the width so the borrower table lines up with the
        // paragraphs; the formatter is only used inside the table.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
            content = {
                NocBorrowerDetailsTable(
                    details = details,
                    currencyFmt = currencyFmt,
                )
            },
        )

        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
        Text(
            text = "There are no remaining claims, liens, or liabilities against this borrower under the aforementioned loan account as on the date of this certificate.",
            color = Color(0xFF475569),
            fontSize = 12.sp,
            textAlign = TextAlign.Justify,
            lineHeight = 17.sp,
        )

        androidx.compose.foundation.layout.Spacer(Modifier.height(20.dp))
        // Bottom alignment lines up the base of the 76dp seal with the last signatory line,
        // whatever height the text block takes.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            Surface(
                modifier = Modifier.size(76.dp).clip(CircleShape),
                color = Color(0xFFEFF6FF),
                border = BorderStroke(1.5.dp, Color(0xFF3B82F6)),
                content = { NocCertificateSeal() },
            )

            // End alignment right-aligns the name, title and branch so lines of different length
            // share a right edge.
            Column(
                horizontalAlignment = Alignment.End,
            ) {
                // authorizedBy and branchName are printed exactly as stored, with no fallback text
                // when they are empty.
                Text(
                    text = details.authorizedBy,
                    color = navy,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "Authorized Signatory",
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                )
                Text(
                    text = details.branchName,
                    color = Color(0xFF94A3B8),
                    fontSize = 10.5.sp,
                )
            }
        }
    }
}
