/*
 * Draws the home screen entirely from a HomeUiState. On the first load it shows only a spinner.
 * Otherwise it shows a scrolling column with day chips, a monitor status line, an optional access
 * prompt, duration metrics from DailyStatistics, explanatory notes and a three-track timeline.
 * User actions are passed up through the callbacks, and the only state kept here is the scroll
 * position. The zone is resolved once in HomeScreen and handed to StatusLine and TimelineBlock, so
 * every clock time on the screen uses the same zone.
 */
package dev.jalterel.t.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.jalterel.t.R
import dev.jalterel.t.domain.DailyStatistics
import dev.jalterel.t.domain.DaySelection
import dev.jalterel.t.domain.TimeInterval
import dev.jalterel.t.domain.formatDuration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The locale is fixed to Russian, so month abbreviations come out in Russian whatever the device
 * locale is, matching the literal Russian texts on this screen.
 */
private val STAMP: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMM, HH:mm:ss", Locale.forLanguageTag("ru"))

/** Hours and minutes on the 24-hour clock, for the timeline's start and end. */
private val CLOCK: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.forLanguageTag("ru"))

@Composable
fun HomeScreen(
    state: HomeUiState,
    onSelect: (DaySelection) -> Unit,
    onPickDate: () -> Unit,
    onOpenAccess: () -> Unit,
) {
    // The spinner appears only while loading with no statistics yet. During a reload that already
    // has statistics, the old content stays on screen. The early return skips the rest of the
    // layout.
    if (state.loading && state.stats == null) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator()
        }
        return
    }

    // ZoneId.of throws on a malformed or unknown id, so runCatching falls back to the device zone
    // instead of failing the composition.
    val zone = runCatching { ZoneId.of(state.zoneId) }
        .getOrElse { ZoneId.systemDefault() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.screen_title), style = MaterialTheme.typography.headlineMedium)
        Text(state.dateLabel, style = MaterialTheme.typography.titleMedium)

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(
                selected = state.selection is DaySelection.Today,
                onClick = { onSelect(DaySelection.Today) },
                label = { Text(stringResource(R.string.chip_today)) },
            )
            FilterChip(
                selected = state.selection is DaySelection.Yesterday,
                onClick = { onSelect(DaySelection.Yesterday) },
                label = { Text(stringResource(R.string.chip_yesterday)) },
            )
            // This chip does not select anything itself. It calls onPickDate and shows as selected
            // only once state.selection becomes Specific.
            FilterChip(
                selected = state.selection is DaySelection.Specific,
                onClick = onPickDate,
                label = { Text(stringResource(R.string.chip_date)) },
            )
        }

        StatusLine(state, zone)

        // The access card appears if either usage access or the listener is missing, not only when
        // both are.
        if (!state.usageGranted || !state.listenerEnabled) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.need_access))
                    TextButton(onClick = onOpenAccess) { Text(stringResource(R.string.open_access)) }
                }
            }
        }

        val stats = state.stats
        // Null statistics or an empty window both lead to the else branch text, so no zero-valued
        // metrics are shown for a window with no length.
        if (stats != null && !stats.window.isEmpty) {
            // The incomplete warning is placed above the metrics so it is read before the numbers
            // it qualifies.
            if (stats.incomplete) {
                IncompleteCard(stats)
            }
            Metric(
                stringResource(R.string.eye_time),
                formatDuration(stats.eyeMillis),
                stringResource(R.string.confirmed_eye),
            )
            Metric(
                stringResource(R.string.ear_time),
                formatDuration(stats.earMillis),
                stringResource(R.string.confirmed_ear),
            )
            Metric(stringResource(R.string.overlap_time), formatDuration(stats.overlapMillis), null)
            Metric(stringResource(R.string.union_time), formatDuration(stats.unionMillis), null)
            Metric(stringResource(R.string.eye_only), formatDuration(stats.eyeOnlyMillis), null)
            Metric(stringResource(R.string.ear_only), formatDuration(stats.earOnlyMillis), null)
            // The fraction is scaled to a percentage with one decimal place. Under the Russian
            // locale the decimal separator is a comma, so 0.4567 becomes "45,7%".
            Metric(
                stringResource(R.string.coverage),
                String.format(Locale.forLanguageTag("ru"), "%.1f%%", stats.coverageFraction * 100.0),
                null,
            )
            Metric(stringResource(R.string.unknown_time), formatDuration(stats.unknownMillis), null)

            // This note and the next one appear only for positive amounts, so zero values add no
            // lines.
            if (stats.possiblyUndercountedEarMillis > 0) {
                Text(
                    text = "Возможно не учтено ушное время: " +
                        "${formatDuration(stats.possiblyUndercountedEarMillis)}.",
                )
            }
            // The text tells the user that this eye time is left out of the eye-only, overlap and
            // union figures.
            if (stats.eyeDuringAudioUnknownMillis > 0) {
                Text(
                    text = "Глазное время вне наблюдения аудио: " +
                        "${formatDuration(stats.eyeDuringAudioUnknownMillis)}. " +
                        "Оно не входит в «только экран», пересечение и общее время.",
                )
            }

            TimelineBlock(state, zone)
        } else {
            Text(stringResource(R.string.future_day))
        }

        Text(stringResource(R.string.player_note), style = MaterialTheme.typography.bodySmall)
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

/**
 * Renders two lines. The first is the monitor state plus an audio suffix, and the second is the
 * time of the last confirmation.
 */
