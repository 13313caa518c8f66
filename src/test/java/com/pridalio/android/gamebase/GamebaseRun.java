package com.pridalio.android.gamebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.f.JobScope;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.stub.GatewayServer;
import com.pridalio.android.stub.LogCollectorServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The program as the game's scripts start it: the stand-in servers on 127.0.0.1, GamebaseMainActivity
 * launched by the host, then Gamebase.initialize and Gamebase.login through the facade.
 */
public final class GamebaseRun {

    public final GatewayServer gateway = new GatewayServer();
    public final LogCollectorServer collector = new LogCollectorServer();
    public Activity activity;

    /** A callback's answer: the data, or the error. */
    public static final class Result<T> {
        public T data;
        public GamebaseException error;
    }

    public GamebaseRun start() throws Exception {
        gateway.start();
        collector.start();
        // Each test is a new install of the app, so the provider binds GamebaseCore and the preferences to this
        // test's application.
        ReflectionHelpers.setField(GamebaseCore.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(PreferencesUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastSdk.class, "initialized", false);
        // Android creates the declared providers with the application; Robolectric leaves that to
        // the test.
        Robolectric.setupContentProvider(GamebaseInitProvider.class, "com.pridalio.android.gamebase.initprovider");
        activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        return this;
    }

    /**
     * Robolectric runs all tests in one process, where a device starts a new one: this drops what the
     * last run left in it (the stability report and the listeners of the last initialize, the coroutines'
     * parent job, the started logger).
     */
    public static void newProcess() {
        ReflectionHelpers.setField(GamebaseCore.getInstance(), "internalReport", null);
        ReflectionHelpers.<Collection<?>>getField(GamebaseCore.getInstance(), "listeners").clear();
        JobScope.Companion.resetJob();
        ReflectionHelpers.setStaticField(ToastLogger.class, "logger", null);
    }

    public void stop() throws Exception {
        gateway.shutdown();
        collector.shutdown();
    }

    /** The page asks for the URL, as a link or a script in it does. */
    public static boolean load(WebView webView, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    public static GamebaseConfiguration configuration(String storeCode) {
        return GamebaseConfiguration.newBuilder("DinoArmy", "1.0.0", storeCode).build();
    }

    public Result<LaunchingInfo> initialize(String storeCode) {
        Result<LaunchingInfo> result = new Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Gamebase.initialize(GamebaseEngine.activity, configuration(storeCode), (data, error) -> {
            result.data = data;
            result.error = error;
            done.set(true);
        });
        await(done);
        return result;
    }

    public Result<AuthToken> login(String providerName) {
        Result<AuthToken> result = new Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Gamebase.login(activity, providerName, (data, error) -> {
            result.data = data;
            result.error = error;
            done.set(true);
        });
        await(done);
        return result;
    }

    /** Runs the main looper until the flag is set (callbacks come on the main thread), 20 s at most. */
    public static void await(AtomicReference<Boolean> done) {
        await(done::get);
    }

    /** Runs the main looper until the condition holds, 20 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
