/*
 * Acts as the process-wide hub that builds the SDK's managers, wires them together and exposes
 * static API groups that route game calls to them. Setup happens in two steps. First, activeApp()
 * stores the application context and starts the system services. Then initialize() copies the
 * configuration into system info, connects the web socket and runs launching; only after launching
 * succeeds does it build the IAP, push and report modules and set the initialized flag. The nested
 * API classes read the shared singleton's fields: the auth, user-data, language and contact calls
 * check that flag, while the IAP and push calls check only whether their module exists.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.f.JobScope;
import com.pridalio.android.gamebase.base.handler.ErrorCallback;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.internal.listeners.ResultListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.data.LaunchingTcgbClient;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;
import com.pridalio.android.gamebase.toastiap.PromoPurchaseNotifier;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.ToastLoggerBridge;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.toastpush.ToastPushAdapter;
import com.pridalio.android.logger.LogLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lombok.Getter;

/**
 * GamebaseCore holds the SDK modules and implements the entry points of the Gamebase API.
 */
public final class GamebaseCore {

    /**
     * Read once when the class loads and used only to size the shared scheduler, so later changes
     * in the number of available cores do not resize it.
     */
    private static final int processorCount;
    private static final int threadPoolSize;

    static {
        processorCount = Runtime.getRuntime().availableProcessors();
        // One thread more than the processor count, for example 8 processors give a pool of 9 core
        // threads in getExecutor().
        threadPoolSize = processorCount + 1;
    }

    /**
     * Display-language state created in the constructor, so that activeApp() can initialize it
     * with a context and initialize() can register it as a launching listener and set its display
     * code.
     */
    private final GamebaseLanguage language;

    /**
     * Application context stored by activeApp(). It also serves as the marker that activeApp() has
     * run: initialize() stops with ANDROID_ACTIVEAPP_NOT_CALLED while it is null.
     */
    @Getter
    private Context context;

    /**
     * Weak so that remembering the last activity never keeps a destroyed activity in memory. Most
     * API calls replace it through setActivity() before doing their work.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Becomes true only after launching succeeds and initializeModules() returns. A repeated
     * initialize() sets it back to false at its start, so every flag-checking API call reports
     * not-initialized until that run completes.
     */
    private boolean initialized = false;

    /**
     * Filled in by initializeManagers() and null until the first initialize() gets past the
     * activeApp check, which is why onActivityResult() guards it.
     */
    private LaunchManager launchingManager;

    /**
     * Web socket manager that initialize() connects before launching. It is also handed to
     * analytics, IAP, the module registry and the contact manager.
     */
    private WebSocketManager networkManager;

    /**
     * Auth controller that receives launching results and carries every login, mapping, transfer
     * and withdrawal request made through AuthApi.
     */
    private GamebaseAuthController authManager;

    /**
     * Created anew each time initializeModules() runs and null before the first run. ToastIapApi
     * uses that null as its only readiness test.
     */
    @Getter
    private GamebaseToastIap toastIap;

    /**
     * Null until initializeModules() runs, so every report call in the API classes is guarded. For
     * the same reason, onInitializeResult() builds a one-off report while it is still null.
     */
    @Getter
    private GamebaseInternalReport internalReport;

    /**
     * Replaced by a new instance each time initializeManagers() runs. Once modules are wired it
     * receives auth and purchase events.
     */
    @Getter
    private GamebaseAnalytics analyticsManager;

    /**
     * Recreated by initializeManagers() and registered as a launching listener. It gets the web
     * socket in initializeModules().
     */
    private ContactManager contactManager;

    /**
     * Module registry singleton. It is initialized with the network manager, the scheduler and the
     * session observer, and it listens to auth events.
     */
    private ModuleRegistry moduleRegistry;

    /**
     * Receivers of the initialize result; after modules exist this holds the internal report. The
     * copy-on-write set ignores duplicate adds and lets notifyListeners() iterate over a snapshot
     * while the set is cleared or changed.
     */
    private CopyOnWriteArraySet<ResultListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Built lazily by getExecutor() and then kept; nothing here replaces or shuts it down.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Holds the debug-mode flag exposed through PrivacyFlagApi. It receives launching results
     * first among the launching listeners and forwards flag changes to launchStateListener.
     */
    private final DebugModeManager privacyFlags = new DebugModeManager();

    /**
     * Hears flag changes from privacyFlags through the listener added in the constructor, and also
     * receives launching results directly as a launching listener.
     */
    private final LogLevelController launchStateListener = new LogLevelController();

    /**
     * Push adapter built in initializeModules(). PushApi treats a null value here as not
     * initialized.
     */
    private ToastPushAdapter toastPush;

    /**
     * Annotation used to indicate that a method or a constructor requires Gamebase initialization.
     * This annotation should be added to methods that rely on Gamebase being initialized.
     */
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    private @interface RequiresInitialization {
        // Each annotated method in this class performs its own isInitialized() check and logs a
        // warning carrying this same sentence, so the annotation itself only carries the message
        // at runtime.
        String message() default "Gamebase is not initialized. Please initialize Gamebase first.";
    }

    /**
     * Shared session observer, fetched once with the singleton and handed to the module registry
     * during initializeModules().
     */
    private final ObserverManager sessionManager = ObserverManager.getInstance();

    /**
     * @return singleton instance
     */
    public static GamebaseCore getInstance() {
        // Holder-class idiom: the JVM initializes SingletonHolder on the first call here, so the
        // private constructor runs exactly once without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    private GamebaseCore() {
        // Linking the two flag objects in the constructor means launchStateListener is subscribed
        // before any launching result or PrivacyFlagApi call can change the flag.
        privacyFlags.addListener(launchStateListener);
        // Created here rather than in activeApp(), because the field is final and initialize() and
        // LanguageApi use it even when activeApp() was never called.
        language = new GamebaseLanguage();
    }

    /**
     * One-time process setup from any context. It converts the context to the application context,
     * checks the internet permission, then initializes system info, language, preferences,
     * lifecycle tracking and network status in that order. A second call returns early once
     * context is set, even if it is given a different context.
     */
    void activeApp(Context context) {
        Logger.d("GamebaseCore", "Gamebase.activeApp()");

        Validate.checkNotNull(context, "newContext");

        // Only the application context is kept, so no activity is held. The Application cast below
        // relies on this conversion.
        final Context newContext = context.getApplicationContext();

        Validate.checkNotNull(newContext, "applicationContext");

        // Guard that makes repeated calls, such as an explicit call after an automatic one, do
        // nothing except log.
        if (this.context != null) {
            Logger.v("GamebaseCore", "activeApp() is already called before.");
            return;
        }

        Validate.checkInternetPermission(newContext, false);

        GamebaseSystemInfo.getInstance().initialize(newContext, language);

        language.initialize(newContext);

        PreferencesUtil.initialize(newContext);

        // The cast requires the application context to be an Application instance; any other type
        // throws ClassCastException here and leaves context unset.
        LifecycleTracker.getInstance().startTracking((Application) newContext);

        NetworkStatusManager.getInstance().initialize(newContext);

        // Assigned only after every setup step has returned. If a step above throws, context stays
        // null, initialize() keeps failing with ANDROID_ACTIVEAPP_NOT_CALLED, and a later
        // activeApp() call runs the whole setup again.
        this.context = newContext;
    }

