package dev.jalterel.t.ui

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dev.jalterel.t.collect.CategoryCache
import dev.jalterel.t.collect.DeviceStatus
import dev.jalterel.t.collect.MonitoringState
import dev.jalterel.t.data.EventRepository
import dev.jalterel.t.data.db.DiagnosticEventEntity
import dev.jalterel.t.domain.AudioCategorySelection
import dev.jalterel.t.domain.ClockSample
import dev.jalterel.t.domain.DaySelection
import dev.jalterel.t.domain.LiveObservation
import dev.jalterel.t.domain.exportCsv
import dev.jalterel.t.domain.exportJson
import dev.jalterel.t.domain.resolveSelectionDate

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The date above the day chips, in Russian like the rest of the screen. */
private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.forLanguageTag("ru"))

/**
 * Holds the state of the three screens. Home and Diagnostics are recomputed whenever the stored data
 * (its generation) or the live [monitor] state change; the grants are read again on [refresh].
 */
class MainViewModel(
    private val repository: EventRepository,
    private val device: DeviceStatus,
    private val categories: CategoryCache,
    private val monitor: StateFlow<MonitoringState>,
) : ViewModel() {

    private val selection = MutableStateFlow<DaySelection>(DaySelection.Today)

    /** Counts refreshes, so the grants and the saved categories are read again on each one. */
    private val refreshes = MutableStateFlow(0)

    private val homeState = MutableStateFlow(HomeUiState())
    val home: StateFlow<HomeUiState> = homeState.asStateFlow()

    private val diagnosticsState = MutableStateFlow(DiagnosticsUiState())
    val diagnostics: StateFlow<DiagnosticsUiState> = diagnosticsState.asStateFlow()

    val access: StateFlow<PermissionsUiState> = combine(monitor, refreshes) { state, _ ->
        PermissionsUiState(
            usageGranted = device.usageAccessGranted(),
            listenerEnabled = device.notificationListenerEnabled(),
            listenerConnected = state.listening,
            categories = categories.selection,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PermissionsUiState())

    init {
        viewModelScope.launch {
            combine(selection, repository.observeGeneration(), monitor, refreshes) { day, _, state, _ -> day to state }
                .collectLatest { (day, state) ->
                    // Loading keeps the old figures on screen until the new ones are ready.
                    homeState.update { it.copy(loading = true, selection = day) }
                    homeState.value = loadHome(day, state)
                }
        }
        viewModelScope.launch {
            combine(repository.observeDiagnostics(), repository.observeGeneration(), monitor, refreshes) { events, _, state, _ ->
                events to state
            }.collectLatest { (events, state) -> diagnosticsState.value = loadDiagnostics(events, state) }
        }
    }

    fun select(day: DaySelection) {
        selection.value = day
    }

    /** Reads the grants again, as after the user comes back from the system settings. */
    fun refresh() {
        refreshes.update { it + 1 }
    }

    /** Stores [selection], then hands it to the running monitor through the category cache. */
    fun saveCategories(selection: AudioCategorySelection) {
        viewModelScope.launch {
            repository.updateAudioSettings(selection)
            categories.selection = selection
            refresh()
        }
    }

    /**
     * Writes the export of the selected day to [uri], as CSV or JSON. Returns false when building or
     * writing it fails.
     */
    suspend fun export(resolver: ContentResolver, uri: Uri, csv: Boolean): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val zone = ZoneId.systemDefault()
            val now = device.sample()
            val state = monitor.value
            val document = repository.buildExport(
                date = resolveSelectionDate(selection.value, zone, now.wallMillis),
                zone = zone,
                nowMillis = now.wallMillis,
                live = live(state, now),
                manufacturer = device.manufacturer(),
                model = device.model(),
                sdkInt = device.sdkInt(),
                release = device.release(),
                usageAccess = device.usageAccessGranted(),
                listenerEnabled = device.notificationListenerEnabled(),
                listenerConnected = state.listening,
                audioActive = state.audioActive,
                screenInteractive = device.screenInteractive(),
                keyguardLocked = device.keyguardLocked(),
            )
            val text = if (csv) exportCsv(document) else exportJson(document)
            checkNotNull(resolver.openOutputStream(uri)).use { it.write(text.toByteArray()) }
        }.isSuccess
    }

    private suspend fun loadHome(day: DaySelection, state: MonitoringState): HomeUiState {
        val zone = ZoneId.systemDefault()
        val now = device.sample()
        val date = resolveSelectionDate(day, zone, now.wallMillis)
        val base = HomeUiState(
            loading = false,
            selection = day,
            date = date,
            dateLabel = date.format(DAY),
            listenerConnected = state.listening,
            audioActive = state.audioActive,
            usageGranted = device.usageAccessGranted(),
            listenerEnabled = device.notificationListenerEnabled(),
            zoneId = zone.id,
        )
        return try {
            val computation = repository.computeDay(date, zone, now.wallMillis, live(state, now))
            base.copy(
                stats = computation.stats,
                timeline = computation.timeline,
                lastConfirmationMillis = repository.latestSession()?.lastConfirmedWallMillis,
            )
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (error: Exception) {
            base.copy(error = error.message ?: error.javaClass.simpleName)
        }
    }

    private suspend fun loadDiagnostics(events: List<DiagnosticEventEntity>, state: MonitoringState): DiagnosticsUiState {
        val session = repository.latestSession()
        val sync = repository.syncState()
        return DiagnosticsUiState(
            loading = false,
            manufacturer = device.manufacturer(),
            model = device.model(),
            release = device.release(),
            sdk = device.sdkInt(),
            usageGranted = device.usageAccessGranted(),
            listenerEnabled = device.notificationListenerEnabled(),
            listenerConnected = state.listening,
            screenInteractive = device.screenInteractive(),
            keyguardLocked = device.keyguardLocked(),
            audioActive = state.audioActive,
            lastCallbackMillis = session?.lastCallbackWallMillis,
            lastHeartbeatMillis = session?.lastHeartbeatWallMillis,
            lastSnapshotMillis = session?.lastSnapshotWallMillis,
            lastConfirmationMillis = session?.lastConfirmedWallMillis,
            lastSyncMillis = sync?.lastSuccessWallMillis,
            syncError = sync?.lastError,
            trustedUntilMillis = sync?.trustedUntilMillis,
            events = events,
        )
    }

    /** The open session observed up to [now]; Room ids start at 1, so 0 matches no stored session. */
    private fun live(state: MonitoringState, now: ClockSample) =
        LiveObservation(state.activeSessionId ?: 0L, now.wallMillis, now.elapsedMillis)
}
