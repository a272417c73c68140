/*
 * Builds MainViewModel from dependencies already held in the application's graph, plus the shared
 * MonitoringRuntime state, so the view model never constructs them itself.
 */
package dev.jalterel.t.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.collect.MonitoringRuntime

/**
 * 從 [dev.jalterel.t.AppGraph] 取已建好的依賴（repository + device + categories）與即時監控狀態，
 * 建立 [MainViewModel]。
 */
class MainViewModelFactory(private val app: JalteRelApp) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because create ignores modelClass and always returns a MainViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val graph = app.graph
        return MainViewModel(
            repository = graph.repository,
            device = graph.device,
            categories = graph.categories,
            monitor = MonitoringRuntime.state,
        ) as T
    }
}
