/*
 * The constructor posts delivery to the main looper, and the listener is read only when that post
 * runs. A listener set after that moment misses the message, and with none set the message is
 * dropped.
 */
package com.pridalio.android.gamebase.observer;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers one observer message on the main thread to the listener set after dispatch.
 */
public class ObserverMessageSender {

    public interface MessageListener {
        void onMessage(ObserverMessage message);
    }

    private volatile MessageListener listener;

    ObserverMessageSender(final ObserverMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        });
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
