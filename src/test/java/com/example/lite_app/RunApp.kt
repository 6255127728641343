/*
 * Starts the app against the stub, waits for loading to end, and prints the loaded URL and which
 * layouts show. It asserts nothing, so it fails only if something throws.
 */
package com.example.lite_app

import android.view.View
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The start: runs the app in Robolectric against the stub server and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class RunApp {

    @Test
    fun run() = StubServer().use { stub ->
        val activity = startMainActivity(stub)
        val shown = { id: Int -> activity.findViewById<View>(id).visibility == View.VISIBLE }
        // If loading never ends, the wait stops after ten seconds and the printout shows loading
        // still visible.
        idleUntil { !shown(R.id.loadingLayout) }
        println("webView: ${shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
        println("loadingLayout visible: ${shown(R.id.loadingLayout)}, errorLayout visible: ${shown(R.id.errorLayout)}")
    }
}
