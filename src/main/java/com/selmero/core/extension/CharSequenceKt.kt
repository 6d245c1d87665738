/*
 * Shows a CharSequence as a toast, either with the platform's stock text toast in a chosen or long
 * duration, or in a custom centered view.
 */
@file:JvmName("CharSequenceKt")

package com.selmero.core.extension

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.selmero.core.R

fun CharSequence.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}

fun CharSequence.showLongToast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_LONG).show()
}

/**
 * Inflates the toast_withdraw layout with no parent, puts the text in its textView and shows it
 * centered with zero offsets.
 */
fun CharSequence.showToast1(context: Context){
    val toast = Toast(context)
    val view = LayoutInflater.from(context).inflate(R.layout.toast_withdraw, null)
    val tvContent = view.findViewById<TextView>(R.id.textView)
    tvContent.text = this
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.view = view
    toast.show()
}
