/*
 * Draws the body of a new-loan application form: dropdowns for branch, centre, group, member and
 * loan product, a financial summary card, and a purpose text field. It keeps no state of its own.
 * Every selection, dialog flag and dialog input lives in a MutableState that the caller passes in,
 * and each callback writes straight into one of those states. The centre, group and member
 * dropdowns are each enabled only once the previous level has a selected id, so the user fills
 * them in the order branch, centre, group, member. Two sentinel option ids do not become
 * selections. They reset the matching dialog's inputs and set its show flag, and no dialog is
 * drawn in this function.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct

/**
 * The option lists arrive already built, so this function only shows them; any sentinel entries
 * such as -1 and -2 must already be inside centreOptions and groupOptions for the add actions
 * below to be reachable. Because the receiver is ColumnScope, the caller must place this inside a
 * Column.
 */
@Composable
internal fun ColumnScope.NewLoanApplicationColumnContent(
    branchOptions: List<DropdownOption>,
    selectedBranchIdState: MutableState<Int?>,
    branchLocked: Boolean,
    centreOptions: List<DropdownOption>,
    newCentreNameState: MutableState<String>,
    newCentreCollectionDayState: MutableState<String>,
    newCentreTimeStrState: MutableState<String>,
    newCentreCapacityState: MutableState<String>,
    newCentreMaxGroupsState: MutableState<String>,
    createCentreErrorState: MutableState<String>,
    showCreateCentreDialogState: MutableState<Boolean>,
    selectedCentreIdState: MutableState<Int?>,
    groupOptions: List<DropdownOption>,
    groupsState: MutableState<List<Group>>,
    newGroupNumberStrState: MutableState<String>,
    createGroupErrorState: MutableState<String>,
    showCreateGroupDialogState: MutableState<Boolean>,
    selectedGroupIdState: MutableState<Int?>,
    memberOptions: List<DropdownOption>,
    selectedMemberIdState: MutableState<Int?>,
    productOptions: List<DropdownOption>,
    selectedLoanProductIdState: MutableState<Int?>,
    purposeState: MutableState<String>,
    selectedProduct: LoanProduct?
) {
    // The 20dp padding applies to the whole form, so every field below shares the same inset.
    Column(modifier = Modifier.padding(20.dp)) {
                        // Branch Selection
                        Text("Branch *", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // The branch list has no add option, so no branch can be created from this
                        // dropdown.
                        val onBranchSelected = remember(selectedBranchIdState) {
                            // The lambda is remembered with the state object as its key, so the
                            // same callback instance is kept across recompositions unless the
                            // caller passes a different MutableState.
                            onBranchSelected@ { id: Int ->
                                selectedBranchIdState.value = id
                            }
                        }
                        // When branchLocked is true, enabled is passed as false, but the current
                        // selectedBranchIdState value is still shown as the selection.
                        DropdownSelection(
                            options = branchOptions,
                            selectedId = selectedBranchIdState.value,
                            placeholder = "Select branch",
                            enabled = !branchLocked,
                            onOptionSelected = onBranchSelected
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Centre Selection
                        Text("Centre *", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // The keys are the state holders, not their values, so typing into a
                        // new-centre field does not rebuild this callback. It writes through the
                        // holders whenever it runs.
                        val onCentreSelected = remember(
                            newCentreNameState, newCentreCollectionDayState, newCentreTimeStrState,
                            newCentreCapacityState, newCentreMaxGroupsState, createCentreErrorState,
                            showCreateCentreDialogState, selectedCentreIdState
                        ) {
                            // A selected id is anything other than -1. It is stored as is, with no
                            // check against centreOptions.
                            onCentreSelected@ { id: Int ->
                                when (id) {
                                    // Every new-centre field and the previous error are cleared
                                    // before the dialog opens, so values from an earlier attempt
                                    // are never shown again.
                                    // -1 is the screen's "+ Add Centre" option.
                                    -1 -> {
                                        newCentreNameState.value = ""
                                        newCentreCollectionDayState.value = ""
                                        newCentreTimeStrState.value = ""
                                        newCentreCapacityState.value = ""
                                        newCentreMaxGroupsState.value = ""
                                        createCentreErrorState.value = ""
                                        // The show flag is set last, after all the inputs are
                                        // cleared.
                                        showCreateCentreDialogState.value = true
                                    }
                                    else -> {
                                        // Only this branch changes the centre selection. Picking
                                        // "+ Add Centre" leaves the previously selected centre in
                                        // place.
                                        selectedCentreIdState.value = id
                                    }
                                }
                            }
                        }
                        // The centre dropdown stays disabled until selectedBranchIdState holds a
                        // non-null id. Clearing the branch back to null disables it again.
                        DropdownSelection(
                            options = centreOptions,
                            selectedId = selectedCentreIdState.value,
                            placeholder = "Select centre",
                            enabled = selectedBranchIdState.value != null,
                            onOptionSelected = onCentreSelected
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Group Selection
                        Text("Group *", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // groupsState is a key because the add-group branch reads its list; the
                        // list is read when the option is picked, not when the lambda is built.
                        val onGroupSelected = remember(
                            groupsState, newGroupNumberStrState, createGroupErrorState,
                            showCreateGroupDialogState, selectedGroupIdState
                        ) {
                            onGroupSelected@ { id: Int ->
                                when (id) {
                                    // -2 is the screen's "+ Add Group" option.
                                    -2 -> {
                                        // The suggested group number is one above the highest
                                        // existing number, and a null groupNumber counts as 0.
                                        // Example: numbers 1, 3 and null give max 3, so the
                                        // suggestion is 4. An empty list makes maxOfOrNull return
                                        // null, which falls back to 0 and gives 1.
                                        val nextNum = (groupsState.value.maxOfOrNull { it.groupNumber ?: 0 } ?: 0) + 1
                                        // Unlike the centre dialog, this prefills the number field
                                        // instead of clearing it, and no other group input is
                                        // reset here.
                                        newGroupNumberStrState.value = nextNum.toString()
                                        createGroupErrorState.value = ""
                                        showCreateGroupDialogState.value = true
                                    }
                                    else -> {
                                        selectedGroupIdState.value = id
                                    }
                                }
                            }
                        }
                        // The group dropdown is enabled only when a centre id is selected. Picking
                        // "+ Add Centre" does not set one.
                        DropdownSelection(
                            options = groupOptions,
                            selectedId = selectedGroupIdState.value,
                            placeholder = "Select group",
                            enabled = selectedCentreIdState.value != null,
                            onOptionSelected = onGroupSelected
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Member Selection
                        Text("Member *", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // As with branches, the member list has no add option.
                        val onMemberSelected = remember(selectedMemberIdState) {
                            // The id is written straight into selectedMemberIdState, with no
                            // sentinel case.
                            onMemberSelected@ { id: Int ->
                                selectedMemberIdState.value = id
                            }
                        }
                        // The member dropdown depends only on the group selection and does not
                        // check the branch or centre states directly.
                        DropdownSelection(
                            options = memberOptions,
                            selectedId = selectedMemberIdState.value,
                            placeholder = "Select member",
                            enabled = selectedGroupIdState.value != null,
                            onOptionSelected = onMemberSelected
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Loan Product Selection
                        Text("Loan Product", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // The product callback only records the id. The matching LoanProduct
                        // object comes in separately as selectedProduct, so the caller keeps the
                        // two in step.
                        val onProductSelected = remember(selectedLoanProductIdState) {
                            onProductSelected@ { id: Int ->
                                selectedLoanProductIdState.value = id
                            }
                        }
                        // No enabled argument is passed, so this dropdown does not depend on the
                        // branch, centre, group or member selections.
                        DropdownSelection(
                            options = productOptions,
                            selectedId = selectedLoanProductIdState.value,
                            placeholder = "Select product",
                            onOptionSelected = onProductSelected
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Loan Financial Summary
                        Text("Loan Financial Summary", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // The card is always drawn, even before a product is chosen.
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                        ) {
                            // selectedProduct is passed through unchanged and may be null.
                            LoanSummaryContent(product = selectedProduct)
                        }
                        // This note is fixed text and appears whether or not a product is
                        // selected.
                        Text(
                            "Processing fee is deducted from the disbursed amount per loan product policy.",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.Gray
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Purpose
                        Text("Purpose *", style = MaterialTheme.typography.labelLarge, color = Color.DarkGray)
                        // Reading the value during composition subscribes this function to
                        // purposeState, so each keystroke recomposes it and the field shows the
                        // new text.
                        val purposeText = purposeState.value
                        // The callback is remembered on the state holder, so OutlinedTextField
                        // receives the same onValueChange between keystrokes.
                        val onPurposeChanged = remember(purposeState) {
                            onPurposeChanged@ { text: String ->
                                purposeState.value = text
                            }
                        }
                        // The text is stored exactly as typed, with no trimming or length limit,
                        // and the height is fixed at 90dp.
                        OutlinedTextField(
                            value = purposeText,
                            onValueChange = onPurposeChanged,
                            modifier = Modifier.fillMaxWidth().height(90.dp),
                            placeholder = { Text("Enter the purpose of the loan") }
                        )
                    }
}
