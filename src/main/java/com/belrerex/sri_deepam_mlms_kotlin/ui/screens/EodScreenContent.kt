/*
 * Shows the confirmation panel for closing a business day and runs the close request once the user
 * confirms. The caller owns every MutableState passed in, and this composable reads and writes
 * them directly. That way the dialog's visibility, the remarks, the loading and submitting flags,
 * the branch list, the summary and the error text are shared with the enclosing screen. On
 * confirm, a coroutine in the supplied scope logs the attempt and calls EodManager.closeDay. On
 * success it reloads the branches and then the day's summary, one after the other, before clearing
 * the loading flag.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun EodScreenContent(
    closeRemarks: MutableState<String>,
    showCloseConfirmDialog: MutableState<Boolean>,
    isSubmittingClose: MutableState<Boolean>,
    userBranchId: Long?,
    scope: CoroutineScope,
    selectedBranchId: MutableState<Long?>,
    apiService: ApiService,
    context: Context,
    selectedDate: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    branches: MutableState<List<Branch>>,
    summary: MutableState<EodSummaryResponse?>,
) {
    Column(
        modifier = Modifier
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {

        Text(
            text = "Finalize EOD Closure",
            color = navy,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        Text(
            text = "Are you sure you want to close this business day? Once closed, today's vault balances and collections will be archived and locked.",
            color = Color(0xFF475569),
            fontSize = 12.5.sp,
        )

        // The remarks are cleared only after a successful close, so a failed attempt keeps the
        // typed text for a retry.
        OutlinedTextField(
            value = closeRemarks.value,
            onValueChange = { closeRemarks.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Enter any reconciliation or closure remarks (optional)...") },
            shape = RoundedCornerShape(8.dp),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Cancel only hides the dialog; the remarks stay in closeRemarks and no request is
            // sent.
            OutlinedButton(
                onClick = { showCloseConfirmDialog.value = false },
                shape = RoundedCornerShape(8.dp),
            ) {
                Text("Cancel")
            }

            Spacer(Modifier.width(8.dp))

            Button(
                onClick = {
                    scope.launch {
                        // Raising this flag first disables the confirm button and swaps in the
                        // spinner for the whole request, because enabled is tied to the negation
                        // of this flag.
                        isSubmittingClose.value = true
                        // The user's own branch wins over the picker: with userBranchId 5 and
                        // selectedBranchId 9 the request uses 5, and the selected branch is used
                        // only when userBranchId is null. If both are null, null is passed on.
                        val reqBranchId = if (userBranchId != null) userBranchId else selectedBranchId.value
                        // This is logged before closeDay runs, so a close attempt is recorded even
                        // when it later fails.
                        ActivityLogger.log(apiService, context, LogTypes.EOD_INITIATE, "EOD", "EOD", "Manual close request for date: ${selectedDate.value}")
                        when (val it = EodManager.closeDay(apiService, reqBranchId, selectedDate.value, closeRemarks.value)) {
                            is ApiState.Success -> {
                                Toast.makeText(context, "EOD Closed Successfully!", Toast.LENGTH_SHORT).show()
                                showCloseConfirmDialog.value = false
                                closeRemarks.value = ""
                                // The loading flag covers both reloads below and is lowered only
                                // after the summary call returns.
                                isLoading.value = true
                                
                                // A failed branch reload is ignored, and the previous branch list
                                // stays in place.
                                when (val bappsState = BranchRepository.load(apiService, reqBranchId)) {
                                    is ApiState.Success -> {
                                        branches.value = bappsState.data
                                    }
                                    else -> {}
                                }
                                
                                // The summary is fetched again for the same date that was just
                                // closed. Success clears any old error, failure shows its message,
                                // and any other state leaves both summary and error unchanged.
                                when (val sappsState = EodManager.summary(apiService, reqBranchId, selectedDate.value)) {
                                    is ApiState.Success -> {
                                        summary.value = sappsState.data
                                        errorMessage.value = ""
                                    }
                                    is ApiState.Failure -> {
                                        errorMessage.value = sappsState.message
                                    }
                                    else -> {}
                                }
                                isLoading.value = false
                            }
                            is ApiState.Failure -> {
                                // On failure the dialog stays open and the remarks are kept. The
                                // error is logged and then shown as a toast.
                                ActivityLogger.log(apiService, context, LogTypes.EOD_ERROR, "EOD", "EOD", "EOD close request failed: ${it.message}")
                                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                            }
                            else -> {}
                        }
                        // This is reached after every ApiState outcome of closeDay, which
                        // re-enables the button.
                        isSubmittingClose.value = false
                    }
                },
                enabled = !isSubmittingClose.value,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF059669)
                ),
            ) {
                // While a close is in flight, a small white spinner sits to the left of the label.
                if (isSubmittingClose.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(6.dp))
                }
                Text("Confirm & Close")
            }
        }
    }
}
