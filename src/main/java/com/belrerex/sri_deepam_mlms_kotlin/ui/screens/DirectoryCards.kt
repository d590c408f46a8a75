/*
 * Draws the directory's member, staff and loan product cards, and supplies the small click
 * handlers and chip contents that the directory screens attach to their controls. The three card
 * functions take a Composer and run their body through composeWith, while DirectoryRow, the chip
 * labels and the group status face are ordinary composables. Shared screen state arrives as
 * MutableState objects that the handler classes write directly. Each filter clear resets both the
 * applied value and its pending copy, so the two always match afterwards. dialStaff is the only
 * part that leaves the app, by opening the phone dialer.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SurfaceColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import java.text.DecimalFormat

// The directory's cards and the small pieces its fragment files call.

/**
 * Runs [content] on the composer that a caller in compiled form (the directory's lazy item classes)
 * hands over, the way the compiler's own call of a composable does.
 */
@Suppress("UNCHECKED_CAST")
private fun composeWith(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, 0)

/** Member row: name, code, centre and group, status; "Apply Loan" only while the member is eligible. */
internal fun MemberDirectoryCard(
    member: Member, isEligible: Boolean, onOpenDetails: () -> Unit, onApplyLoan: () -> Unit,
    composer: Composer, changed: Int, default: Int
) = composeWith(composer) {
    // An active or approved member who is not eligible is one with a running loan.
    val hasLoan = !isEligible && (member.status.equals("ACTIVE", true) || member.status.equals("APPROVED", true))
    // The whole row is the details target; the Apply Loan button below has its own click and does
    // not open details.
    DirectoryRow(onOpenDetails) {
        // weight(1f) gives the text column all leftover width, so the optional trailing button
        // keeps its natural size at the row's end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(member.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            // listOfNotNull drops missing parts before joining, so no empty separators appear: a
            // null display code, code "M12", centre "North" and group 3 give "M12 · North · Group
            // 3".
            Text(
                listOfNotNull(member.displayMemberCode ?: member.memberCode, member.centreName, member.groupNumber?.let { "Group $it" })
                    .joinToString(" · "),
                color = TextSecondary, fontSize = 12.sp
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each row always shows the raw member status as a badge; the Active Loan note is
                // only an extra beside it.
                AppStatusBadge(status = member.status)
                // hasLoan needs isEligible false, so this note and the Apply Loan button never
                // show together: status "approved" with isEligible false shows the note, while
                // "PENDING" with isEligible false shows neither.
                if (hasLoan) Text("Active Loan", color = Color(0xFFB45309), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The button is the only route to onApplyLoan; a row whose member is not eligible has no
        // way to start a loan.
        if (isEligible) TextButton(onClick = onApplyLoan) { Text("Apply Loan", color = Navy) }
    }
}

/** Staff row: name, code, designation and branch; edit and call actions. The login shows to admins only. */
internal fun StaffDirectoryCard(
    staff: Staff, isAdminDetail: Boolean, onClick: () -> Unit, onEditClick: () -> Unit, onCall: () -> Unit,
    composer: Composer, changed: Int, default: Int
) = composeWith(composer) {
    // The row itself opens the staff member via onClick; the two icon buttons at the end take
    // their own taps.
    DirectoryRow(onClick) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // The name is always shown; the line below holds whichever of code, designation and
            // branch are present.
            Text(staff.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(
                listOfNotNull(staff.employeeCode, staff.designation, staff.branchName).joinToString(" · "),
                color = TextSecondary, fontSize = 12.sp
            )
            // Non-admin viewers see no login line at all, not even "No login".
            if (isAdminDetail) {
                // A null username reads "No login"; otherwise the role follows in brackets, e.g.
                // "Login: ravi (ADMIN)".
                Text(
                    staff.username?.let { "Login: $it (${staff.role})" } ?: "No login",
                    color = TextSecondary, fontSize = 11.sp
                )
            }
        }
        // Edit and Call are always shown, whatever the viewer's rights; the staff name in each
        // description lets screen readers tell rows apart.
        IconButton(onClick = onEditClick) { Icon(Icons.Default.Edit, contentDescription = "Edit ${staff.name}", tint = Navy) }
        IconButton(onClick = onCall) { Icon(Icons.Default.Call, contentDescription = "Call ${staff.name}", tint = Navy) }
    }
}

/** Product card: the amount header, the terms, its status, and the status toggle for admins. */
internal fun LoanProductDirectoryCard(
    product: LoanProduct, currencyFormat: DecimalFormat, isAdminDetail: Boolean, onClick: () -> Unit,
    onStatusToggle: () -> Unit, composer: Composer, changed: Int, default: Int
) = composeWith(composer) {
    // Only the exact string "INACTIVE" counts as inactive; any other value, lowercase "inactive"
    // included, is treated as active by the label and the toggle icon.
    val isActive = product.status != "INACTIVE"
    // The outer vertical padding comes first, so the gap between cards stays outside the border
    // and the click area; there is no inner padding, so the navy header reaches the border.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .border(1.dp, BorderColor, RoundedCornerShape(12.dp))
            .background(SurfaceColor, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
    ) {
        // Only the top corners are rounded, matching the card's 12dp corners, so the navy band
        // sits flush under the card's top edge.
        Surface(color = Navy, shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)) {
            // LoanProductAmountRow returns a composable that is invoked at once inside the navy
            // band.
            LoanProductAmountRow(currencyFormat, product)()
        }
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A product without a name falls back to its id, e.g. "Product 7".
                Text(product.name ?: "Product ${product.id}", color = TextPrimary, fontWeight = FontWeight.Bold)
                // Missing terms print defaults: cycle null, charge 24.0 and fee null read "Cycle 1
                // · 24.0% charge · 0.0% fee".
                Text(
                    "Cycle ${product.cycleNumber ?: 1} · ${product.interestOrServiceCharge ?: 0.0}% charge · " +
                        "${product.processingFeePercent ?: 0.0}% fee",
                    color = TextSecondary, fontSize = 12.sp
                )
                // Built from the same isActive as the toggle, so the label and the toggle icon
                // always agree.
                ActiveStatusLabel(isActive)()
            }
            // Only admins get the toggle; everyone else can only open the product through the
            // card's click.
            if (isAdminDetail) {
                // This clickable Surface is its own click target inside the clickable card, so a
                // tap on it runs onStatusToggle and not the card's onClick.
                Surface(onClick = onStatusToggle, shape = RoundedCornerShape(6.dp), color = Color(0xFFF1F5F9)) {
                    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Reuses the group toggle's ActivationIcon, built from this product's
                        // isActive.
                        ActivationIcon(isActive)()
                    }
                }
            }
        }
    }
}

