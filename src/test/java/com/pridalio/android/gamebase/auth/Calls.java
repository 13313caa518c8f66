/*
 * Turns asynchronous Gamebase facade calls into blocking ones for tests. data gives the call a
 * callback that stores data and error in a Result and raises a flag, then blocks in
 * GamebaseRun.await until the flag is set. done reuses data for error-only callbacks, and until
 * waits on any condition by polling it from a background thread. The initialize and login helpers
 * build on data and done.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Runs one facade call as the game's script does and waits for its callback. */
final class Calls {

    private Calls() {
    }

    static <T> GamebaseRun.Result<T> data(Consumer<GamebaseDataCallback<T>> call) {
        GamebaseRun.Result<T> result = new GamebaseRun.Result<>();
        // An AtomicReference, so the flag set by the callback is seen by the waiting code.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.accept((data, error) -> {
            result.data = data;
            result.error = error;
            done.set(true);
        });
        GamebaseRun.await(done);
        return result;
    }

    static GamebaseException done(Consumer<GamebaseCallback> call) {
        // The error-only callback is adapted into a data callback with null data, so only the
        // error is returned; null means the call succeeded.
        return Calls.<Void>data(callback -> call.accept(error -> callback.onCallback(null, error))).error;
    }

    /** Runs the main looper until the condition holds, 20 s at most. */
    static void until(java.util.function.BooleanSupplier condition) {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // The condition is polled on a separate thread while await drives the main looper, and
        // done is set once the condition holds.
        Thread watcher = new Thread(() -> {
            while (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the watcher without setting done.
                    return;
                }
            }
            done.set(true);
        });
        // A daemon thread, so a watcher whose condition never holds does not keep the JVM running.
        watcher.setDaemon(true);
        watcher.start();
        GamebaseRun.await(done);
    }

    /** Initializes, leaving nobody logged in (the SDK's singletons outlive one test). */
    static void initializeLoggedOut(GamebaseRun run) {
        run.initialize("GG");
        // Logs out any user left signed in, so every caller starts with no user.
        if (Gamebase.getUserID() != null) {
            done(callback -> Gamebase.logout(run.activity, callback));
        }
    }

    static AuthToken loginWithCredential(GamebaseRun run, String provider, String accessToken) {
        java.util.Map<String, Object> credential = new java.util.HashMap<>();
        credential.put("provider_name", provider);
        credential.put("access_token", accessToken);
        GamebaseRun.Result<AuthToken> login = data(callback -> Gamebase.login(run.activity, credential, callback));
        // A failed login fails the test with the error text, so callers get data only when the
        // login succeeded.
        if (login.error != null) {
            throw new AssertionError(login.error.toString());
        }
        return login.data;
    }
}
