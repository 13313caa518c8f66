package com.pridalio.android.toastgb.iap;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131492903;
    }

    public static final class id {
        private id() {}

        public static final int message = 2131165357;
    }
}
