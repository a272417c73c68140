package dev.jalterel.t.ui

import dev.jalterel.t.domain.AudioCategorySelection

/** 權限頁狀態：授權狀態 + 音訊類別選擇。 */
data class PermissionsUiState(
    val usageGranted: Boolean = false,
    val listenerEnabled: Boolean = false,
    val listenerConnected: Boolean = false,
    val categories: AudioCategorySelection = AudioCategorySelection(),
)
