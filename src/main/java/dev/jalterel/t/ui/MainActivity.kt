/*
 * Hosts the Compose UI: on creation it turns on edge-to-edge drawing, then hands the whole window
 * content to JalteRelApp.
 */
package dev.jalterel.t.ui

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { JalteRelApp() }
    }
}
