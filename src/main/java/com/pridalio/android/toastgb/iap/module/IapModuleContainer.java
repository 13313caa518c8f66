package com.pridalio.android.toastgb.iap.module;

import com.pridalio.android.toastgb.iap.ToastGbIapConfiguration;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The modules of the stores the configuration names, one per store code.
 */
public class IapModuleContainer {

    /**
     * Keyed by the upper-cased code, in configuration order. A code repeated in another case keeps
     * the first position but the last module.
     */
    private final Map<String, IapModule> modules = new LinkedHashMap<>();

    private IapModuleContainer() {
    }

    public static IapModuleContainer create(ToastGbIapConfiguration configuration) {
        IapModuleContainer container = new IapModuleContainer();
        for (String storeCode : configuration.getStoreCodes()) {
            // Locale.ROOT keeps keys the same whatever the device language, such as one with a
            // dotless i.
            container.modules.put(storeCode.toUpperCase(Locale.ROOT), new StoreIapModule(storeCode, configuration));
        }
        return container;
    }

    /**
     * A store that was not configured gets a module that answers "not supported".
     */
    public IapModule get(String storeCode) {
        // String.valueOf turns a null code into "null", so the lookup does not throw.
        IapModule module = modules.get(String.valueOf(storeCode).toUpperCase(Locale.ROOT));
        // The fallback is new on each call, never stored, and not returned by getAll().
        return (module != null) ? module : new StoreIapModule(storeCode, null);
    }

    public Iterable<IapModule> getAll() {
        return modules.values();
    }
}
