/*
 * Adds the branch's id to the selected division branch ids, reading and writing through the shared
 * getter and setter.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

private class DirectoryBranchSelectAction(
    private val branch: Branch,
    private val selectedDivisionBranchIds: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        val state = selectedDivisionBranchIds
        // Set plus means an id that is already selected leaves the contents unchanged.
        setSelectedDivisionBranchIds(state, getSelectedDivisionBranchIds(state) + branch.id)
    }
}
