package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

// Receiver forms of the expense filter state accessors, as the filter pieces call them
// (tempBranchId.setTempBranchId(null)). The plain forms are in ExpensesScreen.kt.

internal fun MutableState<Long?>.getTempBranchId(): Long? = value
internal fun MutableState<Long?>.setTempBranchId(id: Long?) { value = id }
internal fun MutableState<Boolean>.setBranchDropdownExpanded(expanded: Boolean) { value = expanded }
internal fun MutableState<List<Branch>>.getBranches(): List<Branch> = value
internal fun MutableState<String>.setTempCategory(category: String) { value = category }
internal fun MutableState<String>.setTempStatus(status: String) { value = status }
internal fun MutableState<String>.setTempSearchQuery(query: String) { value = query }
internal fun MutableState<String>.setTempMinAmount(amount: String) { value = amount }
internal fun MutableState<Long?>.setAppliedBranchId(id: Long?) { value = id }
internal fun MutableState<String>.setAppliedCategory(category: String) { value = category }
internal fun MutableState<String>.setAppliedStatus(status: String) { value = status }
internal fun MutableState<String>.setAppliedSearchQuery(query: String) { value = query }
internal fun MutableState<String>.setAppliedMinAmount(amount: String) { value = amount }
