/*
 * Runs MainActivity against a stub that serves one good domain, and checks that the WebView loads
 * the game URL. It checks that only main-frame errors show the error view with their description.
 * It also checks that retry hides the view and loads the game again.
 */
package com.example.lite_app

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Every method of this proxy returns mainFrame, so isForMainFrame reports it.
     */
    private fun request(mainFrame: Boolean) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebResourceRequest::class.java)
    ) { _, _, _ -> mainFrame } as WebResourceRequest

    @Test
    fun showsGameThenLoadErrorThenRetries() = StubServer().use { stub ->
        val activity = startMainActivity(stub)
        val webView = activity.findViewById<WebView>(R.id.webView)
        val loading = activity.findViewById<View>(R.id.loadingLayout)
        val error = activity.findViewById<View>(R.id.errorLayout)

        // Waits for GameManager's callback to be posted and run on the main looper.
        idleUntil { loading.visibility == View.GONE }
        assertEquals(View.GONE, loading.visibility)
        assertEquals("${stub.base}/game/?merId=1&channel=google&", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        val failure = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A subresource error must leave the error view hidden.
        client.onReceivedError(webView, request(false), failure)
        assertEquals(View.GONE, error.visibility)
        client.onReceivedError(webView, request(true), failure)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("net::ERR_NAME_NOT_RESOLVED", activity.findViewById<TextView>(R.id.errorText).text.toString())

        // The retry loads the same game URL, so about:blank gives the wait below a change it can
        // detect.
        webView.loadUrl("about:blank")
        activity.findViewById<View>(R.id.retryBtn).performClick()
        assertEquals(View.GONE, error.visibility)
        idleUntil { shadowOf(webView).lastLoadedUrl != "about:blank" }
        assertEquals("${stub.base}/game/?merId=1&channel=google&", shadowOf(webView).lastLoadedUrl)
    }
}
