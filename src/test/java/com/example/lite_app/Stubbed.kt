/*
 * Test helpers that point GameConfig's config URLs at a StubServer, reset GameManager's singleton
 * state, and pump the main looper. startMainActivity sets up the stub before building the
 * activity, because onCreate starts the search at once.
 */
package com.example.lite_app

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Points every config URL at [stub] (the given [paths] first, the rest unserved) and resets the search. */
fun useStub(stub: StubServer, vararg paths: String) {
    GameConfig.domainConfigUrls.indices.forEach {
        // With paths "/wap" and three URLs, they become base/wap, base/none1 and base/none2. The
        // last two answer 404.
        GameConfig.domainConfigUrls[it] = stub.base + paths.getOrElse(it) { "/none$it" }
    }
    GameManager.currentDomainIndex.set(0)
    GameManager.isFindingDomain = false
    GameManager.usefulDomain = ""
    GameManager.gameCallback = null
}

/** Runs the main looper until [done], for ten seconds at most. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Serves one good game domain at [stub]'s only config URL, then starts MainActivity as the host does. */
fun startMainActivity(stub: StubServer): MainActivity {
    stub.config("/wap", listOf(stub.domain("/game", true)))
    useStub(stub, "/wap")
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
