/*
 * Treats an Int as a resource id: a string resource for toasts or a layout to inflate.
 */
@file:JvmName("IntKt")

package com.selmero.core.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * Toast string
 * @param duration
 */
fun Int.showToast(context: Context,duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context,this,duration).show()
}

fun Int.inflate(context: Context, parent: ViewGroup? = null, attachToRoot: Boolean = false): View = LayoutInflater.from(context).inflate(this, parent, attachToRoot)

/**
 * Uses the parent's context; with attachToRoot false, the parent only supplies layout params and
 * the inflated view is returned.
 */
fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View = LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)
