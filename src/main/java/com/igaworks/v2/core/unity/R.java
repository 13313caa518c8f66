package com.igaworks.v2.core.unity;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0c0027;

        private string() {
        }
    }


    private R() {
    }

}
