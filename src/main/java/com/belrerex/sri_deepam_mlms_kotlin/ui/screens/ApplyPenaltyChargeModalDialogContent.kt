/*
 * Renders the body of a dialog that records a penalty charge against an overdue account, as an
 * object that the dialog host invokes like a composable lambda. The caller owns every form value
 * as a MutableState holder, so values survive recomposition and the caller can read or reset them;
 * only the charge-type menu's open flag is local. Each input writes back through a small callback
 * object. The submit button passes every holder to SubmitPenaltyChargeAction, which is the only
 * place this content hands onSubmit to.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyChargeRequest
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DueRedLight
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

internal class ApplyPenaltyChargeModalDialogContent(
    private val onDismiss: () -> Unit,
    private val dirty: Int,
    private val formError: MutableState<String?>,
    private val dropdownOptions: List<DropdownOverdueOption>,
    private val selectedOption: MutableState<DropdownOverdueOption?>,
    private val chargeTypes: List<Pair<String, String>>,
    private val chargeType: MutableState<String>,
    private val penaltyAmountStr: MutableState<String>,
    private val isCollected: MutableState<Boolean>,
    private val onSubmit: (PenaltyChargeRequest) -> Unit,
) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        // The outer column scrolls so the footer buttons stay reachable when the body is taller
        // than the dialog's space, for example with the on-screen keyboard open.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {

            // ── Header ────────────────────────────────────────────────────────────────
            Surface(modifier = Modifier.fillMaxWidth(), color = BrandNavy) {
                DialogHeaderContent(onDismiss, dirty)
            }

            // ── Body ──────────────────────────────────────────────────────────────────
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {

                // Inline error
                val err = formError.value
                // A null formError shows no banner at all; any non-null message shows the red
                // bordered box above the inputs.
                if (err != null) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = DueRedLight,
                        border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                    ) { ResolveFollowUpError(err) }
                }

                // Overdue account dropdown
                Column {
                    Text("SELECT OVERDUE ACCOUNT *", color = Color(0xFF334155), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    // Before an account is chosen, option is null, so the safe call gives a null
                    // memberId and the dropdown receives null as selectedMemberId.
                    val option = selectedOption.value
                    val integer = option?.memberId
                    // onSelect is remembered with selectedOption as its key, so one
                    // SelectedOptionCallback is reused across recompositions and is rebuilt only
                    // if the caller passes a different holder; the other remembered callbacks
                    // below follow the same pattern.
                    ActiveOverdueLoanDropdown(
                        options = dropdownOptions,
                        selectedMemberId = integer,
                        onSelect = remember(selectedOption) { SelectedOptionCallback(selectedOption) }
                    )
                }

                // Charge type dropdown
                Column {
                    Text("CHARGE TYPE *", color = Color(0xFF334155), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    // This open flag is the only state created here; it is remembered at this call
                    // position, so it starts closed whenever the content enters composition and
                    // the caller never sees it.
                    val chargeTypeMenuExpanded = remember { mutableStateOf(false) }
                    // The Box holds both the clickable field and the DropdownMenu, so the menu is
                    // positioned relative to the field.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Surface(
                            modifier = Modifier.fillMaxWidth().clickable(
                                onClick = remember(chargeTypeMenuExpanded) { OpenChargeTypeMenu(chargeTypeMenuExpanded) }
                            ),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFF8FAFC),
                            border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
                        ) { ChargeTypeLabelContent(chargeTypes, chargeType) }
                        // The field label and the menu items both read chargeTypes and chargeType,
                        // so they show the same entries; the items also get the open flag.
                        DropdownMenu(
                            expanded = chargeTypeMenuExpanded.value,
                            onDismissRequest = remember(chargeTypeMenuExpanded) { DropdownCollapse(chargeTypeMenuExpanded) },
                            modifier = Modifier.fillMaxWidth(0.9f).background(Color.White),
                        ) { ChargeTypeMenuItems(chargeTypes, chargeType, chargeTypeMenuExpanded) }
                    }
                }

                // Amount field
                Column {
                    Text("PENALTY AMOUNT (₹) *", color = Color(0xFF334155), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    // The amount is kept as the raw typed text; this content does no parsing, and
                    // the text holder itself is what the submit action receives.
                    val s = penaltyAmountStr.value
                    // KeyboardType.Number only asks for a numeric keyboard; it does not stop other
                    // characters, such as pasted text, from reaching PenaltyAmountChangeCallback.
                    val options = KeyboardOptions(keyboardType = KeyboardType.Number)
                    OutlinedTextField(
                        value = s,
                        onValueChange = remember(penaltyAmountStr) { PenaltyAmountChangeCallback(penaltyAmountStr) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("Enter amount") },
                        keyboardOptions = options,
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color(0xFFF8FAFC), focusedBorderColor = BrandNavy, unfocusedBorderColor = Color(0xFFCBD5E1)),
                    )
                }

                // Collect Upfront toggle
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text("Mark as Collected", color = SlateTextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        Text("Enable if fine was paid upfront during visit", color = SlateTextSecondary, fontSize = 11.sp)
                    }
                    // The switch writes through CollectedChangeCallback; the label column beside
                    // it has no click handler, so only the switch toggles the value.
                    Switch(
                        checked = isCollected.value,
                        onCheckedChange = remember(isCollected) { CollectedChangeCallback(isCollected) },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = Color(0xFF10B981)),
                    )
                }

                // Footer buttons
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Cancel calls the same onDismiss the header gets and touches no holder, so
                    // entered values stay in the caller's state.
                    TextButton(
                        onClick = onDismiss,
                    ) {
                        Text("Cancel", color = SlateTextSecondary, fontSize = 13.sp)
                    }
                    Spacer(Modifier.width(10.dp))
                    Button(
                        onClick = remember(selectedOption, formError, penaltyAmountStr, onSubmit, chargeType, isCollected) {
                            SubmitPenaltyChargeAction(onSubmit, selectedOption, formError, penaltyAmountStr, chargeType, isCollected)
                        },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BrandNavy),
                        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 11.dp),
                    ) {
                        // The warning icon has a null content description, so screen readers
                        // announce only the "Record Penalty" text.
                        Icon(Icons.Default.Warning, null, modifier = Modifier.size(14.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Record Penalty", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
