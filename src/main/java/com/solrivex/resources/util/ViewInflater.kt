package com.solrivex.resources.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates an item layout for a parent without attaching it, as RecyclerView rows need.
 */
object ViewInflater {
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
}
