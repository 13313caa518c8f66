/*
 * Groups four string constants naming protocol types; the annotation is kept only in source, not
 * in compiled classes.
 */
package com.pridalio.android.gamebase.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolType {
    String TYPE_DEFAULT = "DEFAULT";
    String TYPE_DEFAULT_HTML = "DEFAULT_HTML";
    String TYPE_URL = "URL";
    String TYPE_URL_PARAM = "URL_PARAM";
}
