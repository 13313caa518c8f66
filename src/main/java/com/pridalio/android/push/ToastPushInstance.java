package com.pridalio.android.push;

import java.util.HashMap;
import java.util.Map;

/**
 * One push set-up per app key: its configuration, the push service of its push type and the user id.
 */
public class ToastPushInstance {
    private static final String TAG = ToastPushInstance.class.getSimpleName();
    /**
     * Keyed by app key and guarded by the class lock through the synchronized static methods.
     */
    private static final Map<String, ToastPushInstance> INSTANCES = new HashMap<>();
    /** Push type -> its push service class, found at run time so that a missing module is "unsupported". */
    private static final Map<String, String> SERVICES = new HashMap<>();

    static {
        SERVICES.put("FCM", "com.pridalio.android.push.fcm.FirebasePushService");
    }

    private final String pushType;
    private final ToastPushConfiguration configuration;
    private final PushService pushService;
    private String userId;

    private ToastPushInstance(String pushType, ToastPushConfiguration configuration, PushService pushService) {
        this.pushType = pushType;
        this.configuration = configuration;
        this.pushService = pushService;
    }

    public static synchronized ToastPushInstance getInstance(String appKey) {
        return INSTANCES.get(appKey);
    }

    /** Makes the instance of the configuration's app key, replacing the one before and keeping its user id. */
    public static synchronized ToastPushInstance newInstance(String pushType, ToastPushConfiguration configuration) {
        // An unsupported type still replaces the map entry, with a null push service.
        ToastPushInstance instance = new ToastPushInstance(pushType, configuration, newPushService(pushType, configuration));
        ToastPushInstance previous = INSTANCES.put(configuration.getAppKey(), instance);
        if (previous != null) {
            // The user id carries over, so re-initializing keeps the current user until the next
            // registration sets it.
            instance.userId = previous.userId;
        }
        return instance;
    }

    private static PushService newPushService(String pushType, ToastPushConfiguration configuration) {
        String className = SERVICES.get(pushType);
        if (className == null) {
            // An unknown push type gives a null service, which getPushService() reports as
            // unsupported.
            return null;
        }
        try {
            // Loaded by name, so the provider class must be on the classpath and declare a public
            // constructor taking a Context.
            return (PushService) Class.forName(className)
                .getConstructor(android.content.Context.class).newInstance(configuration.getContext());
        } catch (ReflectiveOperationException e) {
            PushLog.e(TAG, "Push type " + pushType + " is not available", e);
            return null;
        }
    }

    public String getPushType() {
        return pushType;
    }

    public ToastPushConfiguration getConfiguration() {
        return configuration;
    }

    /** Null when the push type is not supported. */
    public PushService getPushService() {
        return pushService;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
