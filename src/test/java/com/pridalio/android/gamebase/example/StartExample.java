package com.pridalio.android.gamebase.example;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.stub.IapServer;
import com.pridalio.android.stub.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): what the game's scripts do. Starts the stand-in servers, launches
 * GamebaseMainActivity, initializes Gamebase, logs in as guest and prints what comes back.
 * Not part of the test run; `mvn -B -q test -Dtest=StartExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * On a failed initialize or login this returns early. The finally block still stops the
     * program and both servers.
     */
    @Test
    public void run() throws Exception {
        // The purchase and push modules that initialize creates talk to their own servers.
        IapServer iapServer = new IapServer();
        PushServer pushServer = new PushServer();
        iapServer.start();
        pushServer.start();
        // The program starts only after both servers are up, since initialize creates the modules
        // that call them.
        GamebaseRun run = new GamebaseRun().start();
        try {
            GamebaseRun.Result<LaunchingInfo> init = run.initialize("GG");
            if (init.error != null) {
                System.out.println("initialize failed: " + init.error);
                return;
            }
            System.out.println("Gamebase " + Gamebase.getSDKVersion() + " initialized: " + Gamebase.isInitialized());
            System.out.println("launching: app type " + init.data.getAppTypeCode() + ", status "
                    + init.data.getStatus().getCode() + " " + init.data.getStatus().getMessage());

            GamebaseRun.Result<AuthToken> login = run.login("guest");
            if (login.error != null) {
                System.out.println("login failed: " + login.error);
                return;
            }
            System.out.println("guest user id: " + Gamebase.getUserID());
            System.out.println("access token: " + Gamebase.getAccessToken());
        } finally {
            // The program stops first, then the servers it talks to.
            run.stop();
            iapServer.shutdown();
            pushServer.shutdown();
        }
    }
}
