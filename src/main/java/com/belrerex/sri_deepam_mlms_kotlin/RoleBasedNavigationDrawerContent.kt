/*
 * Builds the side drawer. drawerSections turns a role string into titled groups of entries, and
 * RoleBasedNavigationDrawerContent draws them under the user's name and role. Each entry's
 * destination string is passed unchanged to onNavigate, which is the createNavHandler lambda in
 * this program, so both must agree on the "route:tab[:filter]" format. Highlighting compares the
 * first two parts of that string with the current screen and with the tab the caller reports that
 * screen as opened on. The same split is done in createNavHandler.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.RequestQuote
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

/**
 * The drawer's entries for [role], in sections. A destination is what createNavHandler takes: a
 * route, or "route:tab". Field managers get their own work and a "Reports" entry (which shows them
 * home); viewing roles get no enrollment; funds and end of day are for branch and head office
 * roles; divisions and audit logs for the super admin.
 */
internal fun drawerSections(role: String): List<Pair<String, List<MenuItem>>> {
    // Each of the three flags is an exact, case-sensitive string match. A role in none of the
    // sets, for example an empty string, gets every entry that is not gated on admin, field or
    // SUPER_ADMIN.
    val admin = role == "SUPER_ADMIN" || role == "ADMIN"
    val field = role == "FIELD_MANAGER"
    val viewer = role == "MANAGEMENT" || role == "OPERATIONS_MANAGER" || role == "DIVISION_MANAGER"
    // takeIf yields null for a hidden entry and listOfNotNull drops it. The final filter removes
    // any section left with no entries. For FIELD_MANAGER, this drops KYC Review, Verify
    // Collections, Penalty Rules, Fund Balances, Cash Book and End of Day, and the four reports
    // collapse into one "reports" entry.
    return listOf(
        "Main" to listOfNotNull(
            MenuItem("home", "Dashboard", Icons.Default.Home),
            MenuItem("enrollment_wizard", "Enroll Member", Icons.Default.PersonAdd).takeIf { !viewer },
        ),
        "Directory" to listOfNotNull(
            MenuItem("members", "Members", "directory:members", Icons.Default.People),
            MenuItem("kyc_review", "KYC Review", "directory:members:PENDING_KYC", Icons.Default.VerifiedUser).takeIf { !field },
            MenuItem("centres", "Centres", "directory:centres", Icons.Default.Place),
            MenuItem("branches", "Branches", "directory:branches", Icons.Default.Domain).takeIf { admin },
            MenuItem("staff", "Staff", "directory:staff", Icons.Default.Badge),
            MenuItem("users", "Users", "directory:users", Icons.Default.ManageAccounts).takeIf { admin },
            MenuItem("products", "Loan Products", "directory:products", Icons.Default.Inventory),
        ),
        "Loans" to listOf(
            MenuItem("loan_applications", "Loan Applications", "loans:APPLICATIONS", Icons.Default.RequestQuote),
            MenuItem("active_loans", "Active Loans", "loans:ACTIVE", Icons.Default.Payments),
            MenuItem("closed_loans", "Closed Loans", "loans:CLOSED", Icons.Default.History),
        ),
        "Collections" to listOfNotNull(
            MenuItem("collection_plan", "Collection Plan", "collect:centres", Icons.Default.EventAvailable),
            MenuItem("verify_collections", "Verify Collections", "collect:verify", Icons.Default.VerifiedUser).takeIf { !field },
            MenuItem("cash_handover", "Cash Handover", "collect:handover", Icons.Default.AccountBalanceWallet),
            MenuItem("overdue", "Overdue", "recovery:overdue_portfolio", Icons.Default.Warning),
            MenuItem("follow_ups", "Follow-ups", "recovery:follow_ups", Icons.Default.History),
            MenuItem("penalties", "Penalty Rules", "recovery:penalty_rules", Icons.Default.Assessment).takeIf { !field },
        ),
        "Accounts" to listOfNotNull(
            MenuItem("expenses", "Expenses", Icons.AutoMirrored.Filled.ReceiptLong),
            MenuItem("fund_balances", "Fund Balances", "fund_management:balances", Icons.Default.Savings).takeIf { !field },
            MenuItem("cash_book", "Cash Book", "fund_management:ledger", Icons.Default.AccountBalance).takeIf { !field },
            MenuItem("eod", "End of Day", Icons.Default.EventAvailable).takeIf { !field && !viewer },
        ),
        "Reports" to if (field) listOf(MenuItem("reports", "Reports", Icons.Default.Assessment)) else listOf(
            MenuItem("master_report", "Master Report", "reports:members", Icons.Default.Assessment),
            MenuItem("collection_report", "Collection Report", "reports:collection", Icons.Default.Assessment),
            MenuItem("daily_report", "Daily Report", "reports:daily_ops", Icons.Default.Assessment),
            MenuItem("disbursement_report", "Disbursement Report", "reports:disbursement", Icons.Default.Assessment),
        ),
        "Administration" to listOfNotNull(
            MenuItem("divisions", "Divisions", Icons.Default.Domain).takeIf { role == "SUPER_ADMIN" },
            MenuItem("audit_logs", "Audit Logs", Icons.Default.History).takeIf { role == "SUPER_ADMIN" },
            MenuItem("help", "Help", Icons.Default.Help),
            MenuItem("logout", "Logout", Icons.AutoMirrored.Filled.Logout),
        ),
    ).filter { it.second.isNotEmpty() }
}

