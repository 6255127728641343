/*
 * Drives GameManager against a StubServer through the config search, the domain checks and the
 * final game URL. Each test resets GameManager's shared singleton state with useStub. It then
 * waits on a latch that the callback releases, because answers arrive on HttpClient worker
 * threads. The stub's request log shows which URLs were hit and in what order.
 */
package com.example.lite_app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class GameManagerTest {
    private val stub = StubServer()
    /**
     * A fresh latch for each test, since JUnit makes a new instance for every test method.
     */
    private val done = CountDownLatch(1)

    @After
    fun stop() = stub.close()

    private fun await() = assertTrue("callback not run", done.await(10, SECONDS))

    @Test
    fun startFindsDomainsAfterFailingConfigUrl() {
        val domain = stub.domain("/a", true)
        stub.config("/wap", listOf(domain, stub.domain("/b", true)))
        // The first config URL answers 404, so the search must go on to /wap.
        useStub(stub, "/missing", "/wap")

        GameManager.start { done.countDown() }
        await()

        assertEquals(2, GameManager.domainList.size)
        // The game URL is the first domain plus merId and channel, ending in "&".
        assertEquals("$domain/?merId=1&channel=google&", GameManager.gameUrl)
    }

    @Test
    fun unusableConfigsMoveOnUntilTheListEnds() {
        stub.serve("/blank", "\n")
        stub.config("/empty", listOf(" ", ""))
        // Encrypted with a key other than StubServer.KEY, so it cannot be decrypted.
        stub.config("/wrongKey", listOf("http://x.example"), "fedcba9876543210fedcba9876543210")
        useStub(stub, "/blank", "/empty", "/wrongKey")
        // Set by hand so the test can see findDomainConfig clear it when the list runs out.
        GameManager.isFindingDomain = true

        // Starts non-null, so the later assertNull proves that the callback passed null.
        var found: List<String>? = listOf()
        GameManager.findDomainConfig { found = it; done.countDown() }
        await()

        assertNull(found)
        assertFalse(GameManager.isFindingDomain)
        // Exactly three requests: each unusable config is fetched once.
        assertEquals(3, stub.requests.size)
    }

    @Test
    fun checkApiSkipsAndReportsBadDomainsThenSearchesConfigs() {
        val bad = stub.domain("/bad", false)
        stub.config("/wap", listOf(stub.domain("/a", true)))
        useStub(stub, "/wap")
        GameManager.gameCallback = Runnable { done.countDown() }

        GameManager.checkApi(arrayOf("ftp://skip", bad), 0)
        await()

        assertEquals(listOf("GET /bad/ ", "GET /wap "), stub.requests)
        val reported = { ShadowLog.getLogsForTag("GameManager").any { it.msg.startsWith("reportDomain onFailure") } }
        // The report is asynchronous, so the looper is pumped until its failure log appears.
        idleUntil(reported)
        assertTrue("bad domain not reported", reported())
    }

    @Test
    fun goodDomainGetsChannelInfoAndSavesWebDomain() {
        val good = stub.domain("/good", true)
        useStub(stub)
        GameManager.gameCallback = Runnable { done.countDown() }

        GameManager.checkApi(arrayOf(good), 0)
        await()

        assertEquals("$good/web", GameManager.usefulDomain)
        assertTrue(stub.requests.any { it.startsWith("POST /good/conf/channel/info channel=google&clientId=") })
        // With usefulDomain cleared, gameUrl still gives the web domain.
        GameManager.usefulDomain = ""
        assertEquals("$good/web/?merId=1&channel=google&", GameManager.gameUrl)
    }
}