@Composable
private fun StatusLine(state: HomeUiState, zone: ZoneId) {
    val monitor = if (state.listenerConnected) {
        stringResource(R.string.monitor_on)
    } else {
        stringResource(R.string.monitor_off)
    }
    val audio = when {
        // With the listener disconnected, the audio suffix is empty and only the monitor text
        // shows.
        !state.listenerConnected -> ""
        state.audioActive -> " · ${stringResource(R.string.audio_now_on)}"
        else -> " · ${stringResource(R.string.audio_now_off)}"
    }
    Text("$monitor$audio", style = MaterialTheme.typography.bodyLarge)

    // A null timestamp shows the fixed "no data" text. Otherwise the epoch millis are converted
    // into the screen's zone and formatted with STAMP.
    val lastText = state.lastConfirmationMillis?.let { millis ->
        Instant.ofEpochMilli(millis).atZone(zone).format(STAMP)
    } ?: "нет данных"
    Text(
        text = "Последнее подтверждение работы: $lastText",
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Shown only for incomplete statistics, on an error-colored card. It repeats unknownMillis to
 * stress that unknown time is neither added to the confirmed figures nor counted as silence.
 */
@Composable
private fun IncompleteCard(statistics: DailyStatistics) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = stringResource(R.string.incomplete),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "Подтверждённые числа выше не дополняются оценкой. Неизвестные " +
                    "${formatDuration(statistics.unknownMillis)} не называются тишиной и не входят " +
                    "в формулу общего времени.",
            )
        }
    }
}

/**
 * A full-width titled value, with an optional caption line that is skipped when caption is null.
 */
@Composable
private fun Metric(title: String, value: String, caption: String?) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(title, style = MaterialTheme.typography.labelLarge)
        Text(value, style = MaterialTheme.typography.headlineSmall)
        if (caption != null) {
            Text(caption, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Renders nothing when there is no timeline or its window is empty. Otherwise it shows a header,
 * the window's start–end clock range, the eye, ear and overlap tracks, and a legend.
 */
@Composable
private fun TimelineBlock(state: HomeUiState, zone: ZoneId) {
    val timeline = state.timeline ?: return
    val window = timeline.window
    if (window.isEmpty) return

    Text("Шкала", style = MaterialTheme.typography.titleMedium)
    Text(
        "${formatClock(window.startMillis, zone)} – ${formatClock(window.endMillis, zone)}",
        style = MaterialTheme.typography.bodySmall,
    )
    // Unknown eye segments come before the confirmed eye segments in the list given to the track.
    IntervalTrack(
        label = stringResource(R.string.timeline_eye),
        window = window,
        segments = (
            timeline.eyeUnknown.colored(TrackColors.unknown) +
                timeline.eye.colored(TrackColors.eye)
            ),
    )
    // The ear track merges three lists in order: audio-unknown, powered-off, then confirmed ear.
    IntervalTrack(
        label = stringResource(R.string.timeline_ear),
        window = window,
        segments = (
            timeline.audioUnknown.colored(TrackColors.unknown) +
                timeline.poweredOff.colored(TrackColors.poweredOff) +
                timeline.ear.colored(TrackColors.ear)
            ),
    )
    IntervalTrack(
        label = stringResource(R.string.timeline_overlap),
        window = window,
        segments = timeline.overlap.colored(TrackColors.overlap),
    )
    // The legend lists all five colors used by the tracks, including unknown and powered-off,
    // which appear only as segments.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        LegendRow(TrackColors.eye, stringResource(R.string.timeline_eye))
        LegendRow(TrackColors.ear, stringResource(R.string.timeline_ear))
        LegendRow(TrackColors.overlap, stringResource(R.string.timeline_overlap))
        LegendRow(TrackColors.unknown, stringResource(R.string.timeline_unknown))
        LegendRow(TrackColors.poweredOff, stringResource(R.string.timeline_off))
    }
}

/**
 * Pairs every interval with the same color, so the tracks can take mixed-color lists. An empty
 * list gives an empty result.
 */
private fun List<TimeInterval>.colored(color: Color): List<Pair<TimeInterval, Color>> =
    map { interval -> interval to color }

/** The track colours, from the theme's palette; [idle] fills the parts of a track no segment covers. */
private object TrackColors {
    val eye = Eye
    val ear = Ear
    val overlap = Overlap
    val unknown = Unknown
    val poweredOff = Off
    val idle = Idle
}

/**
 * A labelled bar that spans [window]. Each segment is clipped to the window and drawn at its share of
 * the width, in list order, so a later segment covers an earlier one where they meet.
 */
@Composable
private fun IntervalTrack(label: String, window: TimeInterval, segments: List<Pair<TimeInterval, Color>>) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Canvas(Modifier.fillMaxWidth().height(20.dp)) {
            drawRect(TrackColors.idle)
            val span = window.durationMillis.toFloat()
            fun x(millis: Long) =
                (millis.coerceIn(window.startMillis, window.endMillis) - window.startMillis) / span * size.width
            segments.forEach { (interval, color) ->
                val start = x(interval.startMillis)
                val end = x(interval.endMillis)
                if (end > start) drawRect(color, Offset(start, 0f), Size(end - start, size.height))
            }
        }
    }
}

/** A colour swatch followed by what the colour stands for. */
@Composable
private fun LegendRow(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(Modifier.size(12.dp).background(color))
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

/** The clock time of [millis] in [zone]. */
private fun formatClock(millis: Long, zone: ZoneId): String =
    Instant.ofEpochMilli(millis).atZone(zone).format(CLOCK)
