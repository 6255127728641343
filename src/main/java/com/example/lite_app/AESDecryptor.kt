/*
 * Decrypts Base64 AES/ECB/PKCS5Padding cipher text into a UTF-8 string. It makes a new Cipher on
 * each call, so calls share no cipher state.
 */
package com.example.lite_app

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESDecryptor {

    // data: Base64 of AES/ECB/PKCS5Padding cipher text; key: its UTF-8 bytes are the AES key.
    fun decrypt(data: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key's UTF-8 bytes must number 16, 24 or 32, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
