package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Drafts
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Notification
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.isNotificationForRole
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DangerRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SecondaryBlue
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.launch

// The modal's fixed pieces that ComposableSingletonsNotificationsModal caches, in the compiled form
// it calls them in: (composer, changed), after a RowScope for a button's content.
@Suppress("UNCHECKED_CAST")
private fun piece(content: @Composable () -> Unit) = content as (Composer, Int) -> Unit

internal val NotificationsTitlePiece = piece { Text("Notifications", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = Navy) }
internal val CloseNotificationsIconPiece = piece { Icon(Icons.Default.Close, contentDescription = "Close notifications") }
internal val NoNotificationsPiece = piece {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Default.NotificationsNone, contentDescription = null, tint = TextSecondary, modifier = Modifier.size(40.dp))
        Text("No notifications", color = TextSecondary)
    }
}
internal val MarkAllReadPiece = piece { Text("Mark all read", color = SecondaryBlue, fontSize = 13.sp) }
private val clearAllLabel: @Composable RowScope.() -> Unit = { Text("Clear all", color = DangerRed, fontSize = 13.sp) }
internal val ClearAllPiece = { scope: RowScope, composer: Composer, changed: Int ->
    (clearAllLabel as ComposableLambda).invoke(scope, composer, changed)
}

/**
 * The signed-in user's notifications over the current screen, only the types addressed to the role
 * (as the bell counts them). Opening one marks it read and goes where it points: a loan application
 * on the loans screen, a member's profile, the expenses, the collection plan, or else the audit logs.
 * The envelope toggles read/unread; read ones can be marked unread again; all can be marked read
 * or cleared. Tapping outside the panel dismisses it.
 */
@Composable
fun NotificationsModal(
    apiService: ApiService,
    sessionManager: SessionManager,
    onDismiss: () -> Unit,
    onSetFilter: (Long, String) -> Unit,
    onSelectMember: (Int) -> Unit,
    onSelectSection: () -> Unit,
    onNavigateExpenses: () -> Unit,
    onNavigateAuditLogs: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val notifications = remember { mutableStateOf<List<Notification>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val reload = remember { mutableStateOf(0) }

    LaunchedEffect(reload.value) {
        try {
            val role = sessionManager.getRole()
            notifications.value = apiService.getNotifications().notifications.orEmpty().filter { isNotificationForRole(role, it.type) }
            errorMessage.value = null
        } catch (e: Exception) {
            errorMessage.value = parseError(e)
        } finally {
            isLoading.value = false
        }
    }
    // Runs one call, then reloads the list; a refused call shows the server's message.
    fun act(call: suspend () -> Unit, then: () -> Unit = {}) {
        scope.launch {
            try {
                call()
                reload.value++
                then()
            } catch (e: Exception) {
                errorMessage.value = parseError(e)
            }
        }
    }
    fun openNotification(n: Notification) = act({ if (n.readAt == null) apiService.markNotificationRead(n.id) }) {
        when {
            n.loanApplicationId != null -> onSetFilter(n.loanApplicationId, n.type ?: "")
            n.memberId != null -> onSelectMember(n.memberId)
            n.expenseId != null -> onNavigateExpenses()
            (n.type ?: "").contains("COLLECTION", ignoreCase = true) -> onSelectSection()
            else -> onNavigateAuditLogs()
        }
    }

    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.TopCenter
    ) {
        Surface(
            Modifier.fillMaxWidth().padding(12.dp).heightIn(max = 560.dp).clickable(enabled = false) {},
            shape = RoundedCornerShape(16.dp), color = Color.White
        ) {
            Column(Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { notificationsTitle(currentComposer, 0) }
                    IconButton(onClick = onDismiss) { closeNotificationsIcon(currentComposer, 0) }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { act({ apiService.markAllNotificationsRead() }) }) { markAllReadLabel(currentComposer, 0) }
                    TextButton(onClick = { act({ apiService.clearAllNotifications() }) }) { clearAllButtonLabel.invoke(this, currentComposer, 0) }
                }
                errorMessage.value?.let { Text(it, color = DangerRed, fontSize = 13.sp) }
                if (!isLoading.value && notifications.value.isEmpty()) noNotificationsMessage(currentComposer, 0)
                LazyColumn {
                    items(notifications.value, key = { it.id }) { n ->
                        val unread = n.readAt == null
                        Row(
                            Modifier.fillMaxWidth().clickable { openNotification(n) }.padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(Modifier.size(8.dp).background(if (unread) SecondaryBlue else Color.Transparent, CircleShape))
                            Spacer(Modifier.size(8.dp))
                            Column(Modifier.weight(1f)) {
                                Text(n.title ?: "", fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal, color = Navy)
                                n.message?.let { Text(it, fontSize = 13.sp) }
                                Text(listOfNotNull(n.memberName, n.triggeredByUsername, n.createdAt).joinToString(" · "), fontSize = 11.sp, color = TextSecondary)
                                if (!unread) TextButton(onClick = { act({ apiService.markNotificationUnread(n.id) }) }) { Text("Mark unread", fontSize = 12.sp) }
                            }
                            IconButton(onClick = { act({ apiService.toggleNotificationRead(n.id) }) }) {
                                Icon(
                                    if (unread) Icons.Default.MarkEmailUnread else Icons.Default.Drafts,
                                    contentDescription = if (unread) "Toggle read: unread" else "Toggle read: read"
                                )
                            }
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}
