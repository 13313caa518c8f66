package com.pridalio.android.iap.onestore.client.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 *     A collection of actions available on ONE store items.
 * </p>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RenewalAction {

    /**
     * Values are plain strings; SOURCE retention means the annotation is gone at runtime.
     */
    String CANCEL = "cancel";

    String REACTIVATE = "reactivate";

}
