package com.solrivex.firebase

import android.content.Context
import android.content.SharedPreferences

/**
 * Hands out the named preference files of the app. MMKV cannot load on the JVM, so each name is a
 * plain SharedPreferences file.
 */
object SharedPreferencesProvider {
    fun getPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
