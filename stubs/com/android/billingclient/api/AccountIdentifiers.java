// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): only the members the IAP library calls.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
