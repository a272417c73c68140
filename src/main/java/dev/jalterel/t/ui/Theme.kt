/*
 * Holds the app's shared colours: six top-level semantic colours, plus light and dark Material 3
 * schemes that JalteRelTheme chooses between from the system dark-theme setting.
 */
package dev.jalterel.t.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 三色語意：👀 藍（眼看）/ 🎧 橘（耳聽）/ 雙 紫；未知 = 灰。
val Eye = Color(0xFF1F6FEB)
val Ear = Color(0xFFC2410C)
val Overlap = Color(0xFF6D28D9)
val Unknown = Color(0xFF6B7280)
val Idle = Color(0xFFD6DEDE)
val Off = Color(0xFF9CA3AF)

/**
 * Roles not listed keep the Material 3 light defaults; secondary and tertiary reuse Eye and Ear.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF0F6E6E),
    onPrimary = Color.White,
    secondary = Eye,
    tertiary = Ear,
    background = Color(0xFFF4F7F7),
    surface = Color(0xFFF4F7F7),
)
/**
 * Here secondary and tertiary are separate lighter tones rather than Eye and Ear.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF7DDEDE),
    secondary = Color(0xFF9CC2FF),
    tertiary = Color(0xFFF0B089),
    background = Color(0xFF101414),
    surface = Color(0xFF101414),
)

@Composable
fun JalteRelTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors,
        content = content,
    )
}