/**
 * The drawer: who is signed in, then the role's entries. An entry is highlighted while its route is
 * the current screen and, for an entry with a tab, while that tab is the one the screen was opened on.
 */
@Composable
internal fun RoleBasedNavigationDrawerContent(
    userRole: String,
    username: String,
    currentScreen: String,
    loansInitialTab: String,
    directoryInitialTab: String,
    collectInitialSection: String,
    fundInitialTab: String,
    recoveryInitialTab: String,
    reportsInitialTab: String,
    onNavigate: (String) -> Unit,
    onCloseDrawer: () -> Unit
) {
    // Maps each route that has tabs to the tab its screen is currently opened on. A route missing
    // from the map, such as "expenses", gives null.
    val openTab = mapOf(
        "loans" to loansInitialTab, "directory" to directoryInitialTab, "collect" to collectInitialSection,
        "fund_management" to fundInitialTab, "recovery" to recoveryInitialTab, "reports" to reportsInitialTab
    )
    // The column scrolls because an admin's list of entries can be taller than the drawer.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(username, fontWeight = FontWeight.Bold, fontSize = 18.sp, color = Navy)
                // A corner size of 50 means 50 percent, so the role badge is a pill with fully
                // rounded ends.
                Row(Modifier.padding(top = 4.dp).background(Color(0xFFE0EAFF), RoundedCornerShape(50))) {
                    // The role is shown with underscores as spaces: "SUPER_ADMIN" becomes "SUPER
                    // ADMIN".
                    BadgeText(userRole.replace('_', ' '))
                }
            }
            // This button only calls onCloseDrawer. Picking an entry closes the drawer through the
            // navigation handler instead.
            IconButton(onClick = onCloseDrawer) { Icon(Icons.Default.Close, contentDescription = "Close menu") }
        }
        // The section list is rebuilt from userRole on every recomposition.
        for ((section, items) in drawerSections(userRole)) {
            // Every section, including the first, is preceded by a divider, which also separates
            // it from the user header.
            HorizontalDivider(Modifier.padding(vertical = 6.dp))
            Text(section, color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 12.dp, bottom = 2.dp))
            for (item in items) {
                // "directory:members:PENDING_KYC" splits into ["directory", "members",
                // "PENDING_KYC"].
                val parts = item.destination.split(":")
                // An entry without a tab is lit whenever its route is the current screen. An entry
                // with a tab is lit only when that tab matches: on "loans" opened at ACTIVE,
                // Active Loans is lit and Loan Applications is not. The third part is not
                // compared, so KYC Review is lit together with Members whenever the directory is
                // open on its members tab.
                NavigationDrawerItem(
                    label = { Text(item.label) },
                    icon = { Icon(item.icon, contentDescription = null) },
                    selected = parts[0] == currentScreen && (parts.size == 1 || parts[1] == openTab[parts[0]]),
                    onClick = { onNavigate(item.destination) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
