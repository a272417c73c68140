package dev.jalterel.t.ui

/**
 * Private, so these three values can be named only inside this file.
 */
private enum class Destination { Home, Diagnostics, Access }
