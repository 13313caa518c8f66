// Stand-in for Google Play services' Tasks (com.google.android.gms.tasks): makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Finished<>(result, null);
    }

    private static final class Finished<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Finished(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }
    }
}
