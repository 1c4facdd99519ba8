package org.cyvolor.shikiapp.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings over SharedPreferences: the sign-in (token and user id) and the API's base
 * address. MainActivity sets it up before anything reads it.
 */
object Preferences {
    const val DEFAULT_SERVER = "https://shikimori.one"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    var token: String?
        get() = prefs.getString("token", null)
        set(value) = prefs.edit().putString("token", value).apply()

    var userId: Long?
        get() = if (prefs.contains("userId")) prefs.getLong("userId", 0) else null
        set(value) = prefs.edit().apply { if (value == null) remove("userId") else putLong("userId", value) }.apply()

    var server: String
        get() = prefs.getString("server", null) ?: DEFAULT_SERVER
        set(value) = prefs.edit().putString("server", value).apply()
}
