/*
 * Numeric result codes grouped by area in nested classes, used as plain compile-time constants.
 */
package com.pridalio.android.gamebase.base.account;

@SuppressWarnings({"unused"})
public class ErrorCodes {
    // conflict and conflictAlias share 38502, so the number alone cannot tell them apart. unknown
    // is the only negative code.
    public class CommonErrors {
        public static final int success = 1000;
        public static final int failure = 1001;
        public static final int serverBusy = 64206;

        public static final int unknown = -1;
        public static final int accountLocked = 41750;

        public static final int pending = 38500;
        public static final int rejected = 38501;
        public static final int conflict = 38502;
        public static final int conflictAlias = 38502;
    }

    // Login codes run in sequence from 38290 to 38294.
    public class LoginErrors {
        public static final int sessionInvalid = 38290;
        public static final int loginRequired = 38291;
        public static final int logoutFailed = 38292;
        public static final int mappingConflict = 38293;
        public static final int mappingMissing = 38294;
    }

    public class NetworkErrors {
        public static final int networkTimeout = 109001;
    }


    public class ServerErrors {
        public static final int invalidToken = 38600;
        public static final int tokenExpired = 38601;
    }
}
