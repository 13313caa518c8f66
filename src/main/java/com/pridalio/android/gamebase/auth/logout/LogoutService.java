package com.pridalio.android.gamebase.auth.logout;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface LogoutService {

    /**
     * Exactly one of onSuccess or onFailure is called per logout request.
     */
    interface LogoutListener {
        /**
         * 서버에 Logout 요청한 결과가 성공인 경우 불리는 콜백함수
         */
        public void onSuccess();

        /**
         * 서버에 Logout 요청한 결과가 실패인 경우 불리는 콜백함수
         */
        public void onFailure(GamebaseException error);
    }

    /**
     * Gamebase Server에 로그아웃 요청.
     *
     * @param userId         userId
     * @param authToken      authToken
     * @param logoutListener logout callback listener
     */
    void requestLogout(String userId, String authToken, LogoutListener logoutListener);
}
