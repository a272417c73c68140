package dev.jalterel.t.domain

/**
 * Выбор категорий аудио, учитываемых как активность.
 *
 * Медиа и игры включены по умолчанию, остальные категории выключены.
 */
data class AudioCategorySelection(
    val media: Boolean = true,
    val game: Boolean = true,
    val assistant: Boolean = false,
    val navigation: Boolean = false,
    val accessibility: Boolean = false,
) {
    /**
     * Usages without a flag here, such as alarms, ringtones or unknown values, are never counted
     * as activity.
     */
    fun allows(usage: Int): Boolean = when (usage) {
        AudioUsages.MEDIA -> media
        AudioUsages.GAME -> game
        AudioUsages.ASSISTANT -> assistant
        AudioUsages.NAVIGATION -> navigation
        AudioUsages.ACCESSIBILITY -> accessibility
        else -> false
    }
}
