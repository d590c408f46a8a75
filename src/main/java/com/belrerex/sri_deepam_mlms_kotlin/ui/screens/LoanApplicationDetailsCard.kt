/*
 * Renders a loan application's borrower summary inside a caller's Column, which the ColumnScope
 * receiver requires. All values are read from the MutableState on each composition, so replacing
 * the loan redraws the card. A header with the name, an optional sequence badge and the member
 * code sits above a divider and four LoanDetailRow lines that fall back to "N/A". When the loan
 * carries a member id, a button hands that id to onNavigateToMember.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/** Details card with member info and detail rows. */
@Composable
internal fun ColumnScope.LoanApplicationDetailsCard(
    currentLoan: MutableState<LoanApplication>,
    onNavigateToMember: ((Int) -> Unit)? = null
) {
    Column(modifier = Modifier.padding(14.dp)) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Groups the name and badge on the left, so SpaceBetween in the outer row pushes the
            // member code to the right edge.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null memberName shows the placeholder "Borrower" instead of leaving the header
                // empty.
                Text(
                    text = currentLoan.value.memberName ?: "Borrower",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color(0xFF0F172A)
                )
                // The display code is preferred over the raw member code, matching the priority
                // used for the right-hand code text below.
                val seq = extractMemberSeq(currentLoan.value.displayMemberCode ?: currentLoan.value.memberCode)
                // The badge is drawn only for a non-null, non-blank result, so a loan without any
                // code shows the name alone.
                if (!seq.isNullOrBlank()) {
                    Box(
                        modifier = Modifier
                            .background(navy, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Text(
                            text = seq,
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Both codes null collapses to an empty string, which the blank check then hides.
            val memberCode = currentLoan.value.displayMemberCode ?: currentLoan.value.memberCode ?: ""
            if (memberCode.isNotBlank()) {
                Text(
                    memberCode,
                    style = MaterialTheme.typography.labelMedium,
                    fontSize = 12.sp,
                    color = Color.Gray
                )
            }
        }

        // Equal spacing above and below the divider separates the header from the detail rows.
        Spacer(modifier = Modifier.height(10.dp))
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))
        Spacer(modifier = Modifier.height(10.dp))

        // Details
        LoanDetailRow("Centre", currentLoan.value.centreName ?: "N/A")
        // A group number such as 3 reads "Group 3"; a missing one shows "N/A" rather than "Group
        // null".
        LoanDetailRow("Group", currentLoan.value.groupNumber?.let { "Group $it" } ?: "N/A")
        LoanDetailRow("Branch", currentLoan.value.branchName ?: "N/A")
        LoanDetailRow("Field Manager", currentLoan.value.fieldManagerName ?: "N/A")

        // The button is omitted entirely when there is no member id, so the later non-null
        // assertion is only reached for loans that had an id at composition time.
        if (currentLoan.value.memberId != null) {
            Spacer(modifier = Modifier.height(10.dp))
            // The lambda is remembered per callback and per state holder and reads
            // currentLoan.value when clicked, so it picks up the current id without being rebuilt;
            // with a null callback the click does nothing.
            OutlinedButton(
                onClick = remember(onNavigateToMember, currentLoan) {
                    { onNavigateToMember?.invoke(currentLoan.value.memberId!!) }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = navy
                ),
                border = BorderStroke(1.dp, navy),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 12.dp)
            ) {
                // The text colour repeats the navy content colour set on the button.
                Text(
                    "View Full Member Details →",
                    color = navy,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 13.sp
                )
            }
        }
    }
}
