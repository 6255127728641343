/*
 * Finds a working game domain and builds the game URL from it. start launches a background search
 * that walks GameConfig.domainConfigUrls in order. Each response is AES-decrypted into a
 * comma-separated domain list, and the first usable list sets usefulDomain and runs gameCallback.
 * checkApi and getChannelInfo form a second path: they probe domains for an "OK" reply, report the
 * ones that answer otherwise, and save the channel's webDomain to SharedPreferences, which gameUrl
 * falls back to while usefulDomain is empty. isFindingDomain keeps searches from overlapping.
 */
package com.example.lite_app

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

object GameManager {
    private const val TAG = "GameManager"

    private const val decryptKey = "0123456789abcdef0123456789abcdef"

    private const val gameDomainSaveKey = "FGameGameDomainSaveKey"

    /**
     * Index of the next config URL to try. It is advanced before each request, so every retry
     * moves on to a new source.
     */
    val currentDomainIndex = AtomicInteger(0)
    /**
     * Set by start and cleared when a search ends; while it is true, start returns without doing
     * anything.
     */
    var isFindingDomain = false
    var cIndex = 0
    /**
     * Empty until a search succeeds; after that, gameUrl prefers it over the saved domain.
     */
    @Volatile var usefulDomain: String = ""
    /**
     * Holds the domains from the last decrypted config with merId and channel appended. It is
     * reset to empty at the start of every decrypt attempt.
     */
    @Volatile var domainList: List<String> = emptyList()

    /**
     * Run on success by decryptConfig or getChannelInfo. Each call to start replaces it.
     */
    var gameCallback: Runnable? = null

    // ---------------------------------------------------------
    // URL Getters
    // ---------------------------------------------------------
    private val savedGameDomain: String
        get() {
            val prefs = MyApplication.context
                .getSharedPreferences(gameDomainSaveKey, Context.MODE_PRIVATE)
            // Returns an empty string when nothing is saved, so gameUrl then starts with
            // "/?merId=".
            return prefs.getString(gameDomainSaveKey, "") ?: ""
        }

    val gameUrl: String
        get() = "${if (usefulDomain.isEmpty()) savedGameDomain else usefulDomain}/?merId=${GameConfig.merId}&channel=${GameConfig.channel}&"


    // ---------------------------------------------------------
    // Logic
    // ---------------------------------------------------------


    @Synchronized
    fun start(callback: Runnable? = null) {
        // Because the method is @Synchronized, the check and set happen as one step for concurrent
        // callers of start.
        if (isFindingDomain) {
            // already searching
            return
        }
        isFindingDomain = true
        gameCallback=callback
        // The search runs off the caller's thread. The index is reset so that every search begins
        // at the first config URL.
        Thread {
            currentDomainIndex.set(0)
            findDomainConfig()
        }.start()
    }

    /**
     * start passes no callback, so its callers learn the result only through gameCallback.
     */
    @Synchronized
    fun findDomainConfig(callback: ((List<String>?) -> Unit)? = null) {
        val idx = currentDomainIndex.get()
        // Once all sources are used up, the flag is cleared and null is reported; gameCallback is
        // not run.
        if (idx >= GameConfig.domainConfigUrls.size || idx < 0) {
            Log.d(TAG, "No more domain config URLs to try")
            isFindingDomain = false
            callback?.invoke(null)
            return
        }
        val configUrl = GameConfig.domainConfigUrls[idx]
        currentDomainIndex.incrementAndGet()

        HttpClient.get(configUrl, null, object : HttpCallback {
            override fun onSuccess(response: String) {
                // Line breaks are removed so that the ciphertext reaches the decryptor as a single
                // string.
                val configString = response.replace("\n", "").trim()
                decryptConfig(configString, callback)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                // try next domain config
                findDomainConfig(callback)
            }
        })
    }

