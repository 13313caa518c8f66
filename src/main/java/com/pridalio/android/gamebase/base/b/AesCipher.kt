package com.pridalio.android.gamebase.base.b

import android.util.Base64

import java.nio.charset.Charset
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

/**
 * AES 암호화/복호화를 위한 역할.
 */
internal class AesCipher(password: String, val transformation: String) {
    /* 암호화에 사용된 인코딩 Charset 값. */
    val charsetName = "UTF-8"

    /* 암호화 시 사용된 구분자 값. */
    val separator = "]"

    /* 암호화 알고리즘 종류. */
    private val algorithm = "AES"

    /**
     * This one instance is reused by every encrypt call and reinitialized each time, so concurrent
     * encrypt calls on the same object would interfere.
     */
    private val cipher = Cipher.getInstance(transformation)

    /* pbkdf2 알고리즘의 키 생성에 사용할 salt 값. 매 암호화 시에 새로운 값을 생성하여 사용한다. */
    var salt: ByteArray? = null

    /* AES 복호화 시 사용할 iv 값. 매 암호화 시에 새로운 값을 생성하여 사용한다. */
    var iv: ByteArray? = null

    /* password로 만든 Secret Key를 암호화한 문자열.
     * PBKDF2 키 생성의 passphrase로 사용한다. 키를 만들 수 없으면 null.
     */
    private val passwordChars: CharArray?

    init {
        // The SHA-256 key of the password is itself encrypted, and the Base64 text of that result
        // becomes the PBKDF2 passphrase, so the same password always yields the same passphrase.
        val secretKey = createKey(password)
        passwordChars = if (secretKey != null) {
            val encodedPassword = PasswordCipher(secretKey, algorithm)
            encodedPassword.encoded?.toCharArray()
        } else {
            // With a null passphrase, every later PBKDF2 derivation returns null.
            null
        }
    }

    /**
     * 입력된 문자열을 AES로 암호화한 후, 결과 바이너리를 반환한다.
     * 암호화는 다음 단계를 거친다.
     * 1) PBKDF2 알고리즘을 통한 파생키 생성
     * 2) 암호화에 사용할 iv 값 생성 시 매번 랜덤 값을 생성
     * 3) 최종 결과는 암호화된 바이너리임
     * @param plainText 암호화 대상 문자열
     * @return 암호화된 바이너리
     */
    fun encrypt(plainText: String): ByteArray {
        val random = SecureRandom()

        // salt를 생성. pbkdf2 키 생성 시 사용.
        salt = ByteArray(8)
        // A fresh 8-byte salt per call is stored in the salt field; callers must read it right
        // after encrypt, because the next call overwrites it.
        random.nextBytes(salt!!)

        // 키 생성 알고리즘(pbkdf2) 을 이용한 키 생성
        val derivedAesKey = createPbkdf2Key(passwordChars, salt)

        // cipher 생성
        // IV는 암호화에 사용할 16 byte 값을 생성하여 사용.
        iv = ByteArray(cipher.blockSize)
        // The IV length follows the cipher block size, which is 16 bytes for AES.
        random.nextBytes(iv!!)
        val ivSpec = IvParameterSpec(iv!!)
        cipher.init(Cipher.ENCRYPT_MODE, derivedAesKey, ivSpec)

        // cipher 를 이용한 암호화 처리.
        // iv는 초기화 시 랜덤생성된 값을 사용하기 때문에, 이후 복호화를 위해 같이 바이트 배열이 필요하다.
        val plainByte = plainText.toByteArray(Charset.forName(charsetName))
        // Only the ciphertext is returned; the caller must keep iv and salt to decrypt, for
        // example as "cipher]iv]salt" in Base64, which is what decrypt expects.
        return cipher.doFinal(plainByte)
    }

    /**
     * 입력된 문자열(Base64 인코딩 문자열)을 AES로 복호화한 후, 결과 바이너리를 반환한다.
     * 복호화는 다음 단계를 거친다.
     * 1) 분리자(']') 를 통해 parsing 처리
     * 2) 암호화에 사용된 iv 값 추출 - Base64 디코딩
     * 3) 암호화 시 사용된 salt 값 추출( 파생키 생성 목적) - Base64 디코딩
     * 4) PBKDF2 알고리즘을 통해 파생키 생성
     * 5) AES 복호화 (Base64 디코딩된 값을 이용)
     * 6) 복호화 처리 후 바이너리 반환
     * @param encodedData Base64 인코딩 문자열
     * @return 복호화된 바이너리, 분리된 값이 3개보다 적으면 null
     */
    fun decrypt(encodedData: String): ByteArray? {
        // 분리자(']') 를 통해 parsing 처리
        val tokens = encodedData.split(separator)
        // Fewer than three "]"-separated parts is treated as malformed input; extra parts beyond
        // three are ignored.
        if (tokens.size < 3) {
            return null
        }

        // Base64 디코딩
        val encryptedByte = Base64.decode(tokens[0], Base64.DEFAULT)
        // iv 추출
        val iv = Base64.decode(tokens[1], Base64.DEFAULT)
        // salt 추출
        val salt = Base64.decode(tokens[2], Base64.DEFAULT)
        // cipher 생성
        val cipher = Cipher.getInstance(transformation)
        // A local cipher is used here, so decryption does not disturb the shared encryption cipher
        // or the iv and salt fields.
        val ivSpec: AlgorithmParameterSpec = IvParameterSpec(iv)
        // 키 생성 알고리즘(pbkdf2) 을 이용한 키 생성
        val pbkdf2Key = createPbkdf2Key(passwordChars, salt)
        // The key is derived from the stored salt, so a wrong salt gives a different key and
        // doFinal fails, usually on padding.
        cipher.init(Cipher.DECRYPT_MODE, pbkdf2Key, ivSpec)
        // cipher 를 이용한 복호화
        return cipher.doFinal(encryptedByte)
    }
}
