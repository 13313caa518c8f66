/*
 * Callback for a failed task, passing both the task's handler and the GamebaseException that
 * describes the failure.
 */
package com.pridalio.android.gamebase.base.handler;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface ErrorCallback {
    
    void onFailure(TaskHandler taskHandler, GamebaseException error);
}
