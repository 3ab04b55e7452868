/*
 * Adds the stored user JSON as auth_token and a fixed "facebook-mobile" auth_type to a form being
 * built.
 */
package com.allevan.android.goevent.goframework

import android.content.Context
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import okhttp3.FormBody

fun FormBody.Builder.addAuthFields(context: Context) {
    this@addAuthFields.add("auth_token", FavoritesManager.getInstance(context).getUserJson())
    this@addAuthFields.add("auth_type", "facebook-mobile")
}
