package dev.jalterel.t.collect

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper and checks [done] again until it holds, for effects of work the app runs
 * on Dispatchers.IO; fails after about five seconds.
 */
fun eventually(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached")
}
