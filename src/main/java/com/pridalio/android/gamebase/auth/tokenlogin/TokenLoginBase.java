package com.pridalio.android.gamebase.auth.tokenlogin;

/**
 * token로그인과 관련된 데이터
 *
 */
public interface TokenLoginBase {
}
