/*
 * Builds the dialog that creates a loan product and the read-only dialog that shows a saved
 * product. LoanProductFormDialog keeps every input as text state and reparses it on each
 * recomposition into amount, count, interest, deposit and fees. It feeds those values, with the
 * editable per-row principal and interest lists, into productSchedule. The resulting rows drive
 * both the on-screen preview and the JSON schedule sent with the create request.
 * ProductDetailDialog reads that JSON back from a saved product and lists each row, and the small
 * field helpers strip unwanted characters before writing to their state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProductRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import com.google.gson.Gson
import java.text.DecimalFormat

/**
 * The product's instalments: rows 1..n-1 take the principal and interest typed for them, the last
 * (maturity) row takes what is left of the amount and of the total interest, so the schedule always
 * adds up. Each row also collects the weekly savings deposit.
 */
internal fun productSchedule(
    amount: Double, totalInterest: Double, sd: Double, n: Int, principals: List<String>, interests: List<String>
): List<ProductScheduleRow> {
    // Worked example: amount 10000, n 4, principals all "2500", interests all "250", totalInterest
    // 1000. Rows 1-3 open at 10000, 7500 and 5000 and each closes 2500 lower. The maturity row
    // opens at 2500, takes 10000 - 7500 = 2500 principal and 1000 - 750 = 250 interest, and closes
    // at 0.
    val rows = ArrayList<ProductScheduleRow>()
    // Running balance: each non-final row opens at it and closes at it minus that row's principal.
    var opening = amount
    for (i in 1 until n) {
        // A missing entry (a list shorter than n - 1) or text that is not a number counts as 0, so
        // that share moves onto the maturity row.
        val p = principals.getOrNull(i - 1)?.toDoubleOrNull() ?: 0.0
        val interest = interests.getOrNull(i - 1)?.toDoubleOrNull() ?: 0.0
        rows += ProductScheduleRow(i, "Week $i", opening, interest, p, p + interest, sd, p + interest + sd, opening - p)
        opening -= p
    }
    // These are remainders, not parsed values. With amount 10000 and n 3 the default shares are
    // 3333 and 3333, so the maturity row takes 3334. When n is 1 the loop does nothing and this
    // row carries the whole amount and all the interest.
    val p = amount - rows.sumOf { it.principal }
    val interest = totalInterest - rows.sumOf { it.interest }
    // Closing is written as 0 rather than opening - p; the two agree because p is the rest of the
    // amount.
    rows += ProductScheduleRow(n, "Week $n", opening, interest, p, p + interest, sd, p + interest + sd, 0.0)
    return rows
}

/**
 * Function object used as onValueChange that keeps only digits and dots. A string like "1.2.3"
 * still gets through and later parses to null, which the form reads as 0. Because the instance is
 * held in remember, the same callback survives recomposition.
 */
private class DecimalFilter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        state.value = input.filter { it.isDigit() || it == '.' }
    }
}

/**
 * Borderless single-line field whose placeholder is drawn only while the state is empty, beneath
 * the inner text. The state is only read here; the caller's onValueChange does the writing, so the
 * caller decides the filtering.
 */
@Composable
private fun AmountTextField(state: MutableState<String>, onValueChange: (String) -> Unit, placeholder: String) {
    BasicTextField(
        value = state.value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        decorationBox = { inner ->
            if (state.value.isEmpty()) Text(placeholder, color = TextSecondary, fontSize = 14.sp)
            inner()
        }
    )
}

/** The fixed pre-closure amount, digits only. */
@Composable
internal fun PreClosureAmountField(preClosureAmtStr: MutableState<String>) =
    AmountTextField(preClosureAmtStr, { v -> preClosureAmtStr.value = v.filter { it.isDigit() } }, "Pre-closure amount (₹)")

/**
 * Same field as the pre-closure one, but the change handler is an InsuranceAmountFilter remembered
 * per state holder, so a different holder gets a new filter.
 */
@Composable
internal fun InsuranceShieldOptions(insuranceAmountStr: MutableState<String>) =
    AmountTextField(insuranceAmountStr, remember(insuranceAmountStr) { InsuranceAmountFilter(insuranceAmountStr) }, "Insurance amount (₹)")

