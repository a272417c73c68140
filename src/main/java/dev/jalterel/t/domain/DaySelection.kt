/*
 * Names a calendar day as one of two fixed choices or as an explicit LocalDate.
 */
package dev.jalterel.t.domain

import java.time.LocalDate

/** A selected local calendar day. */
sealed interface DaySelection {
    data object Today : DaySelection
    data object Yesterday : DaySelection
    data class Specific(
        val date: LocalDate,
    ) : DaySelection
}
