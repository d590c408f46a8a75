/*
 * Applies the app's Material 3 theme: a fixed light color scheme, window bar colors set after
 * composition, text scaled down by a constant factor, and a default font family. BelreRexMLMSTheme
 * wraps content in MaterialTheme and then in a CompositionLocalProvider, so both overrides reach
 * every composable inside.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.core.view.WindowCompat

/**
 * Roles not named here keep the defaults from lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = Navy,
    onPrimary = SurfaceColor,
    secondary = SecondaryBlue,
    onSecondary = SurfaceColor,
    tertiary = TertiarySlate,
    onTertiary = SurfaceColor,
    background = BackgroundColor,
    onBackground = Navy,
    surface = SurfaceColor,
    onSurface = Navy,
    error = ErrorRed
)

@Composable
fun BelreRexMLMSTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val view = LocalView.current

    // Window changes are skipped in the layout preview, where isInEditMode is true. On a device
    // the view's context must be an Activity for the cast below.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = NavyDark.toArgb() // 🔵 top bar navy
            window.navigationBarColor = BackgroundColor.toArgb() // bottom same as bg

            // 🔥 white icons for status bar (light theme style lagega top pe)
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false

            // bottom icons dark taaki white bg pe dikhe
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = true
        }
    }

    val currentDensity = LocalDensity.current
    // Only fontScale shrinks. At a system fontScale of 1.0 it becomes 0.92, so 16.sp text draws
    // like 14.72.sp, while dp sizes stay the same.
    val reducedDensity = Density(
        density = currentDensity.density,
        fontScale = currentDensity.fontScale * 0.92f
    )

    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography
    ) {
        // This is provided inside MaterialTheme, so LocalTextStyle.current is the style
        // MaterialTheme set. The copy keeps those values and swaps only the font family.
        CompositionLocalProvider(
            LocalDensity provides reducedDensity,
            LocalTextStyle provides LocalTextStyle.current.copy(
                fontFamily = interFontFamily
            )
        ) {
            content()
        }
    }
}
