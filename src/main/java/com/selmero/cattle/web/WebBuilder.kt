/*
 * Collects options for opening a web page and turns them into an Intent for WebActivity, or
 * rebuilds a builder from such an Intent. Each setter returns the same builder so calls chain, and
 * show() checks its inputs and starts the activity. getIntent and transIntentToBuilder share six
 * extra keys and the same defaults, so a key or default changed in one must also change in the
 * other.
 */
package com.selmero.cattle.web

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.selmero.core.web.WebActivity

class WebBuilder {
    var title: String? = null
        private set
    var url: String? = null
        private set
    var isFixTitle = false
        private set
    var isCanCollect = false
        private set
    /**
     * Defaults to true, unlike the other flags; transIntentToBuilder reads it back with the same
     * default.
     */
    var isNeedTitle = true
        private set
    var isCanShare = false
        private set

    fun setUrl(url: String?): WebBuilder {
        this.url = url
        return this
    }

    fun setTitle(title: String?): WebBuilder {
        this.title = title
        return this
    }

    fun setCanCollect(canCollect: Boolean): WebBuilder {
        isCanCollect = canCollect
        return this
    }

    fun setCanShare(canShare: Boolean): WebBuilder {
        isCanShare = canShare
        return this
    }

    fun setFixTitle(fixTitle: Boolean): WebBuilder {
        isFixTitle = fixTitle
        return this
    }

    fun setNeedTitle(needTitle: Boolean): WebBuilder {
        isNeedTitle = needTitle
        return this
    }

    /**
     * Throws when context is null or url is null or empty. getIntent alone does not check the url.
     */
    fun show(context: Context?) {
        context?.let {
            if (TextUtils.isEmpty(url)) {
                throw RuntimeException("if you want open a web, you need set a valid url")
            }
            context.startActivity(getIntent(context))
        } ?: run {
            throw RuntimeException("you need set a Context")
        }
    }

    fun getIntent(context: Context?): Intent {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("fixTitle", isFixTitle)
        intent.putExtra("canCollect", isCanCollect)
        intent.putExtra("needTitle", isNeedTitle)
        intent.putExtra("canShare", isCanShare)
        return intent
    }

    companion object {
        fun newBuilder(): WebBuilder {
            return WebBuilder()
        }

        /**
         * Returns null for a null intent or a missing or empty url, so an Intent carrying only
         * "title" yields null. Missing flags fall back to false, except needTitle, which falls
         * back to true.
         */
        fun transIntentToBuilder(intent: Intent?): WebBuilder? {
            if (intent == null) {
                return null
            }
            val url = intent.getStringExtra("url")
            if (!TextUtils.isEmpty(url)) {
                val title = intent.getStringExtra("title")
                val fixTitle = intent.getBooleanExtra("fixTitle", false)
                val canCollect = intent.getBooleanExtra("canCollect", false)
                val needTitle = intent.getBooleanExtra("needTitle", true)
                val canShare = intent.getBooleanExtra("canShare", false)
                return newBuilder().setUrl(url)
                    .setFixTitle(fixTitle)
                    .setCanCollect(canCollect)
                    .setTitle(title)
                    .setNeedTitle(needTitle)
                    .setCanShare(canShare)
            }
            return null
        }
    }
}
