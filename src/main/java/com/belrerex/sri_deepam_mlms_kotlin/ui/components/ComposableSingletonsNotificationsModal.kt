package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is built once at file load and reused, so recompositions keep the same instance; the
 * integer is the group key and the false flag marks it as not tracked.
 */
@Suppress("UNCHECKED_CAST")
internal val notificationsTitle = composableLambdaInstance(
    995647463,
    false,
    NotificationsTitlePiece
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val closeNotificationsIcon = composableLambdaInstance(
    764557524,
    false,
    CloseNotificationsIconPiece
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val noNotificationsMessage = composableLambdaInstance(
    1839146329,
    false,
    NoNotificationsPiece
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val markAllReadLabel = composableLambdaInstance(
    -598289155,
    false,
    MarkAllReadPiece
) as Function2<Composer, Int, Unit>

/**
 * Unlike the four above, this one takes a RowScope receiver, so it can only be passed where a Row
 * content slot is expected. It stays a ComposableLambda: a cast to Function3 fails Kotlin's arity
 * check at run time (a ComposableLambda reports arity 2).
 */
internal val clearAllButtonLabel: ComposableLambda = composableLambdaInstance(
    -1031678342,
    false,
    ClearAllPiece
)
