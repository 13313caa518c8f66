/*
 * Source-only annotation holding two type strings, one for in-app and one for auto.
 */
package com.pridalio.android.iap.onestore.client.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.SOURCE )
public @interface ProductType {

    String IN_APP = "inapp";
    String AUTO = "auto";

}
