/*
 * Shows a loading view while GameManager finds a game URL, then loads that URL in a
 * JavaScript-enabled WebView. A main-frame load error shows errorLayout with the error's
 * description. Retry hides errorLayout and reruns startGame, which shows loading again and asks
 * GameManager afresh.
 */
package com.example.lite_app

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

class MainActivity : Activity() {
    private lateinit var webView: WebView
    private lateinit var loadingLayout: View
    private lateinit var errorLayout: View
    private lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        loadingLayout = findViewById(R.id.loadingLayout)
        errorLayout = findViewById(R.id.errorLayout)
        errorText = findViewById(R.id.errorText)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed subresources such as images or scripts are ignored, so one broken asset
                // does not cover the page with the error view.
                if (request.isForMainFrame) {
                    errorText.text = error.description
                    errorLayout.visibility = View.VISIBLE
                }
            }
        }
        findViewById<View>(R.id.retryBtn).setOnClickListener {
            errorLayout.visibility = View.GONE
            startGame()
        }
        startGame()
    }

    private fun startGame() {
        loadingLayout.visibility = View.VISIBLE
        GameManager.start {
            // runOnUiThread lets the callback arrive from any thread, as HttpClient callbacks do,
            // before it touches views.
            runOnUiThread {
                webView.loadUrl(GameManager.gameUrl)
                loadingLayout.visibility = View.GONE
            }
        }
    }
}
