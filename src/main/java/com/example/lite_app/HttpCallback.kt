/*
 * Receives an HttpClient result: the body on 2xx, or else the status code (-1 on an exception) and
 * a message.
 */
package com.example.lite_app

interface HttpCallback {
    fun onSuccess(response: String)
    fun onFailure(errorCode: Int, errorMsg: String)
}
