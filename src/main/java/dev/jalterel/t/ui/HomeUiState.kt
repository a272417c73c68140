package dev.jalterel.t.ui

import dev.jalterel.t.domain.DailyStatistics
import dev.jalterel.t.domain.DaySelection
import dev.jalterel.t.domain.TimelineModel

import java.time.LocalDate

/**
 * 首頁 UI 顯示狀態。
 *
 * [selection] / [date] 為目前被看的日；[stats] / [timeline] 為該日的統計與時間軸。
 * [listenerConnected] / [audioActive] 為即時 runtime 狀態；[usageGranted] / [listenerEnabled] 為授權狀態。
 * [dateLabel] 為日期的顯示文字；[zoneId] 為時區 id。
 */
data class HomeUiState(
    val loading: Boolean = true,
    val error: String? = null,
    /** 目前被看的日。 */
    val selection: DaySelection = DaySelection.Today,
    /** 目前被看的日本身；未指定時為 null。 */
    val date: LocalDate? = null,
    val dateLabel: String = "",
    val stats: DailyStatistics? = null,
    val timeline: TimelineModel? = null,
    val listenerConnected: Boolean = false,
    val audioActive: Boolean = false,
    val usageGranted: Boolean = false,
    val listenerEnabled: Boolean = false,
    /** 最近一次確認的時刻；無則 null。 */
    val lastConfirmationMillis: Long? = null,
    val zoneId: String = "",
)
