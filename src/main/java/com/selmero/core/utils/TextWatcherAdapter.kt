/*
 * Empty TextWatcher implementation, so a subclass can override only the callbacks it needs, such
 * as afterTextChanged alone.
 */
package com.selmero.core.utils

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
