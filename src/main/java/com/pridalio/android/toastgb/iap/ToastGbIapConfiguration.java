package com.pridalio.android.toastgb.iap;

import android.content.Context;

import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The configuration for in-app purchase service.
 */
public class ToastGbIapConfiguration {
  /**
   * Public final fields; the store code list is a copy made by build, but its contents remain
   * changeable.
   */
  public final Context context;
  public final List<String> storeCodes;
  public final String appKey;
  public final ToastGbServiceZone serviceZone;

  public ToastGbIapConfiguration(Context context, String appKey, List<String> storeCodes, ToastGbServiceZone serviceZone) {
    this.context = context;
    this.appKey = appKey;
    this.storeCodes = storeCodes;
    this.serviceZone = serviceZone;
  }

  /**
   * Returns a new {@link Builder}.
   *
   * @return a new {@link Builder} object.
   */
  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  /**
   * Returns the app key.
   *
   * @return the app key.
   */
  public String getAppKey() {
    return appKey;
  }

  /**
   * Returns the context.
   *
   * @return the {@link Context}.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Returns the service zone.
   *
   * @return the service zone.
   */
  public ToastGbServiceZone getServiceZone() {
    return serviceZone;
  }

  /**
   * gets store code String
   *
   * @return the store codes.
   */
  public List<String> getStoreCodes() {
    return storeCodes;
  }

  /**
   * The {@link ToastGbIapConfiguration} builder.
   */
  public static class Builder {
    public final Context context;
    /**
     * A set, so adding a store code twice keeps one entry; build turns it into a list whose order
     * is not defined.
     */
    public final Set<String> storeCodes;
    public String appKey;
    public ToastGbServiceZone serviceZone;

    public Builder(Context context) {
      this.context = context;
      this.storeCodes = new HashSet<String>();
      // Defaults to the REAL zone unless setServiceZone is called.
      this.serviceZone = ToastGbServiceZone.REAL;
    }

    /**
     * Registers the store code to the configuration.
     *
     * @param storeCode the storeCode to be added to the configuration.
     */
    public Builder addStore(@ToastGbStoreCode String storeCode) {
      storeCodes.add(storeCode);
      return this;
    }

    /**
     * Registers the list of store code to the configuration.
     *
     * @param storeCodes the storeCode to be added to the configuration.
     */
    public Builder addStores(List<String> storeCodes) {
      // Throws on a null list.
      this.storeCodes.addAll(storeCodes);
      return this;
    }

    /**
     * Builds a {@link ToastGbIapConfiguration} instance with configured parameters.
     *
     * @return an {@link ToastGbIapConfiguration} instance
     */
    public ToastGbIapConfiguration build() {
      // Only the app key is checked; an empty store list and a null context are accepted.
      Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");

      return new ToastGbIapConfiguration(context, appKey, new ArrayList<String>(storeCodes), serviceZone);
    }

    /**
     * Sets the app key where the SDK will work.
     *
     * @param appKey the specified app key.
     */
    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    /**
     * Sets the service zone of an application.
     *
     * @param serviceZone the service zone.
     */
    public Builder setServiceZone(ToastGbServiceZone serviceZone) {
      this.serviceZone = serviceZone;
      return this;
    }
  }

}
