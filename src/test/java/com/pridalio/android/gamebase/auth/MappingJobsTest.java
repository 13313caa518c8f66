/*
 * Tests IdP mapping through the Gamebase facade against run.gateway. Each test starts a fresh run,
 * initializes with no user logged in, and logs in as guest or with a credential. It then calls
 * addMapping, addMappingForcibly or removeMapping and checks the returned token, the mapping list,
 * the last logged-in provider and the requests the gateway recorded. The run is stopped after each
 * test.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.base.GamebaseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Adding, forcing and removing IdP mappings, and the mapping list, through the facade and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MappingJobsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own run.
     */
    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        run.start();
        // Without this, a user left by another test would already hold mappings and change the
        // asserted lists.
        Calls.initializeLoggedOut(run);
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Uses the same keys as Calls.loginWithCredential, so a credential for mapping is shaped like
     * one for login.
     */
    private static Map<String, Object> credential(String provider, String accessToken) {
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", provider);
        credential.put("access_token", accessToken);
        return credential;
    }

    @Test
    public void addMappingWithAnIdPMakesItTheGuestsProvider() {
        String userId = run.login("guest").data.getUserId();

        // Maps by provider name alone; no credential is passed.
        GamebaseRun.Result<AuthToken> mapped = Calls.data(cb -> Gamebase.addMapping(run.activity, "facebook", cb));

        assertNull(mapped.error);
        // Mapping keeps the same user id, appends facebook to the guest's list, and makes facebook
        // the last logged-in provider.
        assertEquals(userId, mapped.data.getUserId());
        assertEquals(Arrays.asList("guest", "facebook"), Gamebase.getAuthMappingList());
        assertEquals("facebook", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void addMappingWithACredentialThenRemoveIt() {
        Calls.loginWithCredential(run, "line", "line-token-A");

        GamebaseRun.Result<AuthToken> mapped =
                Calls.data(cb -> Gamebase.addMapping(run.activity, credential("naver", "naver-token-A"), cb));
        assertNull(mapped.error);
        assertEquals(Arrays.asList("line", "naver"), Gamebase.getAuthMappingList());
        // Mapping with a credential leaves the last logged-in provider at line, unlike mapping by
        // name in the test above.
        assertEquals("line", Gamebase.getLastLoggedInProvider());

        assertNull(Calls.done(cb -> Gamebase.removeMapping(run.activity, "naver", cb)));
        assertEquals(Arrays.asList("line"), Gamebase.getAuthMappingList());
        // The gateway records the removeMapping request, and its parameters carry the removed IdP
        // as idPCode.
        assertEquals("naver", run.gateway.lastRequest("gateway", "removeMapping")
                .optJSONObject("parameters").optString("idPCode"));
    }

    @Test
    public void mappingTakenByAnotherMemberIsForcedWithItsTicket() {
        // Tokens A and B for line log in two different members, so facebook mapped to the first
        // member conflicts when the second member tries to map it.
        String owner = Calls.loginWithCredential(run, "line", "line-token-A").getUserId();
        assertNull(Calls.<AuthToken>data(cb -> Gamebase.addMapping(run.activity, "facebook", cb)).error);
        // Logging out first makes the next credential login start a separate session.
        Calls.done(cb -> Gamebase.logout(run.activity, cb));
        String other = Calls.loginWithCredential(run, "line", "line-token-B").getUserId();

        GamebaseRun.Result<AuthToken> taken = Calls.data(cb -> Gamebase.addMapping(run.activity, "facebook", cb));
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, taken.error.getCode());
        // The ticket is read from the error: mappedUserId names the member that holds facebook,
        // and forcingMappingKey is passed to the forcing call.
        ForcingMappingTicket ticket = ForcingMappingTicket.from(taken.error);
        assertEquals(owner, ticket.mappedUserId);

        GamebaseRun.Result<AuthToken> forced = Calls.data(cb ->
                Gamebase.addMappingForcibly(run.activity, "facebook", ticket.forcingMappingKey, cb));

        assertNull(forced.error);
        // Forcing moves facebook to the current member, and the gateway's addMapping request
        // carries forcing set to true.
        assertEquals(other, forced.data.getUserId());
        assertEquals(Arrays.asList("line", "facebook"), Gamebase.getAuthMappingList());
        assertTrue(run.gateway.lastRequest("gateway", "addMapping").optJSONObject("parameters").optBoolean("forcing"));
    }

    @Test
    public void mappingAnIdPTheMemberAlreadyHasFails() {
        Calls.loginWithCredential(run, "line", "line-token-A");
        // A weibo credential is refused with the invalid-IdP-info code before any same-IdP check.
        GamebaseRun.Result<AuthToken> unknown =
                Calls.data(cb -> Gamebase.addMapping(run.activity, credential("weibo", "weibo-token"), cb));
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, unknown.error.getCode());

        GamebaseRun.Result<AuthToken> again =
                Calls.data(cb -> Gamebase.addMapping(run.activity, credential("line", "line-token-C"), cb));

        // A second line credential fails as the same IdP even with a different token; the list
        // stays [line] and the user stays logged in.
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP, again.error.getCode());
        assertEquals(Arrays.asList("line"), Gamebase.getAuthMappingList());
        assertNotNull(Gamebase.getUserID());
    }
}
