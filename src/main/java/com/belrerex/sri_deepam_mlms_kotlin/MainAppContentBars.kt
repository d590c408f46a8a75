/*
 * Draws the frame shared by every screen: a top app bar, a version footer and the fade used when
 * the route changes. The top bar only reads and writes state that the caller owns. It reads the
 * unread count for the badge. It sets showNotificationsModal to true, so whatever shows the modal
 * must set it back to false. It opens the drawer inside coroutineScope, because DrawerState.open
 * suspends. In ScreenTransitionSpec the incoming screen fades in over 220 ms while the outgoing
 * one fades out over 120 ms, so the old screen is gone first.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app bar over every screen: the menu button opens the drawer, and the bell, badged with the
 * unread count, opens the notifications modal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainAppContentTopBar(
    activity: MainActivity,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    showNotificationsModal: MutableState<Boolean>,
    unreadNotificationCount: MutableState<Long>
) {
    // The title is the app's label as the package manager reports it, so it follows the manifest
    // label and its translations rather than a string in this code.
    TopAppBar(
        title = { Text(activity.applicationInfo.loadLabel(activity.packageManager).toString(), fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = { coroutineScope.launch { drawerState.open() } }) {
                // The menu button's description lets screen readers announce it, since the icon
                // has no visible text.
                Icon(Icons.Default.Menu, contentDescription = "Menu")
            }
        },
        actions = {
            IconButton(onClick = { showNotificationsModal.value = true }) {
                // The badge appears only for a count above zero. The Long is printed in full, so a
                // count of 120 shows as "120" with no cap.
                BadgedBox(badge = {
                    if (unreadNotificationCount.value > 0) Badge { Text(unreadNotificationCount.value.toString()) }
                }) {
                    // The bell's description stays the same whether or not a badge is shown.
                    Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Navy, titleContentColor = Color.White,
            navigationIconContentColor = Color.White, actionIconContentColor = Color.White
        )
    )
}

/** A thin footer under every screen with the app's version. */
@Composable
internal fun MainAppContentBottomBar() {
    // The version text comes from AppConfig.CURRENT_VERSION_NAME, so the footer changes only when
    // that constant does.
    Text(
        "Version ${AppConfig.CURRENT_VERSION_NAME}",
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        color = TextSecondary, fontSize = 10.sp, textAlign = TextAlign.Center
    )
}

/** Screens fade into each other when the route changes. */
internal val ScreenTransitionSpec: AnimatedContentTransitionScope<String>.() -> ContentTransform = {
    fadeIn(tween(220)) togetherWith fadeOut(tween(120))
}
