/*
 * Returns Settings.Secure.ANDROID_ID, or "" when it is null. MyApplication.context must already be
 * set.
 */
package com.example.lite_app

import android.provider.Settings

object Util {

    fun getDeviceId(): String =
        Settings.Secure.getString(MyApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
