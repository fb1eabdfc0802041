/*
 * Gives every WebView one shared setup: JavaScript and DOM storage on, images loaded, no cache
 * reuse, and text zoom fixed at 100% whatever the system font size.
 */
package com.game.sdk.manager

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The WebView settings the SDK's pages share.
 */
object WebViewConfigManager {
    fun setConfig(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.loadsImagesAutomatically = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.textZoom = 100
    }
}
