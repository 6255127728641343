/*
 * Runs once at process start: it keeps the Application instance for a static context getter, then
 * starts the AppsFlyer and Adjust SDKs. Reading MyApplication.context before onCreate throws.
 * AppsFlyer errors are caught and logged, while Adjust setup is not wrapped.
 */
package com.example.lite_app

import android.app.Application
import android.content.Context
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib

class MyApplication : Application() {
    companion object {
        private var instance: MyApplication? = null
        /**
         * Each read goes through the stored instance, so a null instance gives
         * IllegalStateException instead of a null context.
         */
        val context: Context get() = instance?.applicationContext ?: throw IllegalStateException("MyApplication has not been initialized yet!")
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before SDK setup, so code reading context during or after that setup does not
        // throw.
        instance = this

        // 初始化 AppsFlyer
        try {
            // conversionListener is set up during construction, before onCreate, so it is non-null
            // here.
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this)
            AppsFlyerLib.getInstance().start(this)
            Log.d("AF_LOG", "AppsFlyer 初始化成功")
        } catch (e: Exception) {
            Log.e("AF_LOG", "AppsFlyer 初始化失败", e)
        }

        // 初始化 Adjust（Production 模式），未配置时使用默认 token
        val configuredCode = GameConfig.adjustCode
        // Only an empty GameConfig.adjustCode falls back to the literal token. Any non-empty value
        // is used unchanged.
        val adjustCode = if(configuredCode.isEmpty()) "YOUR_ADJUST_APP_TOKEN" else configuredCode
        val config = AdjustConfig(this, adjustCode, "production")
        Adjust.initSdk(config)
    }

    /**
     * Every callback only logs. No attribution data is stored or passed on.
     */
    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(data: Map<String?, Any?>?) {
            Log.d("AF_LOG", "Conversion data success: $data")
        }

        override fun onConversionDataFail(error: String?) {
            Log.e("AF_LOG", "Conversion data failed: $error")
        }

        override fun onAppOpenAttribution(data: Map<String, String>?) {
            Log.d("AF_LOG", "Deep link / re-engagement data: $data")
        }

        override fun onAttributionFailure(error: String?) {
            Log.e("AF_LOG", "Attribution failure: $error")
        }
    }
}
