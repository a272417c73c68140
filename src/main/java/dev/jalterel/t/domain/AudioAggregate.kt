package dev.jalterel.t.domain

/**
 * Количество usage-потоков, подходящих под выбор пользователя.
 */
fun qualifyingUsageCount(
    usages: List<Int>,
    selection: AudioCategorySelection,
): Int = usages.count { selection.allows(it) }

/** Текстовое описание usage-потоков: подходящие под выбор и прочие. */
fun describeUsages(usages: List<Int>, selection: AudioCategorySelection): String {
    // Each usage lands in exactly one list, duplicates included; an empty input prints both labels
    // with nothing after them.
    val eligible = usages.filter { selection.allows(it) }
    val ignored = usages.filterNot { selection.allows(it) }
    return "подходящие=${eligible.joinToString(",")}, прочие=${ignored.joinToString(",")}"
}
