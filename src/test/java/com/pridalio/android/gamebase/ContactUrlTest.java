/*
 * Checks two helpers from ContactUrlUtilKt with plain assertions. joinQuery and appendQuery must
 * add a query after '?' or after '&', depending on whether the URL already has a query.
 * validateCsAccess returns a Pair holding whether access is allowed and, in one case only, an
 * error.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/** The rules the contact URL is built by: who needs a ticket, and how queries join the CS URL. */
@RunWith(RobolectricTestRunner.class)
public class ContactUrlTest {

    @Test
    public void queriesJoinTheUrlWithTheRightSeparator() {
        // A LinkedHashMap keeps insertion order, so the joined query must read ticket then
        // userName. The already percent-encoded value must come out unchanged.
        Map<String, String> queries = new LinkedHashMap<>();
        queries.put("ticket", "T1");
        queries.put("userName", "Dino%20Fan");
        String query = ContactUrlUtilKt.joinQuery(queries);

        assertEquals("http://cs.local/help?ticket=T1&userName=Dino%20Fan", ContactUrlUtilKt.appendQuery("http://cs.local/help", query));
        assertEquals("http://cs.local/help?lang=en&ticket=T1&userName=Dino%20Fan",
                ContactUrlUtilKt.appendQuery("http://cs.local/help?lang=en", query));
        // A null map must give a query that leaves the URL exactly as it was, with no trailing
        // '?'.
        assertEquals("http://cs.local/help", ContactUrlUtilKt.appendQuery("http://cs.local/help", ContactUrlUtilKt.joinQuery(null)));
    }

    @Test
    public void onlyToastRequiresALoginAndOnlyLoggedInUsersGetATicket() {
        Pair<Boolean, GamebaseException> toastLoggedOut = ContactUrlUtilKt.validateCsAccess("TOAST", null, null);
        assertFalse(toastLoggedOut.getFirst());
        assertEquals(2, toastLoggedOut.getSecond().getCode());

        assertTrue(ContactUrlUtilKt.validateCsAccess("TOAST", "user-1", "token-1").getFirst());
        assertTrue(ContactUrlUtilKt.validateCsAccess("GAMEBASE", "user-1", "token-1").getFirst());

        // An empty token counts as logged out for this type too, but here the refusal carries no
        // error, unlike the first type.
        Pair<Boolean, GamebaseException> gamebaseLoggedOut = ContactUrlUtilKt.validateCsAccess("GAMEBASE", "user-1", "");
        assertFalse(gamebaseLoggedOut.getFirst());
        assertNull(gamebaseLoggedOut.getSecond());

        // Type matching is case-sensitive: an unknown type and a lower-case form of a known one
        // are both refused without an error.
        assertFalse(ContactUrlUtilKt.validateCsAccess("CUSTOM", "user-1", "token-1").getFirst());
        Pair<Boolean, GamebaseException> unknown = ContactUrlUtilKt.validateCsAccess("toast", "user-1", "token-1");
        assertFalse(unknown.getFirst());
        assertNull(unknown.getSecond());
    }
}
