/*
 * Wraps the system ClipboardManager for plain text. Both functions act only on API 23 (M) and
 * above, where the typed getSystemService overload exists; on older devices they report failure or
 * return an empty string.
 */
package com.selmero.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/**
 * 复制操作
 *
 * @param context 上下文
 * @param text 要复制的文本
 * @return 是否成功
 */
fun clip(context: Context, text: String?): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        // The label is null, and the new clip replaces whatever was on the clipboard before.
        val clipData = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clipData)
        return true
    }
    return false
}

/**
 * 从剪切板获取文本
 * @param context 上下文
 * @param text 未使用
 * @return 第一条剪切板内容的文本，没有则返回空字符串
 */
fun getClipBoardString(context: Context, text: String?): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val clipboardManager = context.getSystemService(ClipboardManager::class.java)
        val data = clipboardManager.primaryClip
        if (data != null && data.itemCount > 0) {
            val item = data.getItemAt(0)
            // Only the first item is read, and an item with no text gives an empty string.
            return item.text?.toString() ?: ""
        }
        return ""
    }
    return ""
}
