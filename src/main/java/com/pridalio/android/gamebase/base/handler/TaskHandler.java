/*
 * Contract for a keyed task that is opened with a message, optionally with a timeout, then closed,
 * and that reports success, error codes, exceptions and messages to its registered TaskListener.
 */
package com.pridalio.android.gamebase.base.handler;

public interface TaskHandler {

    interface TaskListener {

        void onSuccess(TaskHandler taskHandler);

        void onError(TaskHandler taskHandler, int code, String msg);

        void onException(TaskHandler taskHandler, Exception exception);

        void onMessage(TaskHandler taskHandler, String message);
    }

    void setListener(TaskListener listener);

    void open(String message);

    void openWithTimeout(String message, long timeout);

    void close();

    boolean isActive();

    String getKey();
}
