/*
 * Encrypts a secret key's own bytes with that same key under the given transformation and keeps
 * the Base64 text in encoded, which AesCipher uses as its PBKDF2 passphrase. Each step catches and
 * logs its own exception, so a failure leaves encoded null instead of throwing from the
 * constructor.
 */
package com.pridalio.android.gamebase.base.b

import android.util.Base64

import com.pridalio.android.gamebase.base.log.Logger

import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * 현재 사용되는 패스워드를 인코딩하기 위한 역할.
 */
internal class PasswordCipher(secretKey: SecretKey, transformation: String) {
    /* Secret Key를 암호화 하기위한 Cipher */
    private val cipher: Cipher?

    /* 패스워드를 암호화 결과 문자열 */
    val encoded: String?

    init {
        var cipher: Cipher? = null
        try {
            cipher = Cipher.getInstance(transformation)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
        }
        this.cipher = cipher
        var encryptedKey: ByteArray? = null
        try {
            // If getInstance failed, cipher is null here, so this throws and encryptedKey stays
            // null.
            cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            encryptedKey = cipher!!.doFinal(secretKey.encoded)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
        }
        encoded = try {
            Base64.encodeToString(encryptedKey!!, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
            null
        }
    }
}