/** New product with its computed schedule preview: editable instalments, totals, payout and weekly EMI + SD. */
@Composable
internal fun LoanProductFormDialog(apiService: ApiService, onDismiss: () -> Unit, onSuccess: () -> Unit) {
    // All inputs are raw text states. Every value below is reparsed from them on each
    // recomposition, so typing in any field updates the preview at once.
    val name = remember { mutableStateOf("") }
    val amountStr = remember { mutableStateOf("") }
    val installmentsStr = remember { mutableStateOf("") }
    val interestStr = remember { mutableStateOf("") }
    val feeStr = remember { mutableStateOf("") }
    // The deposit starts at 100 and the cycle at 1; the other fields start blank.
    val sdStr = remember { mutableStateOf("100") }
    val cycleStr = remember { mutableStateOf("1") }
    val insuranceAmountStr = remember { mutableStateOf("") }
    val preClosureAmtStr = remember { mutableStateOf("") }
    // Blank or unparsable text falls back to 0, as does n below, and either one at 0 hides the
    // schedule.
    val amount = amountStr.value.toDoubleOrNull() ?: 0.0
    val n = installmentsStr.value.toIntOrNull() ?: 0
    // Flat interest on the principal: 10000 at 12 gives 1200, to be spread over the rows whatever
    // their count.
    val totalInterest = amount * (interestStr.value.toDoubleOrNull() ?: 0.0) / 100
    val sd = sdStr.value.toDoubleOrNull() ?: 0.0
    // The fee is also a percentage of the principal: 2 on 10000 gives 200.
    val procFee = amount * (feeStr.value.toDoubleOrNull() ?: 0.0) / 100
    val insuranceAmt = insuranceAmountStr.value.toDoubleOrNull() ?: 0.0
    // Rows 1..n-1 start at an even whole-rupee share; a change of amount, interest or count starts over.
    val manualPrincipals = remember(amount, n) { List(maxOf(n - 1, 0)) { (amount / n).toInt().toString() }.toMutableStateList() }
    // Interest gets the same even start: 1000 over n 4 gives "250" in each of rows 1-3. toInt
    // drops any fraction, and the maturity row later picks it up.
    val manualInterests = remember(totalInterest, n) { List(maxOf(n - 1, 0)) { (totalInterest / n).toInt().toString() }.toMutableStateList() }
    // Built only for a positive amount and count, which also keeps the divisions by n further down
    // from dividing by zero. The manual lists are snapshot state lists, so any write to them
    // recomposes this dialog and rebuilds the rows.
    val rows = if (amount > 0 && n > 0) productSchedule(amount, totalInterest, sd, n, manualPrincipals, manualInterests) else emptyList()
    // Whole-number pattern with thousands grouping. Fractions are rounded in the display only, not
    // in the values sent.
    val currencyFormat = remember { DecimalFormat("#,##0") }
    // The first lambda is the submit action; it sends the parsed values, not the rounded ones from
    // the preview.
    SubmittingForm("New Loan Product", "Create Product", onDismiss, {
        // The schedule goes as JSON of the preview rows, or null when no schedule was shown. A
        // blank cycle sends null, while other blank numbers send 0.
        apiService.createLoanProduct(
            LoanProductRequest(
                name = name.value.trim(), amount = amount, cycleNumber = cycleStr.value.toIntOrNull(),
                interestOrServiceCharge = interestStr.value.toDoubleOrNull() ?: 0.0,
                processingFeePercent = feeStr.value.toDoubleOrNull() ?: 0.0,
                preClosureChargeAmount = preClosureAmtStr.value.toDoubleOrNull() ?: 0.0, installmentCount = n,
                savingsDepositAmount = sd, insuranceAmount = insuranceAmt,
                installmentSchedule = if (rows.isEmpty()) null else Gson().toJson(rows)
            )
        )
        // Reached only when createLoanProduct returns without throwing.
        onSuccess()
    }) {
        FormField("Product Name *", name)
        // remember keeps one filter instance per field for the life of the dialog.
        FormField("Principal Amount (₹) *", amountStr, remember { DecimalFilter(amountStr) }, digits = true)
        // Digits only, so the count can never hold a dot or a sign.
        FormField("Instalments (weeks) *", installmentsStr, { v -> installmentsStr.value = v.filter { it.isDigit() } }, digits = true)
        FormField("Interest / Service Charge (%)", interestStr, remember { DecimalFilter(interestStr) }, digits = true)
        FormField("Processing Fee (%)", feeStr, remember { DecimalFilter(feeStr) }, digits = true)
        FormField("Savings Deposit / Week (₹)", sdStr, remember { DecimalFilter(sdStr) }, digits = true)
        FormField("Loan Cycle", cycleStr, { v -> cycleStr.value = v.filter { it.isDigit() } }, digits = true)
        LoanProductInsuranceContent(insuranceAmountStr)
        LoanProductFormContent(preClosureAmtStr)
        if (rows.isNotEmpty()) {
            Text("REPAYMENT SCHEDULE", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // Rows are laid out in order. isMaturity matches on the row number, which
            // productSchedule sets to n for the last row.
            rows.forEach { row ->
                val isMaturity = row.no == n
                // The maturity row adds its own principal, interest and deposit to loanDue, so it gets 0 here.
                LoanProductFormSummaryContent(
                    isMaturity, currencyFormat, row.opening, row.no, row.totalWeekly,
                    currencyFormat.format(row.principal), manualPrincipals, currencyFormat.format(row.interest),
                    manualInterests, if (isMaturity) 0.0 else row.loanDue, sd, n, row.closing
                )
            }
            // Sums the true loanDue of every row, the maturity row included; in the example above
            // this is 10000 + 1000 = 11000.
            val repayments = rows.sumOf { it.loanDue }
            // Total incoming with the processing fee added: 11000 + 200 = 11200.
            TotalIncomingContent(currencyFormat, repayments + procFee, n).Content()
            // Amount paid out: the principal less fee and insurance, e.g. 10000 - 200 - 500 =
            // 9300.
            NetDisbursedRow(currencyFormat, amount - procFee - insuranceAmt, procFee, insuranceAmt).Content()
            // Average weekly instalment, then the same plus the deposit: 11000 / 4 = 2750, and
            // 2750 + 100 = 2850. n is positive here because rows is non-empty.
            WeeklyCollectionSummary(repayments / n, sd, repayments / n + sd)
        }
    }
}

/** A product's terms and the schedule saved with it. */
@Composable
internal fun ProductDetailDialog(product: LoanProduct, currencyFormat: DecimalFormat, onDismiss: () -> Unit) {
    // Parsed once per product. A missing schedule and JSON that Gson cannot read both give an
    // empty list, so the dialog still shows the terms.
    val schedule = remember(product) {
        product.installmentSchedule?.let { runCatching { Gson().fromJson(it, Array<ProductScheduleRow>::class.java).toList() }.getOrNull() }
            .orEmpty()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(product.name ?: "Product ${product.id}") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Missing numbers display as 0 rather than blank.
                DetailLine("Amount", "₹${currencyFormat.format(product.amount ?: 0.0)}")
                // The frequency shows WEEKLY when the product has none.
                DetailLine("Instalments", "${product.installmentCount ?: 0} (${product.repaymentFrequency ?: "WEEKLY"})")
                DetailLine("Interest / Service Charge", "${product.interestOrServiceCharge ?: 0.0}%")
                DetailLine("Processing Fee", "${product.processingFeePercent ?: 0.0}%")
                DetailLine("Savings Deposit", "₹${currencyFormat.format(product.savingsDepositAmount ?: 0.0)}")
                DetailLine("Insurance", "₹${currencyFormat.format(product.insuranceAmount ?: 0.0)}")
                DetailLine("Pre-Closure Amount", "₹${currencyFormat.format(product.preClosureChargeAmount ?: 0.0)}")
                DetailLine("Status", product.status)
                // Here the maturity row is simply the last one, since no instalment count is
                // compared as in the form.
                schedule.forEachIndexed { index, row ->
                    val isMaturity = index == schedule.lastIndex
                    Row(Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The maturity badge is navy and the others are light blue.
                        Surface(shape = RoundedCornerShape(4.dp), color = if (isMaturity) Navy else Color(0xFFDBE1FF)) {
                            InstallmentNumberLabel(index, isMaturity)
                        }
                        // Each line reads principal + interest = loanDue, all rounded by the
                        // whole-number format.
                        Text(
                            "₹${currencyFormat.format(row.principal)} + ₹${currencyFormat.format(row.interest)} = ₹${currencyFormat.format(row.loanDue)}",
                            color = TextPrimary, fontSize = 12.sp
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
