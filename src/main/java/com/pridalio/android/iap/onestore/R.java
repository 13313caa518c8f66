package com.pridalio.android.iap.onestore;

public final class R {

    private R() {}
}
