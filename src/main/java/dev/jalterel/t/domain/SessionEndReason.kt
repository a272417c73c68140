package dev.jalterel.t.domain

/** Why a trusted observation section ended. */
enum class SessionEndReason {
    /**
     * Of these, observationSplit only returns REBOOT, CLOCK or GAP.
     */
    CLEAN,
    UNEXPECTED,
    GAP,
    CLOCK,
    REBOOT,
}
