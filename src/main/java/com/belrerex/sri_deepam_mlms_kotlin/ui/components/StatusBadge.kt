/*
 * Renders a small pill-shaped badge for a loosely formatted status string. The status is first
 * normalised to upper case. A single when expression then picks a BadgeStyle holding the label and
 * four colours, and that style drives the Surface, the optional dot and the Text that follow.
 * Known statuses are grouped so that several strings share one colour set while keeping their own
 * label, and customLabel replaces only the text, never the colours. Any unrecognised status gets a
 * neutral style with a label built from the status itself.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * State-aware status badge that maps a status string to a consistent
 * label and colour scheme.
 */
@Composable
fun AppStatusBadge(
    status: String?,
    modifier: Modifier = Modifier,
    customLabel: String? = null,
    showDot: Boolean = true,
    fontSize: TextUnit = 9.5.sp
) {
    // A null status is treated as PENDING. Trimming and upper-casing with Locale.ROOT lets inputs
    // such as " approved " or "Kyc_Approved" hit the upper-case branch literals, and it keeps the
    // result the same on any device locale. Any new branch must therefore be written in upper case
    // or it will never match.
    val raw = status?.trim()?.uppercase(Locale.ROOT) ?: "PENDING"
    
    // Extract colors and label based on status type to apply consistent styling
    data class BadgeStyle(
        val label: String,
        val backgroundColor: Color,
        val borderColor: Color,
        val textColor: Color,
        val accentDotColor: Color
    )

    // Branches match exact normalised strings, so underscore and space spellings need separate
    // entries, as with TO_VERIFY and TO VERIFY. In every branch customLabel, when not null, wins
    // over the built-in label. Colour sets are chosen per group, so every status listed in a
    // branch looks identical apart from its text.
    val style = when (raw) {
        // --- APPROVED STATES (Green) ---
        "APPROVED", "KYC_APPROVED" -> BadgeStyle(
            label = customLabel ?: if (raw == "KYC_APPROVED") "KYC Approved" else "Approved",
            backgroundColor = Color(0xFFF0FDF4),
            borderColor = Color(0xFFBBF7D0),
            textColor = Color(0xFF15803D),
            accentDotColor = Color(0xFF22C55E)
        )

        // --- SUCCESS STATES (Emerald) ---
        "ACTIVE", "VERIFIED", "PAID", "SETTLED", "RESOLVED", "COMPLETED", "ENABLED" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "ACTIVE" -> "Active"
                "ENABLED" -> "Enabled"
                "VERIFIED" -> "Verified"
                "RESOLVED" -> "Resolved"
                "COMPLETED" -> "Completed"
                "SETTLED" -> "Settled"
                else -> "Paid"
            },
            backgroundColor = Color(0xFFECFDF5),
            borderColor = Color(0xFFA7F3D0),
            textColor = Color(0xFF047857),
            accentDotColor = Color(0xFF10B981)
        )

        // --- REJECTED STATES (Red) ---
        "KYC_REJECTED", "REJECTED", "CANCELLED", "WRITTEN_OFF" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "KYC_REJECTED" -> "KYC Rejected"
                "CANCELLED" -> "Cancelled"
                "WRITTEN_OFF" -> "Written Off"
                else -> "Rejected"
            },
            backgroundColor = Color(0xFFFEE2E2),
            borderColor = Color(0xFFFCA5A5),
            textColor = Color(0xFF991B1B),
            accentDotColor = Color(0xFFDC2626)
        )

        // --- OVERDUE & DANGER STATES (Red) ---
        "OVERDUE", "DEFAULTED" -> BadgeStyle(
            label = customLabel ?: if (raw == "DEFAULTED") "Defaulted" else "Overdue",
            backgroundColor = Color(0xFFFEF2F2),
            borderColor = Color(0xFFFECACA),
            textColor = Color(0xFFDC2626),
            accentDotColor = Color(0xFFDC2626)
        )

        // --- SCHEDULED / DRAFT / KYC PENDING (Slate) ---
        "PENDING_KYC", "SCHEDULED", "DRAFT" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "PENDING_KYC" -> "KYC Pending"
                "DRAFT" -> "Draft"
                else -> "Scheduled"
            },
            backgroundColor = Color(0xFFF8FAFC),
            borderColor = Color(0xFFE2E8F0),
            textColor = Color(0xFF475569),
            accentDotColor = Color(0xFF94A3B8)
        )

        // --- VERIFICATION / SUBMITTED / REVIEW STATES (Yellow / Amber) ---
        "TO_VERIFY", "SUBMITTED", "TO VERIFY" -> BadgeStyle(
            label = customLabel ?: when {
                // Both TO_VERIFY and TO VERIFY contain VERIFY, so each one gets To Verify. Only
                // SUBMITTED reaches the else case.
                raw.contains("VERIFY") -> "To Verify"
                else -> "Submitted"
            },
            backgroundColor = Color(0xFFFEF3C7),
            borderColor = Color(0xFFFDE68A),
            textColor = Color(0xFFB45309),
            accentDotColor = Color(0xFFD97706)
        )

        // --- APPLIED / IN PROGRESS STATES (Warm Yellow) ---
        "IN_PROGRESS", "KYC_SUBMITTED", "APPLIED", "IN PROGRESS" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "KYC_SUBMITTED" -> "KYC Submitted"
                "APPLIED" -> "Applied"
                else -> "In Progress"
            },
            backgroundColor = Color(0xFFFFFBEB),
            borderColor = Color(0xFFFDE68A),
            textColor = Color(0xFFB45309),
            accentDotColor = Color(0xFFF59E0B)
        )

        // --- PENDING STATE (Blue) ---
        "PENDING" -> BadgeStyle(
            label = customLabel ?: "Pending",
            backgroundColor = Color(0xFFEFF6FF),
            borderColor = Color(0xFFBFDBFE),
            textColor = Color(0xFF1D4ED8),
            accentDotColor = Color(0xFF3B82F6)
        )

        // --- DISBURSED STATES (Purple) ---
        "DISBURSED" -> BadgeStyle(
            label = customLabel ?: "Disbursed",
            backgroundColor = Color(0xFFF5F3FF),
            borderColor = Color(0xFFDDD6FE),
            textColor = Color(0xFF6D28D9),
            accentDotColor = Color(0xFF8B5CF6)
        )

        // --- FORECLOSED / CLOSED STATES (Neutral Slate) ---
        "FORECLOSED", "CLOSED" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "FORECLOSED" -> "Foreclosed"
                else -> "Closed"
            },
            backgroundColor = Color(0xFFF1F5F9),
            borderColor = Color(0xFFCBD5E1),
            textColor = Color(0xFF475569),
            accentDotColor = Color(0xFF64748B)
        )

        // --- INACTIVE / DEACTIVATED / NEUTRAL ACTION STATES ---
        "DEACTIVATED", "INACTIVE", "DISABLED" -> BadgeStyle(
            label = customLabel ?: when(raw) {
                "DEACTIVATED" -> "Deactivated"
                "DISABLED" -> "Disabled"
                else -> "Inactive"
            },
            backgroundColor = Color(0xFFF1F5F9),
            borderColor = Color(0xFFCBD5E1),
            textColor = Color(0xFF475569),
            accentDotColor = Color(0xFF64748B)
        )

        // --- FALLBACK / DEFAULT / CUSTOM ---
        else -> {
            // This builds a readable label for statuses with no branch. Splitting on underscores
            // and spaces, then dropping blank pieces, collapses repeated separators, so ON__HOLD
            // becomes the pieces ON and HOLD, joined as ON HOLD. Because raw is already upper
            // case, the first-character step leaves letters that have an upper-case form
            // unchanged, so the pieces keep their capitals.
            val defaultLabel = customLabel ?: raw.split("_", " ").filter { it.isNotBlank() }.joinToString(" ") {
                // A piece's first character is title-cased only if it is lower case. Any other
                // first character, including digits and symbols, is kept as it is.
                it.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.ROOT) else char.toString() }
            }
            // Unknown statuses share the light slate background and border used by the
            // scheduled/draft group. Their text colour is darker.
            BadgeStyle(
                label = defaultLabel,
                backgroundColor = Color(0xFFF8FAFC),
                borderColor = Color(0xFFE2E8F0),
                textColor = Color(0xFF334155), // default neutral slate
                accentDotColor = Color(0xFF64748B)
            )
        }
    }

    // RoundedCornerShape(50) means 50 percent of the badge's height on each corner, which gives
    // fully rounded pill ends at any width. The caller's modifier is applied here on the outer
    // Surface, so sizing and outer padding wrap the border.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = style.backgroundColor,
        border = BorderStroke(1.dp, style.borderColor)
    ) {
        // The inner padding sits inside the 1dp border. spacedBy inserts the 4dp gap only between
        // children, so no stray gap appears when the dot is hidden.
        Row(
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With showDot false, the Row holds only the Text and the badge shrinks by the 5dp dot
            // plus the 4dp gap.
            if (showDot) {
                // This draws a 5dp filled circle in the group's accent colour. The background
                // modifier with CircleShape paints it, and the Box has no content.
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .background(style.accentDotColor, CircleShape)
                )
            }
            // softWrap false together with maxLines 1 keeps the badge one line tall. A label too
            // long for the space given is cut off instead of wrapping. fontSize comes from the
            // caller, with a default of 9.5sp, while weight and letter spacing are fixed.
            Text(
                text = style.label,
                color = style.textColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.3.sp,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}
