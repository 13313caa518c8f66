// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): one push token per install
// (this process), made on first request; deleteInstanceId() drops it so the next request makes a new one.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}
