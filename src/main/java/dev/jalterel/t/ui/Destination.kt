/*
 * Composes the app shell around one MainViewModel, obtained through a factory built from the
 * application object, so every destination reads from the same instance. Navigation is a saveable
 * enum, and only the selected branch composes its screen and collects that screen's state flow.
 * Export runs from a Diagnostics button through a system create-document launcher to the view
 * model's suspending export, whose boolean result picks the snackbar text. The Home branch can
 * raise a date dialog whose UTC-midnight millis round-trip to a LocalDate passed on as a specific
 * day selection.
 */
package dev.jalterel.t.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import dev.jalterel.t.R
import dev.jalterel.t.domain.DaySelection

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.launch

/**
 * Declaration order sets the order of the bottom bar items, since they are built from entries.
 */
private enum class Destination { Home, Diagnostics, Access }

/**
 * The app's root: the theme, a bottom bar over the three destinations, and a snackbar for the
 * results of export and of opening the system settings. The grants are read again whenever the
 * activity resumes, as after the user comes back from those settings.
 */
@Composable
fun JalteRelApp() {
    val context = LocalContext.current
    // The cast throws ClassCastException unless the application object is the app's JalteRelApp
    // class; viewModel returns the same instance across recompositions and configuration changes.
    val viewModel: MainViewModel =
        viewModel(factory = MainViewModelFactory(context.applicationContext as dev.jalterel.t.JalteRelApp))
    // Both values are saved, so the open tab and an open date dialog survive configuration
    // changes.
    var destination by rememberSaveable { mutableStateOf(Destination.Home) }
    var picking by rememberSaveable { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    LifecycleResumeEffect(viewModel) {
        viewModel.refresh()
        // The API demands this pause block; nothing is undone here, so refresh simply runs again
        // on each resume.
        onPauseOrDispose { }
    }

    // A cancelled document choice gives a null uri and writes nothing.
    val export = { uri: Uri?, csv: Boolean ->
        if (uri != null) {
            // The coroutine lives in the composition's scope, so leaving composition cancels a
            // pending export or snackbar.
            scope.launch {
                val written = viewModel.export(context.contentResolver, uri, csv)
                snackbar.showSnackbar(context.getString(if (written) R.string.export_ok else R.string.export_fail))
            }
        }
    }
    // The MIME type is fixed here, while the suggested file name is supplied at launch.
    val json = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) {
        export(it, false)
    }
    val csv = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) {
        export(it, true)
    }

    JalteRelTheme {
        Scaffold(
            snackbarHost = { SnackbarHost(snackbar) },
            bottomBar = {
                NavigationBar {
                    Destination.entries.forEach { item ->
                        val (label, icon) = when (item) {
                            Destination.Home -> R.string.nav_today to Icons.Filled.Home
                            Destination.Diagnostics -> R.string.nav_diagnostics to Icons.Filled.Info
                            Destination.Access -> R.string.nav_access to Icons.Filled.Lock
                        }
                        NavigationBarItem(
                            selected = destination == item,
                            onClick = { destination = item },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(stringResource(label)) },
                        )
                    }
                }
            },
        ) { padding ->
            Box(Modifier.padding(padding)) {
                // Only the chosen branch is composed, so only its flow is collected while that tab
                // is shown.
                when (destination) {
                    Destination.Home -> {
                        val state by viewModel.home.collectAsState()
                        HomeScreen(
                            state = state,
                            onSelect = viewModel::select,
                            onPickDate = { picking = true },
                            onOpenAccess = { destination = Destination.Access },
                        )
                        // Switching tabs does not clear picking, so a dialog left open reappears
                        // when Home is shown again.
                        if (picking) {
                            DayPicker(
                                initialMillis = state.date?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
                                onPick = { viewModel.select(DaySelection.Specific(it)) },
                                onDismiss = { picking = false },
                            )
                        }
                    }
                    Destination.Diagnostics -> {
                        val state by viewModel.diagnostics.collectAsState()
                        DiagnosticsScreen(
                            state = state,
                            onExportJson = { json.launch("ear-eye.json") },
                            onExportCsv = { csv.launch("ear-eye.csv") },
                        )
                    }
                    Destination.Access -> {
                        val state by viewModel.access.collectAsState()
                        AccessScreen(
                            state = state,
                            onSave = viewModel::saveCategories,
                            onSettingsFail = {
                                scope.launch { snackbar.showSnackbar(context.getString(R.string.settings_fail)) }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * A calendar dialog. The picker counts days as UTC midnights, so [initialMillis] is one and the
 * chosen millis are read back in UTC.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DayPicker(initialMillis: Long?, onPick: (LocalDate) -> Unit, onDismiss: () -> Unit) {
    // The initial millis are read when this state is first remembered, so a later date change does
    // not move an open picker.
    val state = rememberDatePickerState(initialSelectedDateMillis = initialMillis)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    state.selectedDateMillis?.let { onPick(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                    onDismiss()
                },
            ) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    ) {
        DatePicker(state)
    }
}
