package com.pridalio.android.gamebase.base.b

import android.os.Build

import com.pridalio.android.gamebase.base.log.Logger

import java.security.MessageDigest
import java.security.spec.KeySpec

import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/*
 * AES 암호화에서 사용될 Key 값을 생성하는 데 필요한 함수들.
 */

/**
 * 주어진 문자열의 SHA-256 해시로 AES 비밀키를 만드는 함수입니다.
 * @param password 비밀키를 만들기 위해서 사용하는 주어진 문자열
 * @return SHA-256 해시로 만든 비밀키, 실패 시 null
 */
fun createKey(password: String?): SecretKey? {
    // Returns null when password is null, because the !! inside throws and the exception is
    // caught.
    val secret = createSha256Key(password)

    return secret
}

/**
 * Password 기반 Key 파생 함수(PBKDF2)를 이용해서 키를 만듭니다.
 * Passphrase, Salt, 반복 횟수를 이용해서 128bit 키를 생성합니다.
 * @param password Base로 쓸 문자열
 * @param salt 키 생성을 위해서 사용되는 값
 * @return 생성된 Password Key, 실패 시 null
 */
fun createPbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
    // Null is returned for a null or empty passphrase or salt, and for any factory failure.
    val asKey = derivePbkdf2Key(password, salt)

    return asKey
}

/**
 * 문자열을 SHA-256 알고리즘으로 해시하여 AES 키를 만듭니다.
 * @param password 해시할 문자열
 * @return 해시 값으로 만든 AES 키, 실패 시 null
 */
private fun createSha256Key(password: String?): SecretKey? {
    var key: SecretKey? = null
    try {
        val digest = MessageDigest.getInstance("SHA-256")
        // toByteArray uses the platform default charset, UTF-8 on Android, so the key depends on
        // that encoding.
        digest.update(password!!.toByteArray())
        key = SecretKeySpec(digest.digest(), "AES")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return key
}

/**
 * 키 생성을 위해서 PBKDF2 함수를 사용하는 함수입니다.
 * @param password 메시지 다이제스트를 만들기 위해 사용할 Passphrase String
 * @param salt Passphrase에 제공되는 부가적인 값
 * @return 생성된 파생키
 */
private fun derivePbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
    if (password == null || password.isEmpty()) {
        return null
    }
    if (salt == null || salt.isEmpty()) {
        return null
    }
    try {
        // KitKat 이상에서는 PBKDF2WithHmacSHA1And8bit 팩토리를 사용한다.
        val factory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The "And8bit" variant uses only the low 8 bits of each char.
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
        } else {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        }
        // 1000 iterations and a 128-bit output give a 16-byte AES key.
        val spec: KeySpec = PBEKeySpec(password, salt, 1000, 128)
        try {
            val key = factory.generateSecret(spec)
            val encKey = key.encoded
            return SecretKeySpec(encKey, "AES")
        } catch (ie: Exception) {
            ie.printStackTrace()
            Logger.w("AESCipher", "Exception : " + ie.message)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("AESCipher", "Exception : " + e.message)
    }

    // Every failure path ends here with null instead of throwing.
    return null
}
