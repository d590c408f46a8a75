/*
 * Renders the nominee's Tamil Nadu smart ration card step of an enrollment wizard as a Compose
 * card whose state lives entirely in MutableState holders passed in by the caller. A "Same as
 * above" toggle either copies the applicant's card number and front and back image URIs into the
 * nominee states or clears them. The toggle also decides what is shown: the Mandatory badge, a
 * confirmation row, or the number field with two image pickers. The pickers receive no results
 * themselves; before launching the shared launchers they record a field key in
 * currentDocTargetState and, for the camera, a fresh temp URI in pendingCameraUriState.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.DualAttachmentPicker
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.util.FileUtils

/**
 * Holds no state of its own: each MutableState belongs to the caller, so writes made here are seen
 * by any other code holding the same instances, and reads inside invoke make the card recompose
 * when those values change.
 */
internal class EnrollmentWizardCardContent(
    private val nomineeSmartCardSameAsAboveState: MutableState<Boolean>,
    private val nomineeSmartCardNumberState: MutableState<String>,
    private val smartCardNumberState: MutableState<String>,
    private val nomineeSmartCardFrontUriState: MutableState<Uri?>,
    private val smartCardFrontUriState: MutableState<Uri?>,
    private val nomineeSmartCardBackUriState: MutableState<Uri?>,
    private val smartCardBackUriState: MutableState<Uri?>,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val currentDocTargetState: MutableState<String>,
    private val pendingCameraUriState: MutableState<Uri?>,
    private val fileLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    /**
     * Operator invoke lets the caller render the card with instance(scope) syntax, as if it were a
     * composable function.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(14.dp)) {
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
          ) {
            // weight(1f) comes from the enclosing Row's scope and gives the titles all the width
            // the badge leaves, so with SpaceBetween the badge sits at the right edge and long
            // titles wrap instead of pushing it out.
            Column(modifier = Modifier.weight(1f)) {
              Text("Tamil Nadu Smart Ration Card", style = MaterialTheme.typography.titleMedium, color = navy, fontWeight = FontWeight.Bold)
              Text("Capture number and front & back images", fontSize = 11.5.sp, color = Color.Gray)
            }
      
            // The Mandatory badge appears only while the nominee uses a separate card; once
            // ticked, the copied applicant values stand in for it.
            if (!nomineeSmartCardSameAsAboveState.value) {
              Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFFEE2E2),
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFECACA))
              ) {
                Text(
                  text = "Mandatory",
                  color = Color(0xFFB07000),
                  fontSize = 10.sp,
                  fontWeight = FontWeight.Bold,
                  modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                )
              }
            }
          }
      
          Spacer(modifier = Modifier.height(10.dp))
      
          Surface(
            modifier = Modifier
              .fillMaxWidth()
              .clickable {
                // Toggling copies the applicant's card details into the nominee fields, or clears them
                nomineeSmartCardSameAsAboveState.value = !nomineeSmartCardSameAsAboveState.value
                // The flag has already been flipped, so true here means the user has just ticked
                // the box. The copy is a one-time snapshot: this code does not push later changes
                // to the applicant's number or images into the nominee states.
                if (nomineeSmartCardSameAsAboveState.value) {
                  nomineeSmartCardNumberState.value = smartCardNumberState.value
                  nomineeSmartCardFrontUriState.value = smartCardFrontUriState.value
                  nomineeSmartCardBackUriState.value = smartCardBackUriState.value
                } else {
                  // Unticking resets to an empty number and no images, so nominee fields never
                  // keep copied applicant data and the user must supply fresh values.
                  nomineeSmartCardNumberState.value = ""
                  nomineeSmartCardFrontUriState.value = null
                  nomineeSmartCardBackUriState.value = null
                }
              },
            shape = RoundedCornerShape(8.dp),
            color = if (nomineeSmartCardSameAsAboveState.value) Color(0xFFEFF6FF) else Color.White,
            border = androidx.compose.foundation.BorderStroke(
              1.dp,
              if (nomineeSmartCardSameAsAboveState.value) Color(0xFFBFDBFE) else Color(0xFFE2E8F0)
            )
          ) {
            Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
              // A hand-drawn checkbox: filled blue with a tick when set, and transparent with a
              // grey border when not.
              Surface(
                shape = RoundedCornerShape(4.dp),
                color = if (nomineeSmartCardSameAsAboveState.value) Color(0xFF3B82F6) else Color.Transparent,
                border = androidx.compose.foundation.BorderStroke(1.5.dp, if (nomineeSmartCardSameAsAboveState.value) Color(0xFF3B82F6) else Color(0xFFC0C0C0))
              ) {
                // The 18 dp spacer gives the empty box a fixed size, so the box does not shrink
                // away when the tick is absent.
                if (nomineeSmartCardSameAsAboveState.value) Text("✓", color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(2.dp))
                else Spacer(modifier = Modifier.size(18.dp))
              }
              Spacer(modifier = Modifier.width(10.dp))
              Text("Same as above", fontSize = 12.5.sp, color = if (nomineeSmartCardSameAsAboveState.value) Color(0xFF1D4ED8) else Color(0xFF444444))
            }
          }
      
          Spacer(modifier = Modifier.height(10.dp))
      
          // While the box is ticked, the number field and pickers are left out of the composition
          // entirely, so the nominee values can only come from the copy made on toggle.
          if (nomineeSmartCardSameAsAboveState.value) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFF0FDF4), border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFBBF7D0))) {
              Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("✓", color = Color(0xFF2E8B57), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(8.dp))
                Text("Using same ration card as Self", fontSize = 12.sp, color = Color(0xFF166534))
              }
            }
          } else {
            // Every keystroke is stored as typed; no length or digit check is applied here.
            OutlinedTextField(
              value = nomineeSmartCardNumberState.value,
              onValueChange = { nomineeSmartCardNumberState.value = it },
              modifier = Modifier.fillMaxWidth(),
              label = { Text("Nominee Smart Card Number") }
            )
      
            Spacer(modifier = Modifier.height(10.dp))
      
            DualAttachmentPicker(
              label = "Nominee Smart Card (Front Side)",
              uri = nomineeSmartCardFrontUriState.value,
              onCameraClick = {
                val keyUri = FileUtils.createTempImageUri(context)
                pendingCameraUriState.value = keyUri
                currentDocTargetState.value = "nomineeSmartCardFrontUri"
                cameraLauncher.launch(keyUri)
              },
              onFileClick = {
                currentDocTargetState.value = "nomineeSmartCardFrontUri"
                fileLauncher.launch("image/*")
              }
            )
      
            Spacer(modifier = Modifier.height(10.dp))
      
            // Follows the same flow as the front picker and differs only in its label, the URI it
            // shows and its target key, nomineeSmartCardBackUri. The two pickers' keys must stay
            // distinct.
            DualAttachmentPicker(
              label = "Nominee Smart Card (Back Side)",
              uri = nomineeSmartCardBackUriState.value,
              onCameraClick = {
                val keyUri = FileUtils.createTempImageUri(context)
                pendingCameraUriState.value = keyUri
                currentDocTargetState.value = "nomineeSmartCardBackUri"
                cameraLauncher.launch(keyUri)
              },
              onFileClick = {
                currentDocTargetState.value = "nomineeSmartCardBackUri"
                fileLauncher.launch("image/*")
              }
            )
          }
        }
    }
}
