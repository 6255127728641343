/*
 * Robolectric checks that the app starts as MyApplication and publishes its context. It also
 * checks that the success message is logged under AF_LOG and that GameConfig reads the expected
 * string resources.
 */
package com.example.lite_app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startSetsContextAndInitsSdks() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        // assertSame needs the very same context object, not merely an equal one.
        assertSame(app.applicationContext, MyApplication.context)
        assertTrue(ShadowLog.getLogsForTag("AF_LOG").any { it.msg == "AppsFlyer 初始化成功" })
    }

    @Test
    fun configReadsStringResources() {
        assertEquals(
            listOf("1", "google", "en", "US", "", "production", "https://game.example"),
            with(GameConfig) { listOf(merId, channel, local, country, adjustCode, adjust, domain) }
        )
    }
}
