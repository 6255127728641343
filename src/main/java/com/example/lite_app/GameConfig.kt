/*
 * Supplies app-wide settings: a debuggable-build check, the ordered config sources that
 * GameManager walks, the report endpoint and HTTP timeout, and per-build string values. Each
 * string property looks up its resource by name at runtime on every access, through getStringId
 * and then getString. If no string resource has that name, getIdentifier returns 0 and getString
 * throws Resources.NotFoundException.
 */
package com.example.lite_app

import android.content.Context
import android.content.pm.ApplicationInfo

object GameConfig {

    val isDebug: Boolean
        get() = (MyApplication.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Order matters: GameManager tries these by index and moves to the next one when a request
     * fails or its response yields no usable domains.
     */
    val domainConfigUrls: Array<String> = arrayOf(
        "https://config-one.example/google/wap",
        "https://config-two.example/google/wap",
        "https://api.github.com/repos/example-owner/short/contents/wap?ref=main"
    )

    const val reportUrl = "https://report-service.example"
    const val httpTimeout = 10L

    fun getStringValue(key: String): String {
        val context: Context = MyApplication.context
        val id = getStringId(context, key)
        return context.getString(id)
    }

    // 动态获取资源 id
    fun getStringId(context: Context, resName: String): Int {

            return context.resources.getIdentifier(resName, "string", context.packageName)
        }

    val merId: String
        get() = getStringValue("merId")


    val channel: String
        get() = getStringValue("channel")


    val local: String
        get() = getStringValue("local")

    val country: String
        get() = getStringValue("country")

    val adjustCode: String
        get() = getStringValue("adCode")

    val adjust: String
        get() = getStringValue("adjust")

    val domain: String
        get() = getStringValue("domain")



}
