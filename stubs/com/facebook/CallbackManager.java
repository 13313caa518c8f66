package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's callback manager (see LoginManager, which answers at once, so no activity
 * result is ever Facebook's).
 */
public final class CallbackManager {
    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
