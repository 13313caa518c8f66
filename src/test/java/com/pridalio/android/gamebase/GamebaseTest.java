/*
 * Checks facade calls that work from local state. Debug mode must spread to the system info, the
 * logger level and ToastSdk. The display language falls back when a code has no strings. Carrier
 * and country codes are read from the telephony service and the default locale. Each test starts
 * the init provider itself. Only the display-language test starts a gateway server, so that it can
 * initialize before setting the language; it shuts the server down in a finally block.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.stub.GatewayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The facade's jobs that need no server of their own: debug mode, display language, carrier and country codes. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseTest {

    /**
     * Runs before each test. The carrier test then takes its application context from
     * GamebaseSystemInfo.
     */
    @Before
    public void startTheApp() {
        // Android creates the declared provider when the app starts; Robolectric does so when asked.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
    }

    @Test
    public void debugModeReachesTheSystemInfoTheLogLevelAndTheToastSdk() {
        // One call is expected to reach four places: the facade flag, GamebaseSystemInfo, ToastSdk
        // and the logger's level.
        Gamebase.setDebugMode(true);
        assertTrue(Gamebase.isDebugMode());
        assertTrue(GamebaseSystemInfo.getInstance().isDebugMode());
        assertTrue(ToastSdk.isDebugMode());
        // The level moves to 2 here and back to 5 when debug is turned off below, so the pair
        // checks that the switch works both ways.
        assertEquals(2, Logger.getLogLevel());

        // Leaves debug mode off when the test ends.
        Gamebase.setDebugMode(false);
        assertFalse(Gamebase.isDebugMode());
        assertFalse(ToastSdk.isDebugMode());
        assertEquals(5, Logger.getLogLevel());
    }

    @Test
    public void displayLanguageTakesOnlyTheLanguagesOfTheLocalizedStrings() throws Exception {
        // This class has no GamebaseRun, so it starts a gateway server of its own. The finally
        // block shuts it down even when an assertion fails.
        GatewayServer gateway = new GatewayServer();
        gateway.start();
        try {
            Activity activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
            AtomicReference<Object> result = new AtomicReference<>();
            Gamebase.initialize(activity, GamebaseConfiguration.newBuilder("dino", "1.0.0", "GG").build(),
                    (LaunchingInfo info, GamebaseException e) -> result.set(e != null ? e : info));
            // Idles the main looper up to 1000 times with 10 ms sleeps, about 10 s at most. It
            // stops once the callback stores either the error or the LaunchingInfo.
            for (int i = 0; i < 1000 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The failure message is the stored object, so a failed initialize shows its exception
            // instead of a bare false.
            assertTrue(String.valueOf(result.get()), result.get() instanceof LaunchingInfo);

            // A code whose language has strings in the localized file is kept as given.
            Gamebase.setDisplayLanguageCode("ko");
            assertEquals("ko", Gamebase.getDisplayLanguageCode());
            // "xx" has no strings in localizedstring.json: the device's language ("en") is taken instead.
            Gamebase.setDisplayLanguageCode("xx");
            assertEquals("en", Gamebase.getDisplayLanguageCode());
        } finally {
            gateway.shutdown();
        }
    }

    @Test
    public void carrierAndCountryCodesComeFromTheSimThenTheLocale() {
        Context context = GamebaseSystemInfo.getInstance().getApplicationContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The default locale drives the device country. It is set to Japan so that it differs from
        // the SIM's country.
        Locale.setDefault(Locale.JAPAN);

        shadowOf(telephony).setSimOperator("45005");
        shadowOf(telephony).setNetworkOperatorName("SK Telecom");
        shadowOf(telephony).setSimCountryIso("kr");
        assertEquals("45005", Gamebase.getCarrierCode());
        assertEquals("SK Telecom", Gamebase.getCarrierName());
        assertEquals("KR", Gamebase.getCountryCodeOfUSIM());
        assertEquals("JP", Gamebase.getCountryCodeOfDevice());
        // The combined country code is KR, the SIM's country, not the locale's JP, so a SIM
        // country takes precedence over the locale.
        assertEquals("KR", Gamebase.getCountryCode());

        shadowOf(telephony).setSimCountryIso("");
        // An empty SIM country yields ZZ instead of an empty string.
        assertEquals("ZZ", Gamebase.getCountryCodeOfUSIM());
    }
}
