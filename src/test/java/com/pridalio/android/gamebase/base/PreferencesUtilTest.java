package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @BeforeClass
    public static void provider() {
        // Android's "PBKDF2WithHmacSHA1And8bit" key factory; on the JVM BouncyCastle has it.
        Security.addProvider(new BouncyCastleProvider());
    }

    @Test
    public void encryptedValuesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // Another test of this run may have bound the preferences to its own application.
        ReflectionHelpers.setStaticField(PreferencesUtil.class, "instance", null);
        PreferencesUtil.initialize(context);

        PreferencesUtil.putEncryptedString("gamebase.test.token", "secret-token");
        // Ints are encrypted too and come back as ints.
        PreferencesUtil.putEncryptedInt("gamebase.test.count", 42);

        // Read through PreferencesUtil: a test that started the program first keeps its instance.
        String stored = PreferencesUtil.getString("gamebase.test.token", null);
        // The stored form never holds the plain text.
        assertFalse(stored.contains("secret-token"));
        // The stored form is three parts separated by ']'.
        assertEquals(3, stored.split("]").length);
        // Stored values are not the output of EncryptUtil.encrypt for the same text.
        assertNotEquals(stored, EncryptUtil.encrypt("secret-token"));
        assertEquals("secret-token", PreferencesUtil.getEncryptedString("gamebase.test.token", null));
        assertEquals(42, PreferencesUtil.getEncryptedInt("gamebase.test.count", 0));
        // A missing key gives the default back.
        assertEquals(7, PreferencesUtil.getEncryptedInt("gamebase.test.missing", 7));
    }
}