/**
 * Shared frame for the member and staff rows; callers pass the row contents as a RowScope lambda
 * so they can use weight.
 */
@Composable
internal fun DirectoryRow(onClick: () -> Unit, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    // Order matters: the outer padding spaces rows apart outside the card, background and border
    // shape it, clickable covers the card, and the final 12dp padding sits inside the click area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(SurfaceColor, RoundedCornerShape(10.dp))
            .border(1.dp, BorderColor, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/** Opens the phone's dialer on the staff member's contact number; without one nothing happens. */
internal fun dialStaff(context: Context, staff: Staff) {
    // A null or blank number returns before any intent is built, so the call action silently does
    // nothing.
    val number = staff.contactNumber?.takeIf { it.isNotBlank() } ?: return
    // ACTION_DIAL only fills in the dialer and places no call; the NEW_TASK flag lets
    // startActivity work from a Context that is not an Activity.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The centre row above a group's detail: clearing the selected group goes back to the centre. */
internal class GroupDetailCentreRowClick(private val selectedGroup: MutableState<Group?>) : () -> Unit {
    /**
     * An object rather than a lambda, so it can be passed wherever a () -> Unit click is expected.
     */
    override fun invoke() {
        // Nulling the shared selection is the whole action; nothing else is reset.
        selectedGroup.value = null
    }
}

// A function handing back the lambda, not a class: Surface calls its content through the function type.
internal fun GroupDetailCentreRowContent(centre: Centre): @Composable () -> Unit = {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The icon is decorative (null description) because the centre text beside it is read out.
        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Navy, modifier = Modifier.size(18.dp))
        // Shows the name with the code in brackets, e.g. "North (C01)".
        Text("${centre.name} (${centre.code})", color = Navy, fontWeight = FontWeight.SemiBold)
    }
}

/** The group status toggle's face: the action's icon and its word. */
@Composable
internal fun GroupActiveContent(isActive: Boolean) {
    // The start padding separates this face from whatever precedes it in the toggle.
    Row(Modifier.padding(start = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // ActivationIcon and GroupStatusLabel each return a composable that is invoked at once,
        // both fed the same flag so icon and word match.
        ActivationIcon(isActive)()
        GroupStatusLabel(isActive)()
    }
}

/**
 * A group marks the one awaiting status confirmation; null clears it.
 */
internal fun setConfirmGroupStatusDialog(state: MutableState<Group?>, value: Group?) {
    state.value = value
}

// --- Members filter chips: each clears its applied and pending value back to the "All …" sentinel ---

internal class ClearCentreFilter(private val applied: MutableState<String>, private val temp: MutableState<String>) : () -> Unit {
    /**
     * Writes both copies, so the filter sheet reopens on the cleared value instead of a stale
     * pending choice.
     */
    override fun invoke() {
        applied.value = "All Centres"
        temp.value = "All Centres"
    }
}

/**
 * Same pattern as the centre clear, for the group filter.
 */
internal class ClearGroupFilter(private val applied: MutableState<String>, private val temp: MutableState<String>) : () -> Unit {
    override fun invoke() {
        applied.value = "All Groups"
        temp.value = "All Groups"
    }
}

/**
 * Same pattern again, for the status filter.
 */
internal class ClearStatusFilter(private val applied: MutableState<String>, private val temp: MutableState<String>) : () -> Unit {
    override fun invoke() {
        applied.value = "All Statuses"
        temp.value = "All Statuses"
    }
}

/**
 * Takes four applied/pending pairs; age has no chip class of its own, so it is reset inline.
 */
internal class ClearAllMemberFilters(
    private val appliedFilterCentre: MutableState<String>,
    private val appliedFilterGroup: MutableState<String>,
    private val appliedFilterStatus: MutableState<String>,
    private val appliedFilterAge: MutableState<String>,
    private val tempFilterCentre: MutableState<String>,
    private val tempFilterGroup: MutableState<String>,
    private val tempFilterStatus: MutableState<String>,
    private val tempFilterAge: MutableState<String>,
) : () -> Unit {
    /**
     * Delegates to the three single clears so their sentinels stay the same, then resets age by
     * hand.
     */
    override fun invoke() {
        ClearCentreFilter(appliedFilterCentre, tempFilterCentre)()
        ClearGroupFilter(appliedFilterGroup, tempFilterGroup)()
        ClearStatusFilter(appliedFilterStatus, tempFilterStatus)()
        // Both age copies are set, keeping applied and pending equal like the other three.
        appliedFilterAge.value = "All Ages"
        tempFilterAge.value = "All Ages"
    }
}

/**
 * The chip shows the applied value, not the pending one, so it reflects the filter actually in
 * force.
 */
@Composable
internal fun CentreFilterChipContent(appliedFilterCentre: MutableState<String>) = FilterChipLabel(appliedFilterCentre.value)

@Composable
internal fun GroupFilterChipContent(appliedFilterGroup: MutableState<String>) = FilterChipLabel(appliedFilterGroup.value)

@Composable
internal fun StatusFilterChipContent(appliedFilterStatus: MutableState<String>) = FilterChipLabel(appliedFilterStatus.value)

/**
 * Shared face of all three chips: the current value followed by a small close icon.
 */
@Composable
private fun FilterChipLabel(value: String) {
    Row(Modifier.padding(horizontal = 10.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(value, color = BrandAccent, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        // The description names the value, e.g. "Clear North", so each chip's icon is announced
        // distinctly.
        Icon(Icons.Default.Close, contentDescription = "Clear $value", tint = BrandAccent, modifier = Modifier.size(12.dp))
    }
}
