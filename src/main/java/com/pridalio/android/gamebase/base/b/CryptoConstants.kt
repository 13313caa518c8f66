package com.pridalio.android.gamebase.base.b

/**
 * 암호화 모듈. AES 알고리즘을 통해서 문자열을 암호화/복호화 한다.
 * 
 * 키 생성 관련
 *  - PBKDF2
 *  - salt 값은 byte array(8byte) 형태로 사용.
 *  - iv 값은 byte array(blocksize(16 byte)) 형태로 사용.
 *  - 결과 key 16byte (128bit)
 *
 * 키 암호화/복호화 관련
 *  - 지정된 키를 별도로 암호화할 때 사용.
 *  - SHA-256 해시로 키 생성.
 *
 * AES 알고리즘 관련
 *  - AES(Rijndael) 암호화
 *  - salt 값은 byte array(8byte) 형태로 사용.
 *  - iv 값은 byte array(blocksize(16 byte)) 형태로 사용.
 *  - 결과 key 16byte (128bit)
 *
 */
internal class CryptoConstants
