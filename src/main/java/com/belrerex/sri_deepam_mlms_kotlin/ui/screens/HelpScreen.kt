/*
 * Renders a scrollable help page of fixed question-and-answer entries, each shown as a card that
 * opens and closes on tap. HelpScreen builds the list of FaqItem values and passes each one to
 * FaqCard in list order. Each FaqCard keeps its own expanded flag, so opening one card leaves the
 * others unchanged. No state is lifted to the screen, and the only outside values read are the
 * theme colours imported under lower-case aliases.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor as borderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

@Composable
fun HelpScreen() {
    // The list is rebuilt whenever HelpScreen recomposes, which loses nothing because the open
    // state lives in each FaqCard. The order of entries here is the order they appear on screen.
    val faqs = listOf(
        FaqItem(
            title = "Branch Management Operations",
            answer = "This section allows administrative users to configure local branches. Each branch must be successfully initialized before mapping staff members, user logins, centres, or enrolling members."
        ),
        FaqItem(
            title = "User Session Logins & Access",
            answer = "Controls administrative credentials. Roles dictate visual access scopes: SUPER_ADMIN (global operations), DIVISION_MANAGER (multi-branch scopes), BRANCH_MANAGER (single branch directory), and FIELD_MANAGER (restricted mobile bottom-nav workflows)."
        ),
        FaqItem(
            title = "Centres & Groups timetable",
            answer = "Centres organize geographical collection schedules. Every centre defines its weekly collection day and centre time. Groups represent subset units mapping max 5 members per group."
        ),
        FaqItem(
            title = "KYC Member Review Rules",
            answer = "Enrolled members sit in a PENDING_KYC queue. Managers must inspect document proofs (Aadhaar, PAN/Voter, Smart Ration Card) and record an approval or rejection with remarks before loan disbursements are allowed."
        ),
        FaqItem(
            title = "Loan Process Disbursements",
            answer = "Loans are created at the field manager level. Approved products require recommendation from staff, review approvals from managers, and final disbursement status updates from field agents."
        )
    )

    // Modifier order matters: background and padding come before verticalScroll, so the 16dp inset
    // stays in place while only the content inside it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Help Center & FAQs", style = MaterialTheme.typography.headlineMedium, color = navy, fontWeight = FontWeight.Bold)
        Text("Review core operational rules for managing regional microfinance structures.", style = MaterialTheme.typography.bodyMedium, color = Color.Gray)

        Spacer(modifier = Modifier.height(20.dp))

        // Cards are called without keys, so each remembered flag is tied to its position in this
        // loop. If the entries are reordered, open states would move to different questions.
        faqs.forEach { faq ->
            FaqCard(faq)
            // A spacer follows every card, including the last, so five entries produce five 10dp
            // gaps and leave 10dp below the final card.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

@Composable
fun FaqCard(faq: FaqItem) {
    // The flag starts false, so every card opens collapsed. Plain remember keeps the value only
    // while the card stays composed, so a configuration change that recreates the screen collapses
    // the cards again.
    var expanded by remember { mutableStateOf(false) }
    // The whole card is the click target, so a tap anywhere on it, including on an open answer,
    // flips the flag.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded },
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, borderColor),
        shape = RoundedCornerShape(10.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets a long title take the leftover width and wrap, which keeps the
                // arrow at the right edge.
                Text(faq.title, style = MaterialTheme.typography.titleLarge, color = navy, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f))
                Icon(
                    imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = "Expand FAQ",
                    tint = navy
                )
            }
            // In this column scope, AnimatedVisibility defaults to fading and expanding
            // vertically, so the card height animates rather than jumping.
            AnimatedVisibility(visible = expanded) {
                Text(faq.answer, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
