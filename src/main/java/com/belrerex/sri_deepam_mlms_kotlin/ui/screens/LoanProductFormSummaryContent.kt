/*
 * Renders one installment of a loan schedule as a compact card: a header with a badge, the opening
 * balance and the installment total, then a tinted panel with principal, interest and due, then a
 * closing-balance footer. The isMaturity flag switches the whole card between two modes. Regular
 * rows bind editable fields to the caller's manualPrincipals and manualInterests lists at position
 * index - 1, and write edits straight back into those lists. The final row shows read-only text
 * from currentPStr and currentIStr instead. Every amount is supplied by the caller, and the only
 * arithmetic done here is the maturity due sum.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily

import java.text.DecimalFormat

/**
 * Here index is 1-based: it is printed in the badge as is, and it selects list slot index - 1.
 * Both state lists belong to the caller, which gets each edit through them.
 */
@Composable
fun LoanProductFormSummaryContent(
    isMaturity: Boolean,
    currencyFormat: DecimalFormat,
    currentOpening: Double,
    index: Int,
    totalWeekly: Double,
    currentPStr: String,
    manualPrincipals: SnapshotStateList<String>,
    currentIStr: String,
    manualInterests: SnapshotStateList<String>,
    loanDue: Double,
    sdAmount: Double,
    installments: Int,
    closing: Double
) {
    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The badge shows "M" on the maturity row and the installment number otherwise.
                // Its background and text colors change with it.
                Surface(shape = RoundedCornerShape(4.dp), color = if (isMaturity) Color(0xFF069669) else Color(0xFFDBE1FF)) { Text(text = if (isMaturity) "M" else index.toString(), modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = if (isMaturity) Color.White else Color(0xFF992E2E)) }
                // toInt() truncates before formatting, so an opening of 1234.99 is shown as 1234
                // in currencyFormat's pattern.
                Text(text = if (isMaturity) "Maturity (Final)" else "Opening: ₹${currencyFormat.format(currentOpening.toInt())}", color = Color(0xFF44474D), fontSize = 12.sp)
            }
            // The total is truncated the same way, for example 850.7 becomes 850.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) { Text("Total:", color = Color(0xFF44474D), fontSize = 11.sp); Text("₹${currencyFormat.format(totalWeekly.toInt())}", color = Color(0xFF069669), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily) }
        }
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFEFF4FF).copy(alpha = 0.6f)) {
            Box(modifier = Modifier.padding(10.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Princ.:", color = Color(0xFF172732), fontSize = 10.sp, modifier = Modifier.width(45.dp))
                        // At maturity the principal is a read-only copy of currentPStr. Otherwise
                        // the text field that follows shows slot index - 1 of manualPrincipals,
                        // falling back to "000" when the list has no such slot. Each keystroke is
                        // stored back into that slot, so the caller's state changes and any
                        // composable reading it recomposes.
                        if (isMaturity) Text(text = currentPStr, color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily, modifier = Modifier.weight(1f).background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD3DEE4), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 4.dp))
                        else BasicTextField(value = manualPrincipals.getOrElse(index - 1) { "000" }, onValueChange = { manualPrincipals[index - 1] = it }, textStyle = MaterialTheme.typography.bodySmall.copy(color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily), modifier = Modifier.weight(1f).background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD3DEE4), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 4.dp))
                    }
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Int. Pay:", color = Color(0xFF172732), fontSize = 10.sp, modifier = Modifier.width(45.dp))
                        // Same split as the principal row: read-only currentIStr at maturity,
                        // otherwise an editable field bound to manualInterests at index - 1 with
                        // the same "000" fallback.
                        if (isMaturity) Text(text = currentIStr, color = Color(0xFF070E12), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily, modifier = Modifier.weight(1f).background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD3DEE4), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 4.dp))
                        else BasicTextField(value = manualInterests.getOrElse(index - 1) { "000" }, onValueChange = { manualInterests[index - 1] = it }, textStyle = MaterialTheme.typography.bodySmall.copy(color = Color(0xFF070E12), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily), modifier = Modifier.weight(1f).background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD3DEE4), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 4.dp))
                    }
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Due:", color = Color(0xFF172732), fontSize = 10.sp, modifier = Modifier.width(45.dp))
                        // The maturity due adds loanDue, sdAmount and the parsed principal and
                        // interest, then formats the Double without truncating, so any fraction
                        // follows currencyFormat's pattern. A regular row shows loanDue alone,
                        // truncated with toInt().
                        Text(text = if (isMaturity) {
                            // Commas are stripped so that formatted strings parse, and unparseable
                            // text counts as 0.0. For example, loanDue 1000, sdAmount 200, "5,000"
                            // and "abc" give 1000 + 200 + 5000 + 0 = 6200.
                            val princ = currentPStr.replace(",", "").toDoubleOrNull() ?: 0.0
                            val intPaid = currentIStr.replace(",", "").toDoubleOrNull() ?: 0.0
                            "₹" + currencyFormat.format(loanDue + sdAmount + princ + intPaid)
                        } else "₹${currencyFormat.format(loanDue.toInt())}", color = Color(0xFF069669), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = interFontFamily)
                    }
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The footer label changes with the mode.
            Text(text = if (isMaturity) "Final Closing Balance" else "Closing Balance", color = Color(0xFF44474D), fontSize = 11.5.sp)
            // At maturity the closing parameter is ignored and fixed "paid off" text is shown.
            // Regular rows show closing truncated with toInt().
            Text(text = if (isMaturity) "₹0 (Paid Off)" else "₹${currencyFormat.format(closing.toInt())}", color = if (isMaturity) Color(0xFF069669) else Color(0xFF0B1C30), fontSize = 11.5.sp, fontWeight = if (isMaturity) FontWeight.Bold else FontWeight.SemiBold, fontFamily = interFontFamily)
        }
    }
}
