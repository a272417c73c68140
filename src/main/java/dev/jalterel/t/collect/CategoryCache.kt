package dev.jalterel.t.collect

import dev.jalterel.t.domain.AudioCategorySelection

/**
 * In-memory copy of the user's audio category selection, loaded by [dev.jalterel.t.JalteRelApp] on
 * startup.
 */
class CategoryCache {

    /**
     * Volatile so a selection written on the IO thread at startup is seen by every other thread.
     */
    @Volatile
    var selection: AudioCategorySelection = AudioCategorySelection()
}
