/*
 * Checks how GamebaseError maps server codes to client codes, and that an error survives a JSON
 * round trip through GamebaseException. The mapping depends on both the server code and the API
 * name. The round trip must keep the code, message, detail code, detail domain and extras.
 */
package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseErrorTest {

    @Test
    public void serverCodesMapToClientCodes() {
        // One server code, -4000404, maps by API name: token login (written in capitals here) and
        // withdraw get their own codes, and an unlisted API such as heartbeat falls to
        // AUTH_UNKNOWN_ERROR.
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, GamebaseError.newClientErrorCode(-4000404, "TOKENLOGIN"));
        assertEquals(GamebaseError.AUTH_WITHDRAW_FAILED, GamebaseError.newClientErrorCode(-4000404, "withdraw"));
        assertEquals(GamebaseError.AUTH_UNKNOWN_ERROR, GamebaseError.newClientErrorCode(-4000404, "heartbeat"));
        assertEquals(GamebaseError.BANNED_MEMBER, GamebaseError.newClientErrorCode(-4000405, "idPLogin"));
        // -5000001 maps to SERVER_INTERNAL_ERROR; a server code with no mapping, -1234567, becomes
        // SERVER_UNKNOWN_ERROR.
        assertEquals(GamebaseError.SERVER_INTERNAL_ERROR, GamebaseError.newClientErrorCode(-5000001, "idPLogin"));
        assertEquals(GamebaseError.SERVER_UNKNOWN_ERROR, GamebaseError.newClientErrorCode(-1234567, "idPLogin"));
    }

    @Test
    public void serverErrorSurvivesJsonToUnity() {
        GamebaseException server = new GamebaseException("Gamebase Server", -4000404, "token expired");
        // The server exception is the cause, and its code and domain reappear as detailCode and
        // detailDomain after the round trip.
        GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.auth",
                GamebaseError.newClientErrorCode(server.getCode(), "tokenLogin"), server);
        error.putExtra("transactionId", "tx-1");

        // Serializes to JSON and parses it back, as the error travels to Unity.
        GamebaseException back = GamebaseException.from(error.toJsonString());

        // 3102 is the client code newClientErrorCode gave above for -4000404 on tokenLogin.
        assertEquals(3102, back.getCode());
        assertEquals(error.getMessage(), back.getMessage());
        assertEquals(-4000404, back.getDetailCode());
        assertEquals("Gamebase Server", back.getDetailDomain());
        assertEquals("tx-1", back.getExtraString("transactionId"));
    }
}