    /**
     * Starts the asynchronous startup chain and returns before it finishes. The chain checks that
     * activeApp() ran, copies configuration into system info, prepares managers and launching
     * listeners, connects the web socket, starts launching and then builds modules. Each outcome,
     * success or failure, reaches the caller through initCallback, which also passes it to
     * onInitializeResult().
     */
    public void initialize(
        final Activity activity,
        final GamebaseConfiguration configuration,
        final GamebaseDataCallback<LaunchingInfo> callback
    ) {
        // A null activity throws here, before anything is stored or reported.
        Validate.checkNotNull(activity, "activity");

        setActivity(activity);

        JobScope.Companion.resetJob();

        // Persisted before the activeApp check, so the zone type is written even when this call
        // then fails with ANDROID_ACTIVEAPP_NOT_CALLED.
        PreferencesUtil.putEncryptedString("init_last_user_zone_type", configuration.getZoneType());

        // Wraps the caller's callback so that every outcome, including early failures, also goes
        // through onInitializeResult() for listeners and reporting. The caller is always notified
        // before that step.
        final GamebaseDataCallback<LaunchingInfo> initCallback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException exception) {
                if (callback != null) {
                    callback.onCallback(data, exception);
                }

                // getContext() is null only when activeApp() never ran; in that case the
                // activity's application context is used to build the fallback report.
                Context newContext = getContext();
                if (newContext == null) {
                    newContext = activity.getApplicationContext();
                }

                onInitializeResult(newContext, configuration, data, exception);
            }
        };

        // Without activeApp() the system services are not set up, so initialization stops at once.
        // The error wraps an IllegalStateException that carries the same message that was logged.
        if (context == null) {
            final String message = "GamebaseInitProvider has not executed. " +
                    "You must call 'activeApp()' manually before calling initialize().";
            Logger.e("GamebaseCore", message);

            initCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage(
                            "GamebaseCore", GamebaseError.ANDROID_ACTIVEAPP_NOT_CALLED,
                            message, new IllegalStateException(message)));
            return;
        }

        // A repeated initialize() does not refuse. It drops the flag so the whole chain runs
        // again, and flag-checking APIs return not-initialized until the new run finishes.
        if (isInitialized()) {
            Logger.w("GamebaseCore", "It has already been initialized.");

            initialized = false;
        }

        Logger.d("GamebaseCore", "Gamebase SDK Version: " + Gamebase.getSDKVersion());
        Logger.d("GamebaseCore", "TOAST SDK Version: " + ToastSdk.getSdkVersion());

        // Configuration values are copied into the system-info singleton first, because later
        // steps read from it, such as the server URL handed to the web socket.
        GamebaseSystemInfo.getInstance().setAppId(configuration.getAppId());
        GamebaseSystemInfo.getInstance().setAppVersion(configuration.getAppVersion());
        GamebaseSystemInfo.getInstance().setZoneType(configuration.getZoneType());
        GamebaseSystemInfo.getInstance().setGameEngine(configuration.getGameEngine());
        GamebaseSystemInfo.getInstance().setServerApiVersion(configuration.getServerApiVersion());
        GamebaseSystemInfo.getInstance().setStoreCode(configuration.getStoreCode());
        GamebaseSystemInfo.getInstance().setConfiguration(configuration);

        // Lets server push events react to the app lifecycle changes tracked since activeApp()
        // started the tracker.
        LifecycleTracker.getInstance().addListener(ServerPushEventManager.getInstance().getLifecycleCallback());

        // The socket receives the shared scheduler, so on the first initialize() this is where
        // getExecutor() creates the pool if nothing has done so earlier.
        WebSocketManager.getInstance().initialize(GamebaseSystemInfo.getInstance().getServerUrl(), getExecutor());

        // Must come before the launching setup below, which dereferences launchingManager,
        // authManager and contactManager.
        initializeManagers();

        language.setDisplayLanguageCode(configuration.getDisplayLanguageCode());

        // The launching status popup is on only when both the global popup switch and the
        // launching-status switch are true. For example, enablePopup=true with
        // enableLaunchingStatusPopup=false turns it off.
        launchingManager.initialize(
                configuration.getUIPopupConfiguration().enablePopup &&
                        configuration.getUIPopupConfiguration().enableLaunchingStatusPopup
        );

        // Clearing first keeps a repeated initialize() from registering listeners twice. It also
        // drops the contact manager from the previous run, since initializeManagers() has just
        // created a new one.
        launchingManager.clearLaunchingListeners();

        // These receive launching results. Privacy flags come first, so debug-mode changes
        // are applied before auth and contact handle the same result.
        launchingManager.addLaunchingListener(privacyFlags);
        launchingManager.addLaunchingListener(launchStateListener);
        launchingManager.addLaunchingListener(authManager);
        launchingManager.addLaunchingListener(contactManager);
        launchingManager.addLaunchingListener(language);

        // connect reports through an ErrorCallback; a null exception means the connection is up
        // and launching can begin. A non-null exception ends initialization with that exception
        // and no launching info.
        networkManager.connect(new ErrorCallback() {
            @Override
            public void onFailure(TaskHandler taskHandler, GamebaseException exception) {
                if (exception != null) {
                    initCallback.onCallback(null, exception);
                    return;
                }

                // Launching runs only after the socket is connected. Its failure passes any
                // launching info it returned to the caller together with the exception.
                launchingManager.startLaunching(
                        activity,
                        new GamebaseDataCallback<LaunchingInfo>() {
                            @Override
                            public void onCallback(LaunchingInfo data, GamebaseException exception) {
                                if (exception != null) {
                                    initCallback.onCallback(data, exception);
                                    return;
                                }

                                // Modules are built before the flag is set and before the callback
                                // fires. As a result, when the caller's callback runs, every
                                // module field is non-null and flag-checking APIs already pass.
                                initializeModules(activity, configuration);

                                initialized = true;
                                initCallback.onCallback(data, null);
                            }
                        }
                );
            }
        });
    }

    /**
     * Fetches the launching, network, auth and registry singletons, and creates new analytics and
     * contact managers; analytics gets the network manager at construction. Runs on every
     * initialize() that passes the activeApp check, so those two objects are replaced each time.
     */
    private void initializeManagers() {
        launchingManager = LaunchManager.getInstance();

        networkManager = WebSocketManager.getInstance();

        authManager = GamebaseAuthController.getInstance();

        analyticsManager = new GamebaseAnalytics(networkManager);

        moduleRegistry = ModuleRegistry.getInstance();

        contactManager = new ContactManager();
    }

    /**
     * Builds and wires the modules that depend on launching results, such as app keys, the IAP id
     * map and stability, so it runs only from the launching success path. Each run constructs new
     * report, IAP and push objects, clears earlier listener registrations on the shared
     * singletons, and registers everything again.
     */
    private void initializeModules(Activity activity, GamebaseConfiguration configuration) {
        Logger.d("GamebaseCore", "initializeModules()");

        // Stability is taken from the launching info through getStability(), which yields null if
        // any object along the way is missing.
        internalReport = new GamebaseInternalReport(
                getContext(), getStability(launchingManager), configuration.getZoneType());

        // The ban popup follows the same rule as the launching popup: both enablePopup and
        // enableBanPopup must be true. The sandbox flag comes from the launching result.
        authManager.initialize(
                context,
                launchingManager.isSandbox(),
                configuration.getUIPopupConfiguration().enablePopup &&
                        configuration.getUIPopupConfiguration().enableBanPopup);

        analyticsManager.initialize(configuration);

        moduleRegistry.initialize(networkManager, getExecutor(), sessionManager);

        // The IAP configuration combines the store-to-product id map from launching info, the
        // "iap" app key and the store code and zone from the configuration.
        Map<String, String> iapIdMap = launchingManager.getLaunchingInfo().getIapIdMap();

        final String iapAppKey = launchingManager.getAppKey("iap");
        final GamebaseToastIapConfiguration toastIapConfiguration = new GamebaseToastIapConfiguration(
                activity,
                iapAppKey,
                iapIdMap,
                configuration.getStoreCode(),
                configuration.getZoneType());

        toastIap = new GamebaseToastIap(activity, networkManager, toastIapConfiguration);
        // Purchases the store completes outside a request reach the game's event handlers.
        GamebaseToastIap.attach(toastIap, PromoPurchaseNotifier.INSTANCE);

        // Push settings take the "push" app key from launching. The adapter below receives the
        // push type upper-cased, while the settings keep it exactly as configured.
        final GamebaseToastPushInitSettings pushConfiguration = new GamebaseToastPushInitSettings(
            launchingManager.getAppKey("push"),
            configuration.getPushType(),
            configuration.getZoneType()
        );

        this.toastPush = new ToastPushAdapter(
            activity,
            configuration.getPushType().toUpperCase(),
            pushConfiguration
        );

        // Placed after toastIap and toastPush are constructed because it calls methods on both,
        // and on the first run they are null before those lines. It wipes the registrations on the
        // shared objects so that a repeated initialize() does not stack listeners from the
        // previous run before the registrations below are made again.
        releaseModules();

        // The contact manager gets the socket only when both are present, which the preceding
        // initializeManagers() call normally ensures.
        if (contactManager != null && networkManager != null) {
            contactManager.setWebSocket(networkManager);
        }

        // Registration order decides the order in which auth listeners are added: analytics,
        // registry, IAP, the token-login hook, then the internal report last.
        authManager.addAuthListener(analyticsManager);
        authManager.addAuthListener(moduleRegistry);
        authManager.addAuthListener(toastIap);
        // On each token login, the Toast SDK receives the Gamebase user id and an optional policy
        // list containing just "appDetail". The provider and PC token parameters are not used.
        authManager.addAuthListener(new TokenLogin() {
            @Override
            public void loginWithToken(
                AuthToken authToken,
                String lastLoggedInProvider,
                String pcAuthToken
            ) {
                ToastSdk.setUserId(authToken.getUserId());

                final List<String> optionalPolicies = new ArrayList<>();
                optionalPolicies.add("appDetail");
                ToastSdk.setOptionalPolicies(optionalPolicies);
            }
        });

        // IAP follows system info changes. Like the other system info listeners, this registration
        // is removed by releaseModules() on the next run.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(toastIap);

        // Purchase results from IAP feed analytics. This listener list was cleared on this same
        // IAP object a few lines above.
        toastIap.addPurchaseListener(analyticsManager);

        // The internal report joins the core's own listener set here, which is how
        // notifyListeners() delivers initialize results to it once modules exist.
        addListener(internalReport);

        // From here down, the report subscribes to system info, server push, auth, the module
        // registry, push and analytics. These are exactly the registrations that releaseModules()
        // clears on the next run.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(internalReport);

        ServerPushEventManager.getInstance().addListener(internalReport);

        authManager.addAuthListener(internalReport);

        moduleRegistry.addListener(internalReport);

        toastPush.addListener(internalReport);

        analyticsManager.addListener(internalReport);
    }

    /**
     * Clears listener registrations on auth, IAP, the core listener set, system info, server push,
     * the module registry, push and analytics. It does not release or recreate the objects
     * themselves. Every field it touches must already be non-null.
     */
    private void releaseModules() {
        authManager.clearAuthListeners();

        toastIap.clearPurchaseListeners();

        clearListeners();

        GamebaseSystemInfo.getInstance().removeAllOnSystemInfoListener();

        ServerPushEventManager.getInstance().clearListeners();

        moduleRegistry.clearListeners();

        toastPush.clearListeners();

        analyticsManager.clearListeners();
    }

    /**
     * Plain read of the flag with no locking; it is written from the initialize chain's callbacks.
     */
    boolean isInitialized() {
        return initialized;
    }

    /**
     * Lazily builds one ScheduledThreadPoolExecutor with threadPoolSize core threads and returns
     * that same instance on later calls. For example, on a 4-processor device the pool has 5
     * threads.
     */
    ScheduledExecutorService getExecutor() {
        if (scheduler == null) {
            Logger.v("GamebaseCore", "new ScheduledThreadPoolExecutor(size:" + threadPoolSize + ")");
            scheduler = new ScheduledThreadPoolExecutor(threadPoolSize);
        }
        return scheduler;
    }

    /**
     * Walks manager, then launching info, then client, then stability, and returns null at the
     * first missing object. For example, launching info without a client yields null rather than
     * throwing.
     */
    private LaunchingStability getStability(LaunchManager launchingManager) {
        if (launchingManager == null) {
            return null;
        }

        LaunchingInfo launchingInfo = launchingManager.getLaunchingInfo();
        if (launchingInfo == null) {
            return null;
        }

        LaunchingTcgbClient tcgbClient = launchingInfo.getTcgbClient();
        if (tcgbClient == null) {
            return null;
        }

        return tcgbClient.getStability();
    }

    /**
     * A null activity is ignored, so a call made without one keeps the previously stored activity.
     */
    private void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * @return the last activity passed to the SDK, or null if there is none.
     */
    public Activity getActivity() {
        // Returns null both when no activity was ever stored and when the stored one has been
        // garbage collected.
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * @param requestCode request Code
     * @param resultCode result Code
     * @param data intent result data from activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Auth and launching get the result only once initializeManagers() has set them. The web
        // view launcher receives every result, even before initialize().
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }

        if (launchingManager != null) {
            launchingManager.onActivityResult(requestCode, resultCode, data);
        }

        WebViewLauncher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adding the same listener twice has no effect because the backing collection is a set.
     */
    private void addListener(final ResultListener listener) {
        listeners.add(listener);
    }

    private void clearListeners() {
        listeners.clear();
    }

    /**
     * Iterates the copy-on-write snapshot, so a listener that adds or clears entries during
     * onResult does not disturb this pass. The result is handed to each listener untyped.
     */
    private <T> void notifyListeners(final T result) {
        for (ResultListener listener : listeners) {
            //noinspection unchecked
            listener.onResult(result);
        }
    }

    /**
     * Sends the initialize outcome to the core listeners, which after modules exist includes the
     * internal report. When no report exists yet, for example because activeApp() was missing or
     * launching failed on the very first run, a temporary report with no stability is built and
     * posts the result instead.
     */
    private void onInitializeResult(
        final Context context,
        final GamebaseConfiguration configuration,
        final LaunchingInfo launchingInfo,
        final GamebaseException exception
    ) {
        final GamebaseCoreDataInitializeResult result = new GamebaseCoreDataInitializeResult(
                configuration, launchingInfo, exception);

        notifyListeners(result);

        // On a repeated initialize() that fails, the report from the earlier successful run still
        // exists and is still registered, so this fallback is skipped and the result goes through
        // notifyListeners() only.
        if (internalReport == null) {
            final GamebaseInternalReport internalReport = new GamebaseInternalReport(
                    context, null, configuration.getZoneType());

            // The report is handed a function that calls reportCoreDataInitialize with the same
            // result object the listeners received.
            internalReport.post(new Function1<GamebaseInternalReport, Unit>() {
                @Override
                public Unit invoke(GamebaseInternalReport report) {
                    report.reportCoreDataInitialize(result);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Holds the singleton in a nested class so that construction waits for the first getInstance()
     * call rather than for GamebaseCore's own class loading.
     */
    private static class SingletonHolder {
        private static final GamebaseCore INSTANCE;

        static {
            INSTANCE = new GamebaseCore();
        }
    }

    /**
     * Checks if the given HTTP status code indicates a successful response.
     * A status code is considered successful if it falls within the range 200 to 299 (inclusive).
     *
     * @param httpStatusCode The HTTP status code to be checked.
     * @return {@code true} if the status code indicates a successful response; {@code false} otherwise.
     */
    public static boolean isHttpSuccess (int httpStatusCode) {
        // The lower bound is inclusive and the upper bound exclusive: 200 and 299 pass, 300 and
        // 404 fail. Launching status codes go through this check, so any non-2xx launching status
        // blocks logins and mappings.
        return httpStatusCode >= 200 && httpStatusCode < 300;
    }

    /**
     * Static auth entry points on the shared instance. When the flag is off, getters return null
     * and actions call back with NOT_INITIALIZED. Login and mapping actions also check the
     * launching status and stop with AUTH_NOT_PLAYABLE when its code is outside 200–299. Only then
     * does the request reach the auth controller, and on most paths the caller is notified before
     * the internal report.
     */
    public static final class AuthApi {

        /**
         * Returns the Gamebase user ID.
         *
         * @return userId
         */
        @RequiresInitialization
        static String getUserId() {
            // Before initialization the value is never read from the auth controller; the call
            // logs and returns null.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return GamebaseCore.getInstance().authManager.getUserId();
        }

        /**
         * Returns the access token.
         *
         * @return accessToken
         */
        @RequiresInitialization
        public static String getAccessToken() {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return GamebaseCore.getInstance().authManager.getAccessToken();
        }

        /**
         * Returns the provider name of the last logged-in user.
         *
         * @return The Last Logged-in provider name
         */
        @RequiresInitialization
        static String getLastLoggedInProvider() {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return GamebaseCore.getInstance().authManager.getLastLoggedInProvider();
        }

        /**
         * Returns the list of mapped IdPs.
         *
         * @return A list of mapped IdP names
         */
        @RequiresInitialization
        static List<String> getAuthMappingList() {
            // The list comes from the auth controller's mapping keys; before initialization it is
            // null, not an empty list.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getAuthMappingList() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return GamebaseCore.getInstance().authManager.getAuthMappingKeyList();
        }

        /**
         * Returns the user ID of the given provider.
         *
         * @param provider Provider name
         * @return User ID of the provider, or null
         */
        @RequiresInitialization
        static String getAuthProviderUserId(final String provider) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getAuthProviderUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            // A null name returns null. An empty name is not rejected here; it is lower-cased and
            // looked up as is, unlike the token and profile getters below.
            if (provider == null) {
                return null;
            }

            // Names are lower-cased before lookup, so "Google" and "GOOGLE" both query "google".
            return GamebaseCore.getInstance().authManager.getIdpAttribute(provider.toLowerCase());
        }

        /**
         * Returns the access token of the given provider.
         *
         * @param provider Provider name
         * @return Access token of the provider, or null
         */
        @RequiresInitialization
        static String getAuthProviderAccessToken(final String provider) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getAuthProviderAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            // Null or empty names return null without reaching the auth controller; other names
            // are lower-cased first.
            if (provider == null || provider.isEmpty()) {
                return null;
            }

            return GamebaseCore.getInstance().authManager.getAuthProviderValue(provider.toLowerCase());
        }

        /**
         * Returns the user profile of the given provider.
         *
         * @param provider Provider name
         * @return User profile of the provider, or null
         */
        @RequiresInitialization
        static AuthProviderProfile getAuthProviderProfile(final String provider) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getAuthProviderProfile() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            if (provider == null || provider.isEmpty()) {
                return null;
            }

            return GamebaseCore.getInstance().authManager.getAuthProviderProfile(provider.toLowerCase());
        }

        /**
         * Returns the ban information of the user.
         *
         * @return Ban information
         */
        @RequiresInitialization
        static BanInfo getBanInfo() {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore",
                        "getBanInfo() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return GamebaseCore.getInstance().authManager.getBanInfo();
        }

        /**
         * Logs in with the last logged-in provider.
         *
         * @param activity Activity instance that calls this method
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void loginForLastLoggedInProvider(
                final Activity activity,
                final GamebaseDataCallback<AuthToken> callback) {
            // The activity is stored even when the call then fails for not being initialized.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "loginForLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                // Failure paths are reported too, with the last provider and its third-party IdP
                // code read from the auth controller at report time.
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportLastProviderLogin(
                            Gamebase.getLastLoggedInProvider(),
                            GamebaseCore.getInstance().authManager.getLastThirdIdpCode(),
                            exception);
                }
                return;
            }

            // Uses the launching status already held by the launching manager instead of
            // requesting a fresh one as login() does. A null status is not treated as an error,
            // and the login proceeds.
            final LaunchingStatus launchingStatus = GamebaseCore.getInstance().launchingManager.getLaunchingStatus();
            if (launchingStatus != null && !isHttpSuccess(launchingStatus.getCode())) {
                // A non-2xx code, for example 503, becomes AUTH_NOT_PLAYABLE wrapping a
                // "Launching" exception that carries 503 and the status message.
                GamebaseException exception = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportLastProviderLogin(
                            Gamebase.getLastLoggedInProvider(),
                            GamebaseCore.getInstance().authManager.getLastThirdIdpCode(),
                            exception);
                }
                return;
            }

            // When the auth controller finishes, the caller hears the token or error first, then
            // the report records the outcome with the provider values read at that moment.
            GamebaseCore.getInstance().authManager.loginForLastLoggedIn(activity, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportLastProviderLogin(
                                Gamebase.getLastLoggedInProvider(),
                                GamebaseCore.getInstance().authManager.getLastThirdIdpCode(),
                                exception);
                    }
                }
            });
        }

        /**
         * Logs in with the given provider.
         *
         * @param activity Activity instance that calls this method
         * @param provider The provider name.
         * @param credentials The credential map
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        public static void login(
                final Activity activity,
                final String provider,
                final Map<String, Object> credentials,
                final GamebaseDataCallback<AuthToken> callback) {
            // The activity is stored before the flag check, so even a rejected call replaces the
            // remembered activity.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "login() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportLogin(provider, credentials, exception);
                }
                return;
            }

            // Each login requests a fresh launching status from the server instead of trusting the
            // one from startup. A status that turned non-2xx since then refuses the login.
            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    // A failure to fetch the status is passed to the caller unchanged; it is not
                    // wrapped as AUTH_NOT_PLAYABLE.
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportLogin(provider, credentials, exception);
                        }
                        return;
                    }

                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(null, serviceException);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportLogin(provider, credentials, serviceException);
                        }
                        return;
                    }

                    // Only the auth controller receives the lower-cased name. Reports keep the
                    // provider exactly as the caller passed it.
                    String lowerCaseProvider = provider.toLowerCase();
                    GamebaseCore.getInstance().authManager.login(
                            activity, lowerCaseProvider, credentials, new GamebaseDataCallback<AuthToken>() {
                                @Override
                                public void onCallback(AuthToken data, GamebaseException exception) {
                                    if (callback != null) {
                                        callback.onCallback(data, exception);
                                    }
                                    if (GamebaseCore.getInstance().internalReport != null) {
                                        GamebaseCore.getInstance().internalReport.reportLogin(provider, credentials, exception);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Logs in with credentials.
         *
         * @param activity Activity instance that calls this method
         * @param credentials The credential map
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        public static void loginWithCredentials(
            final Activity activity,
            final Map<String, Object> credentials,
            final GamebaseDataCallback<AuthToken> callback
        ) {
            GamebaseCore.getInstance().setActivity(activity);

            // Unlike login(), this not-initialized path notifies the caller but sends no report.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "login() : Gamebase is not initialized. Please initialize Gamebase first.");
                final GamebaseException gamebaseException = GamebaseError.newError(
                    "com.pridalio.android.gamebase.GamebaseCore",
                    GamebaseError.NOT_INITIALIZED
                );

                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }

                return;
            }

            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(
                new GamebaseDataCallback<LaunchingStatus>() {
                    @Override
                    public void onCallback(LaunchingStatus launchingStatus, GamebaseException e) {
                        if (e != null) {
                            if (callback != null) {
                                callback.onCallback(null, e);
                            }

                            if (GamebaseCore.getInstance().internalReport != null) {
                                GamebaseCore.getInstance().internalReport.reportLoginCredential(credentials, e);
                            }

                            return;
                        }

                        if (!isHttpSuccess(launchingStatus.getCode())) {
                            final GamebaseException gamebaseException = GamebaseError.newError(
                                "Launching",
                                GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException(
                                    "Launching",
                                    launchingStatus.getCode(),
                                    launchingStatus.getMessage()
                                )
                            );

                            if (callback != null) {
                                callback.onCallback(null, gamebaseException);
                            }

                            if (GamebaseCore.getInstance().internalReport != null) {
                                GamebaseCore.getInstance().internalReport.reportLoginCredential(credentials, gamebaseException);
                            }

                            return;
                        }

                        // The raw credential map is wrapped in an AuthCredential for the auth
                        // controller, while every report on this path receives the original map.
                        final AuthCredential authCredential = new AuthCredential(credentials);
                        GamebaseCore.getInstance().authManager.loginWithCredential(
                                activity, authCredential, new GamebaseDataCallback<AuthToken>() {
                                    @Override
                                    public void onCallback(AuthToken data, GamebaseException e) {
                                        if (callback != null) {
                                            callback.onCallback(data, e);
                                        }

                                        if (GamebaseCore.getInstance().internalReport != null) {
                                            GamebaseCore.getInstance().internalReport.reportLoginCredential(credentials, e);
                                        }
                                    }
                                });
                    }
                }
            );
        }

        /**
         * Gamebase logout.
         *
         * @param activity Activity instance that calls this method
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        public static void logout(
                final Activity activity,
                final GamebaseCallback callback) {
            // The activity is required here and is checked before it is stored. A null activity
            // yields INVALID_PARAMETER and leaves the remembered activity untouched.
            if (activity == null) {
                Logger.w("GamebaseCore", "activity is null");
                GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore",
                        GamebaseError.INVALID_PARAMETER, "activity is null");
                if (callback != null) {
                    callback.onCallback(exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportLogout(exception);
                }
                return;
            }

            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "logout() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportLogout(exception);
                }
                return;
            }

            // Logout skips the launching status check and goes straight to the auth controller
            // once initialized.
            GamebaseCore.getInstance().authManager.logout(activity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportLogout(exception);
                    }
                }
            });
        }

        /**
         * Withdraw from the game.
         *
         * @param activity Activity instance that calls this method
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        public static void withdraw(
                final Activity activity,
                final GamebaseCallback callback) {
            // Same order as logout(): parameter check, then store the activity, then the
            // initialization check, with each failure reported.
            if (activity == null) {
                Logger.w("GamebaseCore", "activity is null");
                final GamebaseException gamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCore",
                    GamebaseError.INVALID_PARAMETER,
                    "activity is null"
                );
                if (callback != null) {
                    callback.onCallback(gamebaseException);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportWithdraw(gamebaseException);
                }
                return;
            }

            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "withdraw() : Gamebase is not initialized. Please initialize Gamebase first.");
                final GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportWithdraw(exception);
                }
                return;
            }

            // Withdrawal also skips the launching status check; the outcome goes to the caller
            // first, then to the report.
            GamebaseCore.getInstance().authManager.withdraw(activity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportWithdraw(exception);
                    }
                }
            });
        }

        /**
         * Adds a mapping with credentials.
         *
         * @param activity Activity instance that calls this method
         * @param credentials The credential map
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void addMappingWithCredentials (
            final Activity activity,
            final Map<String, Object> credentials,
            final GamebaseDataCallback<AuthToken> callback
        ) {
            // Follows the login pattern: store the activity, check initialization, fetch a fresh
            // launching status and reject non-2xx codes before the auth controller adds the
            // mapping.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportMappingCredential(credentials, exception);
                }
                return;
            }

            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingCredential(credentials, exception);
                        }
                        return;
                    }

                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(null, serviceException);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingCredential(credentials, serviceException);
                        }
                        return;
                    }

                    // The map is wrapped for the auth controller only; reports on every path keep
                    // the caller's original credential map.
                    AuthCredential authCredential = new AuthCredential(credentials);
                    GamebaseCore.getInstance().authManager.addMappingWithCredential(activity, false, authCredential,
                            new GamebaseDataCallback<AuthToken>() {
                                @Override
                                public void onCallback(AuthToken data, GamebaseException exception) {
                                    if (callback != null) {
                                        callback.onCallback(data, exception);
                                    }
                                    if (GamebaseCore.getInstance().internalReport != null) {
                                        GamebaseCore.getInstance().internalReport.reportMappingCredential(credentials, exception);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Adds a mapping to the given provider.
         *
         * @param activity Activity instance that calls this method
         * @param provider The provider name.
         * @param credentials The credential map
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void addMappingForProvider(
                final Activity activity,
                final String provider,
                final Map<String, Object> credentials,
                final GamebaseDataCallback<AuthToken> callback) {
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportMapping(provider, credentials, exception);
                }
                return;
            }

            // Mapping to a provider is gated by a fresh launching status in the same way as
            // login().
            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMapping(provider, credentials, exception);
                        }
                        return;
                    }

                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(null, serviceException);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMapping(provider, credentials, serviceException);
                        }
                        return;
                    }

                    // The provider is passed on as given, without the lower-casing that login()
                    // applies.
                    GamebaseCore.getInstance().authManager.addMappingForProvider(
                            activity, provider, false, credentials, new GamebaseDataCallback<AuthToken>() {
                                @Override
                                public void onCallback(AuthToken data, GamebaseException exception) {
                                    if (callback != null) {
                                        callback.onCallback(data, exception);
                                    }
                                    if (GamebaseCore.getInstance().internalReport != null) {
                                        GamebaseCore.getInstance().internalReport.reportMapping(provider, credentials, exception);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Removes the mapping of the given provider.
         *
         * @param activity Activity instance that calls this method
         * @param provider The provider name.
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void removeMapping(
                final Activity activity, final String provider, final GamebaseCallback callback) {
            // Unlike the other mapping calls, no path here is reported. On success, the caller's
            // callback, which may be null, goes straight to the auth controller without a wrapper.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "removeMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(exception);
                }
                return;
            }

            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(exception);
                        }
                        return;
                    }

                    // Non-2xx launching codes still block removal, with the same AUTH_NOT_PLAYABLE
                    // error the other mapping calls build.
                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(serviceException);
                        }
                        return;
                    }

                    GamebaseCore.getInstance().authManager.removeMapping(activity, provider, callback);
                }
            });
        }

        /**
         * Adds a mapping to the given provider forcibly.
         *
         * @param activity Activity instance that calls this method
         * @param provider The provider name.
         * @param value The value passed with the provider
         * @param extras Extra information
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void addMappingForcibly(
                final Activity activity,
                final String provider,
                final String value,
                final Map<String, Object> extras,
                final GamebaseDataCallback<AuthToken> callback) {
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    // The forcible-mapping report takes the value before the provider, the reverse
                    // of this method's parameter order.
                    GamebaseCore.getInstance().internalReport.reportMappingForcibly(value, provider, extras, exception);
                }
                return;
            }

            // Gated by a fresh launching status like the other mapping calls. The value and extras
            // are forwarded to the auth controller only after that check passes.
            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingForcibly(value, provider, extras, exception);
                        }
                        return;
                    }

                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(null, serviceException);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingForcibly(value, provider, extras, serviceException);
                        }
                        return;
                    }

                    GamebaseCore.getInstance().authManager.addMappingForcibly(activity, provider, value, extras, new GamebaseDataCallback<AuthToken>() {
                        @Override
                        public void onCallback(AuthToken data, GamebaseException exception) {
                            if (callback != null) {
                                callback.onCallback(data, exception);
                            }
                            if (GamebaseCore.getInstance().internalReport != null) {
                                GamebaseCore.getInstance().internalReport.reportMappingForcibly(value, provider, extras, exception);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Adds a mapping with credentials forcibly.
         *
         * @param activity Activity instance that calls this method
         * @param credentials The credential map
         * @param provider The provider name.
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void addMappingForciblyWithCredentials (
                final Activity activity,
                final Map<String, Object> credentials,
                final String provider,
                final GamebaseDataCallback<AuthToken> callback)
        {
            // Credential variant of the forcible mapping; its reports carry the provider and the
            // original credential map on every path.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportMappingForciblyCredential(provider, credentials, exception);
                }
                return;
            }

            GamebaseCore.getInstance().launchingManager.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingForciblyCredential(provider, credentials, exception);
                        }
                        return;
                    }

                    if (!isHttpSuccess(launchingStatus.getCode())) {
                        GamebaseException serviceException = GamebaseError.newError("Launching", GamebaseError.AUTH_NOT_PLAYABLE,
                                new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                        if (callback != null) {
                            callback.onCallback(null, serviceException);
                        }
                        if (GamebaseCore.getInstance().internalReport != null) {
                            GamebaseCore.getInstance().internalReport.reportMappingForciblyCredential(provider, credentials, serviceException);
                        }
                        return;
                    }

                    // The credentials are wrapped only for the auth controller, which also
                    // receives the provider name unchanged.
                    final AuthCredential authCredential = new AuthCredential(credentials);
                    GamebaseCore.getInstance().authManager.addMappingForciblyWithCredential(activity, authCredential, provider,
                            new GamebaseDataCallback<AuthToken>() {
                                @Override
                                public void onCallback(AuthToken data, GamebaseException exception) {
                                    if (callback != null) {
                                        callback.onCallback(data, exception);
                                    }
                                    if (GamebaseCore.getInstance().internalReport != null) {
                                        GamebaseCore.getInstance().internalReport.reportMappingForciblyCredential(provider, credentials, exception);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Queries the transfer account information.
         *
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
            // Transfer calls need no activity and skip the launching status check; only the
            // initialization flag gates them.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "queryTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    // The cast picks the report overload that takes transfer info, since a bare
                    // null could match more than one overload.
                    GamebaseCore.getInstance().internalReport.reportQueryTransfer((TransferAccountInfo) null, exception);
                }
                return;
            }

            // The auth controller's result goes to the caller first; the report then receives the
            // same info and error.
            GamebaseCore.getInstance().authManager.askTransferAccount(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportQueryTransfer(data, exception);
                    }
                }
            });
        }

        /**
         * Issues transfer account information.
         *
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "issueTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    // The cast chooses the transfer-info overload of the issue report, as in the
                    // query call.
                    GamebaseCore.getInstance().internalReport.reportIssueTransfer((TransferAccountInfo) null, exception);
                }
                return;
            }

            // Issuing goes through the auth controller's IdP transfer request; the caller and the
            // report get the same result.
            GamebaseCore.getInstance().authManager.askTransferAccountForIdp(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportIssueTransfer(data, exception);
                    }
                }
            });
        }

        /**
         * Renews transfer account information.
         *
         * @param configuration Renew configuration
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void renewTransferAccount(
                final TransferAccountRenewConfiguration configuration, final GamebaseDataCallback<TransferAccountInfo> callback) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "renewTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    // With no result to report, the renew configuration is still passed so the
                    // report records what was requested.
                    GamebaseCore.getInstance().internalReport.reportRenewTransfer(configuration, null, exception);
                }
                return;
            }

            GamebaseCore.getInstance().authManager.renewTransferAccount(configuration, new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportRenewTransfer(configuration, data, exception);
                    }
                }
            });
        }

        /**
         * Transfers the account with an IdP login.
         *
         * @param provider Provider name
         * @param accessToken Access token of the provider
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void transferAccountWithIdPLogin(final String provider, final String accessToken, final GamebaseDataCallback<AuthToken> callback) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "transferAccountWithIdPLogin() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    // The cast chooses the overload taking an AuthToken; the provider is still
                    // reported although no transfer ran.
                    GamebaseCore.getInstance().internalReport.reportTransferAccount(provider, (AuthToken) null, exception);
                }
                return;
            }

            // The provider and its access token go unchanged to the auth controller, which
            // performs the transfer login.
            GamebaseCore.getInstance().authManager.transferAccountWithIdPLogin(provider, accessToken, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportTransferAccount(provider, data, exception);
                    }
                }
            });
        }

        /**
         * Requests a temporary withdrawal.
         *
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void requestTemporaryWithdrawal(final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "requestTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportRequestTemporaryWithdrawal(exception);
                }
                return;
            }

            // Only the exception is reported; the withdrawal info goes to the caller alone.
            GamebaseCore.getInstance().authManager.requestTemporaryWithdrawal(new GamebaseDataCallback<TemporaryWithdrawalInfo>() {
                @Override
                public void onCallback(TemporaryWithdrawalInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportRequestTemporaryWithdrawal(exception);
                    }
                }
            });
        }

        /**
         * Cancels the temporary withdrawal.
         *
         * @param callback The callback that handles the response.
         */
        @RequiresInitialization
        static void cancelTemporaryWithdrawal(final GamebaseCallback callback) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "cancelTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
                if (callback != null) {
                    callback.onCallback(exception);
                }
                if (GamebaseCore.getInstance().internalReport != null) {
                    GamebaseCore.getInstance().internalReport.reportCancelTemporaryWithdrawal(exception);
                }
                return;
            }

            // Cancellation needs no activity or launching check; its outcome goes to the caller
            // and then to the report.
            GamebaseCore.getInstance().authManager.cancelTemporaryWithdrawal(new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }
                    if (GamebaseCore.getInstance().internalReport != null) {
                        GamebaseCore.getInstance().internalReport.reportCancelTemporaryWithdrawal(exception);
                    }
                }
            });
        }
    }

    /**
     * Analytics inputs with no result. Before initialization they are dropped after a warning, so
     * data sent during a repeated initialize() is lost rather than queued.
     */
    public static class UserDataApi {

        @RequiresInitialization
        static void setGameUserData(final GameUserData userData) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "setGameUserData() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            // The data goes to the analytics instance built by the latest initializeManagers()
            // run.
            GamebaseCore.getInstance().analyticsManager.setGameUserData(userData);
        }

        @RequiresInitialization
        static void traceLevelUp(final LevelUpData levelUpData) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "traceLevelUp() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            // Level-up data is passed to analytics unchanged; any validation is left to the
            // analytics manager.
            GamebaseCore.getInstance().analyticsManager.setLevelUpData(levelUpData);
        }

    }

    /**
     * Reads and writes the language object once initialization has finished. Before then the
     * getter returns null and the setter does nothing, even though the object already exists.
     */
    public static class LanguageApi {

        public static String getDisplayLanguageCode() {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            // Returns the code held by the language object, which initialize() set from the
            // configuration and which later setter calls may have replaced.
            return GamebaseCore.getInstance().language.getDisplayLanguageCode();
        }

        public static void setDisplayLanguageCode(final String languageCode) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            // The new code goes straight to the language object; no validation or normalization is
            // done here.
            GamebaseCore.getInstance().language.setDisplayLanguageCode(languageCode);
        }

    }

    /**
     * Support-page requests routed to the contact manager. Both calls substitute a default
     * configuration for null and check the initialization flag before using contactManager.
     */
    public static class ContactApi {

        @RequiresInitialization
        static void requestContactUrl(
            final ContactConfiguration configuration,
            final GamebaseDataCallback<String> callback
        ) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                final String errorMessage = "Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", errorMessage);
                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED, errorMessage));
                }
                return;
            }

            final ContactConfiguration actualConfiguration;

            // A null configuration is replaced by one built from an empty builder, so the contact
            // manager always receives a configuration.
            if (configuration == null) {
                actualConfiguration = ContactConfiguration.newBuilder().build();
            } else {
                actualConfiguration = configuration;
            }

            // The wrapper exists only so that a null caller callback is skipped instead of being
            // invoked.
            GamebaseCore.getInstance().contactManager.requestContactUrl(
                actualConfiguration,
                new GamebaseDataCallback<String>() {
                    @Override
                    public void onCallback(String data, GamebaseException exception) {
                        if (callback != null) {
                            callback.onCallback(data, exception);
                        }
                    }
                }
            );
        }

        @RequiresInitialization
        public static void showContact(
            final Activity activity,
            final ContactConfiguration configuration,
            final GamebaseCallback callback
        ) {
            // The activity is stored even when the call then fails for not being initialized, as
            // in the auth calls.
            GamebaseCore.getInstance().setActivity(activity);

            if (!GamebaseCore.getInstance().isInitialized()) {
                final String errorMessage = "Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", errorMessage);
                if (callback != null) {
                    callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED, errorMessage));
                }
                return;
            }

            final ContactConfiguration actualConfiguration;

            if (configuration == null) {
                actualConfiguration = ContactConfiguration.newBuilder().build();
            } else {
                actualConfiguration = configuration;
            }

            // The contact page is opened with the caller's activity and the resolved
            // configuration; its result is relayed only if a callback was given.
            GamebaseCore.getInstance().contactManager.openContact(
                activity, actualConfiguration, new GamebaseCallback() {
                    @Override
                    public void onCallback(GamebaseException exception) {
                        if (callback != null) {
                            callback.onCallback(exception);
                        }
                    }
                }
            );
        }

    }

    /**
     * No initialization check: the flag can be read and set before initialize(). Changes reach
     * launchStateListener through the listener linked in the constructor.
     */
    public static final class PrivacyFlagApi {

        public static boolean isFlagEnabled() {
            return GamebaseCore.getInstance().privacyFlags.isDebugMode();
        }

        static void setFlagEnabled(final boolean flag) {
            GamebaseCore.getInstance().privacyFlags.setDebugMode(flag);
        }

    }

    /**
     * Thin forwarding layer to the logger bridge singleton with no initialization check, so
     * logging can be set up and used before or after initialize().
     */
    public static final class LoggerApi {

        /**
         * The context and configuration are passed straight to the bridge; no other state in this
         * class changes.
         */
        public static void initializeLogger(final Context context, final LoggerConfiguration configuration) {
            ToastLoggerBridge.INSTANCE.initialize(context, configuration);
        }

        /**
         * The bridge's Kotlin function type is adapted to the caller's GamebaseCallback, which
         * receives the bridge's exception exactly as given.
         */
        public static void initializeLogger(final Context context, final GamebaseCallback callback) {
            ToastLoggerBridge.INSTANCE.initializeWithCallback(context, new Function1<GamebaseException, Unit>() {
                @Override
                public Unit invoke(GamebaseException exception) {
                    callback.onCallback(exception);
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * An empty map is passed, so the bridge always receives a non-null params map for plain
         * messages.
         */
        public static void log(final LogLevel logLevel, final String message) {
            ToastLoggerBridge.INSTANCE.log(logLevel, message, new HashMap<String, String>());
        }

        /**
         * The message is formatted here with String.format. For example, ("%s reached %d", "hero",
         * 3) logs "hero reached 3". A format that does not match its arguments throws before
         * anything is logged.
         */
        public static void logFormatted(final LogLevel logLevel, final String format, final Object... args) {
            ToastLoggerBridge.INSTANCE.log(logLevel, String.format(format, args), new HashMap<String, String>());
        }

        public static void logWithParams(
            final LogLevel logLevel,
            final String message,
            final Map<String, String> params
        ) {
            // The caller's map is passed through as is, without the empty-map default the other
            // log methods use.
            ToastLoggerBridge.INSTANCE.log(logLevel, message, params);
        }

        /**
         * Sets one user field on the bridge; the value is forwarded as an Object without
         * conversion.
         */
        static void setLoggerExtra(final String key, final Object value) {
            ToastLoggerBridge.INSTANCE.setUserField(key, value);
        }

        /**
         * Forwards to the bridge's setLoggerListener.
         */
        static void addLoggerListener(final LoggerListener listener) {
            ToastLoggerBridge.INSTANCE.setLoggerListener(listener);
        }

        /**
         * Forwards to the bridge's setCrashListener.
         */
        static void addCrashListener(final CrashListener listener) {
            ToastLoggerBridge.INSTANCE.setCrashListener(listener);
        }

    }

    /**
     * Shared NOT_INITIALIZED error used by the IAP and push calls when their module has not been
     * built yet.
     */
    private static GamebaseException notInitializedError() {
        return GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", GamebaseError.NOT_INITIALIZED);
    }

    /**
     * No isInitialized() check is made here. Before modules are built, toastIap is null and the
     * callback gets the not-initialized error (1).
     */
    public static final class ToastIapApi {

        /**
         * Reads toastIap once into a local, so the null check and the call that follows use the
         * same instance.
         */
        static void getPurchasableItems(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            // Nothing here sets toastIap back to null, so after one successful initialize these
            // calls keep using that instance even while a repeated initialize() has the flag off.
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestPurchasableItems(activity, callback);
        }

        /**
         * Same pattern as above, but it asks IAP for the item list held on the console side rather
         * than the plain purchasable list.
         */
        static void getPurchasableItemsWithDetails(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestItemListAtConsole(activity, callback);
        }

        /**
         * The plain purchase is the payload variant called with a null payload.
         */
        static void purchase(final Activity activity, final String productId, final GamebaseDataCallback<PurchasableReceipt> callback) {
            purchaseWithPayload(activity, productId, null, callback);
        }

        /**
         * The product id and optional payload go unchanged to IAP, which completes the purchase
         * through the callback.
         */
        static void purchaseWithPayload(final Activity activity, final String productId, final String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestPurchaseByProductId(activity, productId, payload, callback);
        }

        /**
         * Purchases by item sequence number instead of product id; the activity is stored first,
         * as in every IAP call.
         */
        static void purchaseBySequence(final Activity activity, final long sequence, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestPurchaseById(activity, sequence, callback);
        }

        /**
         * Receipts of currently active purchases, fetched through IAP once the module exists.
         */
        static void getPurchaseReceipts(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestActivatedPurchases(activity, callback);
        }

        /**
         * Fetches purchases that have not been consumed yet, through the IAP module.
         */
        static void getUnfinishedReceipts(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestNotConsumedItems(activity, callback);
        }

        /**
         * Asks IAP to retry transactions left incomplete; the result type carries the outcome of
         * that retry.
         */
        static void retryTransaction(final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final GamebaseToastIap toastIap = GamebaseCore.getInstance().toastIap;
            if (toastIap == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastIap.requestRetryTransaction(activity, callback);
        }

    }

    /**
     * As with IAP, toastPush stays null until initializeModules() runs; calls made before then get
     * the not-initialized error.
     */
    public static final class PushApi {

        /**
         * Registering without options delegates with null notification options.
         */
        static void registerPush(final Activity activity, final PushConfiguration configuration, final GamebaseCallback callback) {
            registerPushWithOptions(activity, configuration, null, callback);
        }

        /**
         * Unlike the other push and IAP calls, this method tolerates a null callback when
         * reporting not-initialized.
         */
        static void registerPushWithOptions(final Activity activity, final PushConfiguration configuration, final GamebaseNotificationOptions options, final GamebaseCallback callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final ToastPushAdapter toastPush = GamebaseCore.getInstance().toastPush;
            if (toastPush == null) {
                if (callback != null) {
                    callback.onCallback(notInitializedError());
                }
                return;
            }
            toastPush.registerPush(activity, configuration, options, callback);
        }

        /**
         * Reads the current push configuration through the adapter once it exists; otherwise it
         * reports the shared not-initialized error.
         */
        static void getPushConfiguration(final Activity activity, final GamebaseDataCallback<PushConfiguration> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final ToastPushAdapter toastPush = GamebaseCore.getInstance().toastPush;
            if (toastPush == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastPush.queryPush(activity, callback);
        }

        /**
         * Queries the push token info through the adapter, with the same readiness check as the
         * configuration query.
         */
        static void getPushToken(final Activity activity, final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            GamebaseCore.getInstance().setActivity(activity);
            final ToastPushAdapter toastPush = GamebaseCore.getInstance().toastPush;
            if (toastPush == null) {
                callback.onCallback(null, notInitializedError());
                return;
            }
            toastPush.queryTokenInfo(activity, callback);
        }

        /**
         * Needs no activity and reports no error: it returns null before the push module exists
         * and otherwise asks the adapter using the given context.
         */
        static GamebaseNotificationOptions getNotificationOptions(final Context context) {
            final ToastPushAdapter toastPush = GamebaseCore.getInstance().toastPush;
            return toastPush == null ? null : toastPush.getNotificationOptions(context);
        }

    }

}
