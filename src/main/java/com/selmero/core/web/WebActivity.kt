package com.selmero.core.web

import android.app.Activity
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.selmero.cattle.web.WebBuilder

/**
 * Shows the page that WebBuilder asks for. The title bar shows the given title when needTitle is
 * set, and follows the page's own title unless the title is fixed.
 */
class WebActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = WebBuilder.transIntentToBuilder(intent) ?: return finish()
        val webView = WebView(this)
        setContentView(webView)
        if (builder.isNeedTitle) {
            title = builder.title
        } else {
            actionBar?.hide()
        }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        if (!builder.isFixTitle) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    if (!title.isNullOrEmpty()) setTitle(title)
                }
            }
        }
        webView.loadUrl(builder.url!!)
    }
}
