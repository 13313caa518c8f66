/*
 * Covers account operations after login: logout, withdrawal, temporary withdrawal and transfer
 * accounts. Each is called through the Gamebase facade and checked against what the gateway server
 * answers and records. Every test starts from an initialized, logged-out SDK. Callbacks are
 * awaited through the Calls helpers: done hands back the error of a completion callback, null on
 * success, and data hands back a Result. The transfer test rebuilds the activity and initializes
 * again to act as a second install.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.base.GamebaseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logout, withdrawal, transfer account and temporary withdrawal, each from the facade to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        run.start();
        // Leaves each test initialized with no user, so the login calls and the not-logged-in
        // checks all start from the same state.
        Calls.initializeLoggedOut(run);
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        // Kept for comparison with the header the logout request sends.
        String token = run.login("guest").data.getAccessToken();

        // A null error means the logout succeeded.
        assertNull(Calls.done(cb -> Gamebase.logout(run.activity, cb)));

        assertNull(Gamebase.getUserID());
        // The gateway received the old access token in the X-TCGB-Access-Token header of the
        // logout request, so logout reached the server as well as the device.
        assertEquals(token, run.gateway.lastRequest("gateway", "logout").optJSONObject("headers")
                .optString("X-TCGB-Access-Token"));
        GamebaseRun.Result<AuthToken> again = Calls.data(cb -> Gamebase.loginForLastLoggedInProvider(run.activity, cb));
        // After logout, the last-provider login fails with AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO.
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, again.error.getCode());
    }

    @Test
    public void withdrawAndWithdrawImmediatelyRemoveTheMember() {
        String first = run.login("guest").data.getUserId();

        assertNull(Calls.done(cb -> Gamebase.withdraw(run.activity, cb)));
        assertNull(Gamebase.getUserID());

        String second = run.login("guest").data.getUserId();
        // A new guest login after withdrawal gets a different user id, so the member was removed,
        // not merely logged out.
        assertNotEquals(first, second);

        // The same check for the immediate path of temporary withdrawal.
        assertNull(Calls.done(cb -> Gamebase.TemporaryWithdrawal.withdrawImmediately(run.activity, cb)));
        assertNull(Gamebase.getUserID());
        assertNotEquals(second, run.login("guest").data.getUserId());
    }

    @Test
    public void transferAccountIssuedQueriedRenewedAndUsedOnAnotherInstall() {
        // Logs in through the line provider with a credential rather than as a guest, and keeps
        // the user id for the transfer at the end.
        String userId = Calls.loginWithCredential(run, "line", "line-token-A").getUserId();

        // A method reference fits because issueTransferAccount takes only the callback.
        GamebaseRun.Result<TransferAccountInfo> issued = Calls.data(Gamebase::issueTransferAccount);
        assertNull(issued.error);
        GamebaseRun.Result<TransferAccountInfo> queried = Calls.data(Gamebase::queryTransferAccount);
        // A query right after the issue returns the same id and password.
        assertEquals(issued.data.account.id, queried.data.account.id);
        assertEquals(issued.data.account.password, queried.data.account.password);

        // Auto renewal of both id and password gives a new id.
        TransferAccountInfo auto = Calls.<TransferAccountInfo>data(cb -> Gamebase.renewTransferAccount(
                TransferAccountRenewConfiguration.newAutoRenewConfiguration(RenewalTargetType.ID_PASSWORD), cb)).data;
        assertNotEquals(issued.data.account.id, auto.account.id);
        // Manual renewal sets the given id and password; the move below logs in with these values.
        TransferAccountInfo manual = Calls.<TransferAccountInfo>data(cb -> Gamebase.renewTransferAccount(
                TransferAccountRenewConfiguration.newManualRenewConfiguration("Dino-Army1", "pass!word2"), cb)).data;
        assertEquals("Dino-Army1", manual.account.id);
        assertEquals("pass!word2", manual.account.password);
        // A manual configuration with a null password is refused with INVALID_PARAMETER.
        assertEquals(GamebaseError.INVALID_PARAMETER, Calls.<TransferAccountInfo>data(cb -> Gamebase.renewTransferAccount(
                TransferAccountRenewConfiguration.newManualRenewConfiguration(null), cb)).error.getCode());

        // Another install: nobody logged in there, the game enters the id and password.
        run.activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        Calls.initializeLoggedOut(run);
        // A wrong password fails with AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, and the correct one
        // that follows still succeeds.
        GamebaseRun.Result<AuthToken> wrong = Calls.data(cb -> Gamebase.transferAccountWithIdPLogin("Dino-Army1", "wrong", cb));
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, wrong.error.getCode());
        GamebaseRun.Result<AuthToken> moved = Calls.data(cb -> Gamebase.transferAccountWithIdPLogin("Dino-Army1", "pass!word2", cb));

        assertNull(moved.error);
        // The moved account is the original member. Its last provider then reads guest, although
        // the account was first logged in through line.
        assertEquals(userId, moved.data.getUserId());
        assertEquals(userId, Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void temporaryWithdrawalShowsOnTheNextLoginUntilCancelled() {
        // A session is needed, because requestWithdrawal without a login fails, as the last test
        // shows.
        run.login("guest");

        GamebaseRun.Result<TemporaryWithdrawalInfo> requested =
                Calls.data(cb -> Gamebase.TemporaryWithdrawal.requestWithdrawal(run.activity, cb));
        assertNull(requested.error);
        // The grace period date is compared with currentTimeMillis, so it is in epoch milliseconds
        // and lies in the future.
        assertTrue(requested.data.gracePeriodDate > System.currentTimeMillis());

        AuthToken next = Calls.<AuthToken>data(cb -> Gamebase.loginForLastLoggedInProvider(run.activity, cb)).data;
        // The next login carries the same grace period date in its token, so the pending
        // withdrawal shows up at login.
        assertEquals(requested.data.gracePeriodDate, next.getTemporaryWithdrawalInfo().gracePeriodDate);

        // After the cancel, the gateway has recorded cancelTemporaryWithdrawal, and the following
        // login carries no withdrawal info.
        assertNull(Calls.done(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(run.activity, cb)));
        assertNotNull(run.gateway.lastRequest("gateway", "cancelTemporaryWithdrawal"));
        AuthToken after = Calls.<AuthToken>data(cb -> Gamebase.loginForLastLoggedInProvider(run.activity, cb)).data;
        assertNull(after.getTemporaryWithdrawalInfo());
    }

    @Test
    public void accountCallsWithNobodyLoggedInFailWithNotLoggedIn() {
        // Nobody logged in before these calls, so each of the eight account calls below must fail
        // with this same code.
        int notLoggedIn = GamebaseError.NOT_LOGGED_IN;
        assertEquals(notLoggedIn, Calls.done(cb -> Gamebase.logout(run.activity, cb)).getCode());
        assertEquals(notLoggedIn, Calls.done(cb -> Gamebase.withdraw(run.activity, cb)).getCode());
        assertEquals(notLoggedIn, Calls.data(Gamebase::queryTransferAccount).error.getCode());
        assertEquals(notLoggedIn, Calls.data(Gamebase::issueTransferAccount).error.getCode());
        assertEquals(notLoggedIn, Calls.<com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo>data(cb -> Gamebase.TemporaryWithdrawal.requestWithdrawal(run.activity, cb)).error.getCode());
        assertEquals(notLoggedIn, Calls.done(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(run.activity, cb)).getCode());
        assertEquals(notLoggedIn, Calls.done(cb -> Gamebase.removeMapping(run.activity, "facebook", cb)).getCode());
        assertEquals(notLoggedIn, Calls.<AuthToken>data(cb -> Gamebase.addMapping(run.activity, "facebook", cb)).error.getCode());
    }
}
