/*
 * Shared IapResult instances reused by several steps. Two take their message from IapResult's
 * standard messages, while PURCHASE_IN_PROGRESS pairs a developer-error code with its own text.
 */
package com.pridalio.android.iap;

/**
 * Results that several IAP steps answer with.
 */
public class IapResults {

    public static final IapResult FEATURE_NOT_SUPPORTED = new IapResult(IapResult.FEATURE_NOT_SUPPORTED,
            IapResult.getResultMessages(IapResult.FEATURE_NOT_SUPPORTED));

    public static final IapResult PURCHASE_IN_PROGRESS = new IapResult(IapResult.DEVELOPER_ERROR,
            "Purchase is already in progress.");

    public static final IapResult USER_ID_NOT_REGISTERED = new IapResult(IapResult.USER_ID_NOT_REGISTERED,
            IapResult.getResultMessages(IapResult.USER_ID_NOT_REGISTERED));
}
