/*
 * Builds the Compose diagnostics screen from one DiagnosticsUiState snapshot and two export
 * callbacks. While the first load has produced nothing, it shows only a spinner. Otherwise it
 * shows a lazy list of labelled facts, monitoring timestamps, the JSON and CSV export buttons, and
 * one card per stored event. The small helpers below share the STAMP formatter and a zone that is
 * read once per composition.
 */
package dev.jalterel.t.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.jalterel.t.R
import dev.jalterel.t.data.db.DiagnosticEventEntity

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The Russian locale gives Russian month abbreviations. The pattern prints the day without a
 * leading zero and uses a 24-hour clock. The formatter is immutable, so this one instance serves
 * every stamp call.
 */
private val STAMP = DateTimeFormatter.ofPattern("d MMM, HH:mm:ss", Locale.forLanguageTag("ru"))

/** Shows device and monitoring facts, export buttons and the recorded diagnostic events. */
@Composable
fun DiagnosticsScreen(
    state: DiagnosticsUiState,
    onExportJson: () -> Unit,
    onExportCsv: () -> Unit
) {
    // The spinner appears only when all three conditions hold. Once events or the device model are
    // present, the list stays visible even while loading is still true.
    if (state.loading && state.events.isEmpty() && state.model.isEmpty()) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            CircularProgressIndicator(Modifier.padding(24.dp))
        }
        // Returning here skips the list, so the spinner is the only content.
        return
    }
    // The zone is read once and passed to every stamp call, so all times in one render use the
    // same zone.
    val zone = ZoneId.systemDefault()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item { Text(stringResource(R.string.diag_title)) }
        item { Fact("Android", "${state.release} (API ${state.sdk})") }
        item { Fact("Устройство", "${state.manufacturer} ${state.model}") }
        item { Fact("Статистика использования", yesNo(state.usageGranted)) }
        item { Fact("Доступ к уведомлениям", yesNo(state.listenerEnabled)) }
        item { Fact("Служба подключена", yesNo(state.listenerConnected)) }
        item { Fact("Экран интерактивен", yesNo(state.screenInteractive)) }
        item { Fact("Экран блокировки показан", yesNo(state.keyguardLocked)) }
        item { Text("Наблюдение") }
        item {
            // The order of the branches matters: a disconnected listener shows the monitoring-off
            // text even if audioActive is true.
            Fact("Звук сейчас", when {
                !state.listenerConnected -> stringResource(R.string.monitor_off)
                state.audioActive -> stringResource(R.string.audio_now_on)
                else -> stringResource(R.string.audio_now_off)
            })
        }
        item { Fact("Последний callback", stamp(state.lastCallbackMillis, zone)) }
        item { Fact("Последний heartbeat", stamp(state.lastHeartbeatMillis, zone)) }
        item { Fact("Последний снимок", stamp(state.lastSnapshotMillis, zone)) }
        item { Fact("Последнее подтверждение", stamp(state.lastConfirmationMillis, zone)) }
        item { Fact("Успешная синхронизация экрана", stamp(state.lastSyncMillis, zone)) }
        item { Fact("Доверенный горизонт экрана", stamp(state.trustedUntilMillis, zone)) }
        // A null syncError adds no row at all, rather than an empty one.
        state.syncError?.let { item { Fact("Ошибка синхронизации", it) } }
        item {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onExportJson, Modifier.fillMaxWidth()) {
                    Text("Экспорт JSON")
                }
                Button(onExportCsv, Modifier.fillMaxWidth()) {
                    Text("Экспорт CSV")
                }
            }
        }
        item { Text("Последние события") }
        // An empty events list shows a placeholder line instead of cards.
        if (state.events.isEmpty()) {
            item { Text("Событий пока нет.") }
        } else {
            // Keying by id keeps each card's identity when events are added or reordered.
            // LazyColumn rejects duplicate keys, so ids must be unique.
            items(state.events, key = { it.id }) { event ->
                DiagnosticCard(event, zone)
            }
        }
    }
}

/**
 * Puts the label above the value, each in its own text style.
 */
@Composable
private fun Fact(label: String, value: String) {
    Column(Modifier.fillMaxWidth()) {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}

/** One stored diagnostic event: its kind and time, then its message. */
@Composable
private fun DiagnosticCard(event: DiagnosticEventEntity, zone: ZoneId) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The header joins the kind and the formatted time with a middle dot.
            Text("${event.kind} · ${stamp(event.wallMillis, zone)}", style = MaterialTheme.typography.labelLarge)
            Text(event.message, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * This is composable because stringResource only works during composition.
 */
@Composable
private fun yesNo(value: Boolean): String =
    stringResource(if (value) R.string.yes else R.string.no)

/**
 * A null time becomes the fixed "нет данных" text. Any other millisecond value is converted to an
 * instant in the given zone and printed with STAMP as day, Russian month abbreviation and
 * HH:mm:ss.
 */
internal fun stamp(millis: Long?, zone: ZoneId): String =
    millis?.let { Instant.ofEpochMilli(it).atZone(zone).format(STAMP) } ?: "нет данных"
