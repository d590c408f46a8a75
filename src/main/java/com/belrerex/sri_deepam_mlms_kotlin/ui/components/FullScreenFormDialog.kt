/*
 * Shows a form as a full-screen layer over the current screen, with a top bar, a scrolling body
 * that holds the caller's fields, and an action row fixed at the bottom. The caller owns the form
 * state. It passes isSubmitting and errorMessage in and gets onDismiss and onSubmit back as
 * callbacks; this composable remembers only the scroll position. The one isSubmitting flag reaches
 * the back handler, the navigation slot of the top bar and the action row.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullScreenFormDialog(
    title: String,
    onDismiss: () -> Unit,
    isSubmitting: Boolean = false,
    errorMessage: String? = null,
    submitButtonText: String = "Submit",
    submitButtonColor: Color = Navy,
    backgroundColor: Color = BackgroundColor,
    onSubmit: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // System back calls onDismiss only while isSubmitting is false. During a submit this handler
    // is disabled, so the back press goes to whatever handler sits below it.
    BackHandler(enabled = !isSubmitting, onBack = onDismiss)
    // zIndex(100f) draws this box above siblings in the same parent that have a lower zIndex. The
    // filled background hides the screen beneath it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .zIndex(100f)
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { FullScreenFormTitle(title) },
                    navigationIcon = { FullScreenFormNavigation(onDismiss, isSubmitting) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Navy)
                )
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .padding(paddingValues)
            ) {
                // weight(1f) gives the scrolling body all the height left after the action row is
                // measured, so the row stays at the bottom while long content scrolls.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                ) {
                    // A null, empty or whitespace-only message shows no card, so callers can clear
                    // the error by passing null or an empty string.
                    if (!errorMessage.isNullOrBlank()) {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                            border = BorderStroke(1.dp, Color(0xFFEF5350))
                        ) {
                            ErrorText(errorMessage)
                        }
                    }
                    // When the background is exactly Color.White, the white card gets 0 dp
                    // elevation and a 1 dp border. With any other background colour, even one
                    // close to white, it gets 2 dp elevation and no border.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = if (backgroundColor == Color.White) 0.dp else 2.dp),
                        border = if (backgroundColor == Color.White) BorderStroke(1.dp, Color(0xFFE2E8F0)) else null
                    ) {
                        // content runs inside the Card's ColumnScope, so weight and alignment
                        // modifiers in the caller's fields refer to this card.
                        content()
                    }
                }
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White,
                    shadowElevation = 8.dp
                ) {
                    // The action row gets the same isSubmitting and onDismiss as the back handler
                    // and top bar, along with onSubmit and the button's text and colour.
                    FullScreenFormDialogActionRow(
                        isSubmitting = isSubmitting,
                        onDismiss = onDismiss,
                        submitButtonColor = submitButtonColor,
                        onSubmit = onSubmit,
                        submitButtonText = submitButtonText
                    )
                }
            }
        }
    }
}
