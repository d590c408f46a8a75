/*
 * Draws the gift-fund part of a card. A checkbox row switches the collectGift flag, and only while
 * that flag is true does it show an amount field, a purpose field, a row of quick-pick chips under
 * each field and an optional note about the credit. All editable values live in MutableState
 * objects passed in by the caller, so each tap or keystroke writes straight into them and the
 * caller can read the result. The credit note is driven by currentGiftAmt, a plain value given at
 * construction, not by the text typed here.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/**
 * Holds references to the caller's state rather than copies, so edits made here show up wherever
 * those same MutableState objects are read. currentGiftAmt is a plain Double, so the credit note
 * only changes when the caller builds this class again with a new value.
 */
internal class GiftFieldsColumnContent(
    private val collectGift: MutableState<Boolean>,
    private val currentGiftAmt: Double?,
    private val giftAmountText: MutableState<String>,
    private val giftPurposeText: MutableState<String>
) {
    /**
     * The operator form lets a caller render the section with instance(scope), as if it were a
     * composable function; reading each .value during composition makes that part recompose when
     * the value changes.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // ── Toggle Checkbox ──────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { collectGift.value = !collectGift.value },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The box sets the flag to the checked value, while the row's clickable flips it,
                // so a tap on the box or on the label text both toggle the same state.
                Checkbox(
                    checked = collectGift.value,
                    onCheckedChange = { collectGift.value = it },
                    colors = CheckboxDefaults.colors(checkedColor = Color(0xFF2563EB))
                )
                Spacer(modifier = Modifier.width(6.dp))
                // weight(1f) gives the text column all width left after the checkbox and spacer,
                // so the long description wraps instead of pushing the row wider.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top)
                 {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    )


                    {
                        Text(
                            "Collect Gift Fund",
                            fontSize = 13.5.sp,
                            fontWeight = FontWeight.Bold,
                            color = navy
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Surface(
                            color = Color(0xFFEFF6FF),
                            shape = RoundedCornerShape(4.dp)
                        ) {
                        }
                    }
                    // This helper text is shown whether or not collectGift is set, so the purpose
                    // of the option is visible before it is turned on.
                    Text(
                        "Collected during loan disbursement for function / festival gifts. Credited to branch fund balance.",
                        fontSize = 11.5.sp,
                        color = Color.Gray,
                        lineHeight = 15.sp
                    )
                }
            }

            // The fields below leave the composition when the flag turns false, but giftAmountText
            // and giftPurposeText are not cleared, so earlier entries reappear when the box is
            // checked again.
            if (collectGift.value) {
                Divider(color = Color(0xFFE2E8F0), thickness = 1.dp)

                // Gift Amount
                Column(horizontalAlignment = Alignment.Start,verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        "Gift Amount (₹) *",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = navy
                    )
                    // No filtering is applied, so any typed text, including letters or an empty
                    // string, is stored in giftAmountText exactly as entered.
                    OutlinedTextField(
                        value = giftAmountText.value,
                        onValueChange = { giftAmountText.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        placeholder = {
                        }, colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color(0xFF2563EB),
                            unfocusedBorderColor = Color(0xFFCBD5E1)
                        )
                    )
                    // Quick-pick chips for common amounts; tapping one replaces whatever text is
                    // in the field above.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // A chip counts as selected only by exact string match: typing "500"
                        // lights up the ₹500 chip, while "500.0" or " 500" lights up none, and
                        // tapping ₹1000 writes "1000".
                        listOf(100, 200, 500, 1000).forEach { amt ->
                            val isSelected = giftAmountText.value == amt.toString()
                            // Each chip gets weight(1f), so the four chips share the row width
                            // equally after the three 6dp gaps; colour and border both switch to
                            // blue to mark the selected one.
                            Surface(
                                onClick = { giftAmountText.value = amt.toString() },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(6.dp),
                                color = if (isSelected) Color(0xFF2563EB) else Color(0xFFF1F5F9),
                                border = androidx.compose.foundation.BorderStroke(
                                    1.dp,
                                    if (isSelected) Color(0xFF2563EB) else Color(0xFFCBD5E1)
                                )
                            ) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                     modifier = Modifier.padding(vertical = 6.dp)
                                ) {
                                    // The label adds the rupee sign, but the stored value is the
                                    // bare number string, so the match above compares against
                                    // amt.toString(), not this text.
                                    Text(
                                        "₹$amt",
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = if (isSelected) Color.White else Color(0xFF16A34A)
                                    )
                                }
                            }
                        }
                    }
                }

                // Gift Purpose
                 Column(horizontalAlignment = Alignment.Start,verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        "Gift Purpose / Occasion *",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = navy
                    )
                    // The purpose text is free-form as well; the chips below are shortcuts, not a
                    // limit on what can be entered.
                    OutlinedTextField(
                        value = giftPurposeText.value,
                        onValueChange = { giftPurposeText.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        placeholder = {
                        }, colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color(0xFF2563EB),
                            unfocusedBorderColor = Color(0xFFCBD5E1)
                        )
                    )
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The match is exact and case-sensitive, so typing "festival gift"
                        // highlights no chip, while tapping Festival Gift overwrites the field
                        // with that exact text.
                        listOf("Function Gift", "Festival Gift", "Special Function").forEach { purpose ->
                            val isSelected = giftPurposeText.value == purpose
                            // Same chip layout as the amounts: three equal-width chips, with the
                            // selected one filled blue and its label turned white.
                            Surface(
                                onClick = { giftPurposeText.value = purpose },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(6.dp),
                                color = if (isSelected) Color(0xFF2563EB) else Color(0xFFF1F5F9),
                                border = androidx.compose.foundation.BorderStroke(
                                    1.dp,
                                    if (isSelected) Color(0xFF2563EB) else Color(0xFFCBD5E1)
                                )
                            ) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier.padding(vertical = 6.dp)
                                ) {
                                    Text(
                                        purpose,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isSelected) Color.White else Color(0xFF16A34A)
                                    )
                                }
                            }
                        }
                    }
                }

                // Effect info
                if (currentGiftAmt != null && currentGiftAmt > 0) {
                    // Shown only when the section is on and currentGiftAmt is neither null nor
                    // zero or less; for example 0.0 or null hides this row even if an amount has
                    // been typed.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFDCFCE7), RoundedCornerShape(6.dp))
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The null content description treats the icon as decorative, so screen
                        // readers announce only the text next to it.
                        Icon(
                            Icons.Default.CheckCircle,
                            null,
                            Modifier.size(14.dp),
                            tint = Color(0xFF16A34A)
                        )
                        Spacer(Modifier.width(6.dp))
                        // The amount shown is currentGiftAmt from the constructor, passed through
                        // formatIndianCurrency, not the raw contents of giftAmountText.
                        Text(
                            "${formatIndianCurrency(currentGiftAmt)} will be credited to Branch Fund Balance",
                            fontSize = 11.sp,
                            color = Color(0xFF15803D),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
