package com.pridalio.android.toastgb.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants representing the store which contained the in-app purchase service.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ToastGbStoreCode {
  /**
   * The code for Google Play Market.
   */
  String GOOGLE_PLAY_STORE = "GG";

  /**
   * The code for One Store Market.
   */
  String ONE_STORE = "ONESTORE";

  /**
   * The code for Galaxy Store Market.
   */
  String GALAXY_STORE = "GALAXY";

  /**
   * The code for the Redbean CC store.
   */
  String REDBEAN_CC = "REDBEANCC";
}
