/*
 * Implements a no-argument function that moves five pending filter states (branch id, category,
 * status, search query and minimum amount) into their applied counterparts. It reads each temp
 * state through a getter and writes it through a setter, one pair per filter.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

// Copies the pending filter values into the applied ones
internal class ApplyExpenseFilters(private val tempBranchId: MutableState<Long?>, private val appliedBranchId: MutableState<Long?>, private val tempCategory: MutableState<String>, private val appliedCategory: MutableState<String>, private val tempStatus: MutableState<String>, private val appliedStatus: MutableState<String>, private val tempSearchQuery: MutableState<String>, private val appliedSearchQuery: MutableState<String>, private val tempMinAmount: MutableState<String>, private val appliedMinAmount: MutableState<String>) : () -> Unit {
    /**
     * Values are copied as they stand, so a null branch id or empty strings carry over to the
     * applied state unchanged.
     */
    override operator fun invoke() {
        setAppliedBranchId(appliedBranchId, getTempBranchId(tempBranchId))
        setAppliedCategory(appliedCategory, getTempCategory(tempCategory))
        setAppliedStatus(appliedStatus, getTempStatus(tempStatus))
        setAppliedSearchQuery(appliedSearchQuery, getTempSearchQuery(tempSearchQuery))
        setAppliedMinAmount(appliedMinAmount, getTempMinAmount(tempMinAmount))
    }
}
