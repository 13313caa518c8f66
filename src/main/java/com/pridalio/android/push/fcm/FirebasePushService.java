/*
 * Supplies FCM tokens to the SDK's generic PushService layer. Creating the service initializes
 * push analytics and registers the push-fcm module. requestToken asks Firebase for the instance id
 * without blocking, receives the completion on a private single-thread executor, then moves to the
 * UI thread and passes a PushResult and the token to the caller's callback once per completion.
 */
package com.pridalio.android.push.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridalio.android.module.SdkModuleRegistry;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushService;
import com.pridalio.android.push.RequestTokenCallback;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.util.UiThreadHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A push service class that manages a token between a push server and client using FCM.
 */
public class FirebasePushService extends PushService {

    private static final String TAG = FirebasePushService.class.getSimpleName();
    /**
     * This executor is static, so all instances share one background thread, and each listener on
     * it only forwards its work to the UI thread.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public FirebasePushService(Context context) {
        super(context);
        // Analytics setup and module registration run on every construction, before any token
        // request.
        ToastPushAnalytics.initialize(context);
        SdkModuleRegistry.register(context,"push-fcm");
    }

    @Override
    public void requestToken(Context context, final RequestTokenCallback callback) {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(EXECUTOR, new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(final Task<InstanceIdResult> task) {
                // Because of this hop, the callback always runs on the main thread, whichever
                // thread Firebase completes on.
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String token = null;
                        PushResult result;

                        // On failure the token stays null and code 101 is returned; when a cause
                        // exists, its message is appended, as in "Fail to get a token caused by
                        // <message>".
                        if (!task.isSuccessful()) {
                            Exception exception = task.getException();
                            String errorMessage = "Fail to get a token";

                            if (exception != null) {
                                errorMessage += String.format(" caused by %s", exception.getMessage());
                            }

                            PushLog.e(TAG, errorMessage, exception);
                            result = new PushResult(101, errorMessage,
                                task.getException());

                            callback.onReceive(result, token);

                            return;
                        }

                        final InstanceIdResult instanceResult = task.getResult();
                        // A successful task can still give a null result, which is also reported
                        // as code 101 with a null token, so callers must check the PushResult
                        // itself.
                        if (instanceResult != null) {
                            result = PushResult.newSuccess();
                            token = instanceResult.getToken();
                        } else {
                            result = new PushResult(101,
                                "Fail to get a token (InstanceIdResult is null)",
                                task.getException());
                        }

                        callback.onReceive(result, token);
                    }
                });
            }
        });
    }

    @Override
    public String getPushType() {
        // This is the same "FCM" key the receiver uses for stored tokens and for new instances.
        return "FCM";
    }
}
