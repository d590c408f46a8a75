/*
 * A callback that records the given MasterReportRow as the member whose detail is viewed, storing
 * it through setViewingMemberDetail in the shared nullable state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MasterReportRow

internal class SetViewingMemberDetail : (MasterReportRow) -> Unit {
    override fun invoke(it: MasterReportRow) {
        setViewingMemberDetail(viewingMemberDetail, it)
    }

    private val viewingMemberDetail: MutableState<MasterReportRow?>

    constructor(viewingMemberDetail: MutableState<MasterReportRow?>) {
        this.viewingMemberDetail = viewingMemberDetail
    }

}