    fun decryptConfig(domainConfig: String, outerCallback: ((List<String>?) -> Unit)?) {
        // Clearing the list first means a failed attempt never leaves a stale list visible.
        domainList = emptyList()
        if (domainConfig.isBlank()) {
            // empty config -> try next URL
            findDomainConfig(outerCallback)
            return
        }
        try {
            val decrypted = AESDecryptor.decrypt(domainConfig, decryptKey)
            if (decrypted.isEmpty()) {
                findDomainConfig(outerCallback)
                return
            }
            // For example, "a.example, ,b.example" becomes [a.example, b.example].
            val parts = decrypted.split(",").map { it.trim() }.filter { it.isNotBlank() }
            if (parts.isEmpty()) {
                // no usable domains -> keep trying
                findDomainConfig(outerCallback)
                return
            }

            val params = "merId=${GameConfig.merId}&channel=${GameConfig.channel}"

            // append params to domains
            domainList = parts.map { base ->
                if (base.contains("?")) "$base&" + params else "$base/?" + params
            }

            // The raw first entry, without parameters, is stored here because gameUrl adds merId
            // and channel itself.
            usefulDomain = parts[0]

            isFindingDomain=false
            gameCallback?.run()
            // callback with final list
            outerCallback?.invoke(domainList)
        } catch (e: Exception) {
            // Any exception, including decryption errors, moves the search on to the next config
            // URL.
            Log.e(TAG, "decryptConfig failed", e)
            // try next domain config
            findDomainConfig(outerCallback)
        }
    }


    /**
     * Probes domains recursively starting at index. When the list runs out, the config lookup
     * resumes from the current currentDomainIndex, not from the first URL, and runs with no
     * callback.
     */
    fun checkApi(domains: Array<String>, index: Int) {
        if (index >= domains.size || index < 0) {
            findDomainConfig()
            return
        }

        val currentDomain = domains[index].trim()
        // Entries without an http or https scheme are skipped and never requested.
        if (!currentDomain.startsWith("http://") && !currentDomain.startsWith("https://")) {
            checkApi(domains, index + 1)
            return
        }
        val url = "$currentDomain/"


        HttpClient.get(url, null, object : HttpCallback {
            override fun onSuccess(response: String) {

                // Only a body of exactly "OK" after trimming counts as a pass. Any other body is
                // reported and the next domain is tried; a network failure moves on without
                // reporting.
                if (response.trim() == "OK") {

                    // Probing stops here, whatever getChannelInfo ends up finding.
                    getChannelInfo(currentDomain)
                } else {

                    reportDomain(currentDomain)
                    checkApi(domains, index + 1)
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                // failure -> try next domain in the current list
                checkApi(domains, index + 1)
            }
        })
    }

    /**
     * The result is only logged and does not affect the search.
     */
    fun reportDomain(domain: String) {
        val url = "${GameConfig.reportUrl}/conf/errpush"
        val params = mapOf(
            "url" to domain,
            "channel" to GameConfig.channel,
            "merchat" to GameConfig.merId,
            "clientId" to Util.getDeviceId()
        )
        HttpClient.post(url, params, object : HttpCallback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "reportDomain onSuccess: $response")
            }
            override fun onFailure(errorCode: Int, errorMsg: String) {
                Log.d(TAG, "reportDomain onFailure: $errorMsg")
            }
        })
    }

    fun getChannelInfo(domain: String) {
        val url = "$domain/conf/channel/info"
        val params = mapOf(
            "channel" to GameConfig.channel,
            "clientId" to Util.getDeviceId()
        )
        HttpClient.post(url, params, object : HttpCallback {
            override fun onSuccess(response: String) {
                // The flag is cleared before parsing, so the search ends even when data is missing
                // or webDomain is unreachable; in those cases gameCallback is not run.
                isFindingDomain = false
                try {
                    val json = JSONObject(response)
                    val dataObj = json.optJSONObject("data")
                    if (dataObj != null) {
                        // getString throws JSONException when the key is missing, and the catch
                        // below handles it.
                        val webDomain = dataObj.getString("webDomain")
                        if(HttpClient.isDomainAvailable(webDomain)) {
                            usefulDomain = webDomain
                            // Saving the domain lets gameUrl work on later launches before a new
                            // search finishes.
                            saveGameDomain(usefulDomain)
                            gameCallback?.run()
                        }
                    }
                } catch (e: JSONException) {
                    Log.e(TAG, "parse channel info failed", e)
                }
            }
            override fun onFailure(errorCode: Int, errorMsg: String) {
                Log.e(TAG, "getChannelInfo onFailure: $errorMsg")
                isFindingDomain = false
            }
        })
    }

    /**
     * Overwrites any earlier value. apply() writes in the background without blocking the caller.
     */
    fun saveGameDomain(gameDomain: String) {
        val sp: SharedPreferences = MyApplication.context
            .getSharedPreferences(gameDomainSaveKey, Context.MODE_PRIVATE)
        sp.edit().apply {
            putString(gameDomainSaveKey, gameDomain)
            apply()
        }
    }

}
