package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is built once at file load and reused, so recompositions keep the same instance; the
 * integer is the group key and the false flag marks it as not tracked.
 */
@Suppress("UNCHECKED_CAST")
internal val lambda_1 = composableLambdaInstance(
    995647463,
    false,
    NotificationsModalLambda1
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val lambda_2 = composableLambdaInstance(
    764557524,
    false,
    NotificationsModalLambda2
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val lambda_3 = composableLambdaInstance(
    1839146329,
    false,
    NotificationsModalLambda3
) as Function2<Composer, Int, Unit>

@Suppress("UNCHECKED_CAST")
internal val lambda_4 = composableLambdaInstance(
    -598289155,
    false,
    NotificationsModalLambda4
) as Function2<Composer, Int, Unit>

/**
 * Unlike the four above, this one takes a RowScope receiver, so it can only be passed where a Row
 * content slot is expected. It stays a ComposableLambda: a cast to Function3 fails Kotlin's arity
 * check at run time (a ComposableLambda reports arity 2).
 */
internal val lambda_5: ComposableLambda = composableLambdaInstance(
    -1031678342,
    false,
    NotificationsModalLambda5
)
