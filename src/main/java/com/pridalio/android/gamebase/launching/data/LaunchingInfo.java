package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class containing information about event, such as maintenance of game.
 */
public class LaunchingInfo extends ValueObject {
    public static final String APP_TYPE_CODE_REAL = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";
    public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
    public static final String TCPRODUCT_TYPE_IAP = "iap";
    public static final String TCPRODUCT_TYPE_PUSH = "push";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";

    LaunchingInfo.Launching launching;

    List<TcIapInfo> tcIap;

    String tcLaunching;

    TcProduct tcProduct;

    /**
     * The tcIap, tcLaunching and notice fields stay null until filled, so the getters that read
     * them must handle null.
     */
    public LaunchingInfo() {
        launching = new Launching();
        tcProduct = new TcProduct();
    }

    /**
     * Returns status of the game.
     *
     * @return Returns status object of the game.
     */
    public LaunchingStatus getStatus() {
        return launching.status;
    }

    /**
     * Set status of the game.
     *
     * @param status The status of game
     */
    @Deprecated
    public void setStatus(LaunchingStatus status) {
        launching.status = status;
    }

    /**
     * App type
     *
     * @return returns an app type.
     */
    public String getAppTypeCode() {
        // Returns an empty string unless a value has been filled in, because App starts typeCode
        // as "".
        return launching.app.typeCode;
    }

    /**
     * To acquire IDP information
     *
     * @return Map Class included IDPType key.
     */
    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    /**
     * By transferring key, acquire information of IDP.
     *
     * @param idPKey To acquire of IDP information key value
     */
    public Object getIdpInfo(String idPKey) {
        // Returns null when the key is absent; the map itself starts empty rather than null.
        return launching.app.idP.get(idPKey);
    }

    /**
     * Returns a device language code.<br>
     *
     * @return Device language code(ko, en, ja, etc.). If it fails to acquire information on a language, null is returned.
     */
    public String getDeviceLanguageCodeFromLaunching() {
        // Can be null because the Language object starts with no deviceLanguage.
        return launching.app.language.deviceLanguage;
    }

    /**
     * Returns notice info.<br>
     *
     * @return LaunchingNoticeInfo
     */
    public LaunchingNoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    /**
     * @return Whether result has noticeInfo
     */
    public boolean hasNoticeInfo() {
        // notice is the only Launching member the constructor leaves null, so this check comes
        // before getNoticeInfo.
        return (launching.notice != null);
    }


    /**
     * Returns the app key of the product requested.<br>
     *
     * @param productType The product type you want to know the app key, which is one of the following:<br>
     *                    TCPRODUCT_TYPE_GAMEBASE = "gamebase"<br>
     *                    TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching"<br>
     *                    TCPRODUCT_TYPE_IAP = "iap"
     *                    TCPRODUCT_TYPE_PUSH = "push"
     * @return If successful, the app key of the product requested is returned. If it fails, an empty string is returned.
     */
    public String getAppKey(String productType) {
        // Matching is case-insensitive, so "IAP" and "iap" give the same key. productType must not
        // be null, and an unknown type or an absent product gives "".
        if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE) && tcProduct.gamebase != null) {
            return tcProduct.gamebase.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING) && tcProduct.tcLaunching != null) {
            return tcProduct.tcLaunching.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_IAP) && tcProduct.iap != null) {
            return tcProduct.iap.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH) && tcProduct.push != null) {
            return tcProduct.push.appKey;
        } else {
            return "";
        }
    }

    /**
     * Returns the item id for iap.<br>
     *
     * @param storeCode The storeCode of market
     * @return If successful, the iap item id of the product requested is returned. If it fails, an empty string is returned.
     */
    public String getIapId(String storeCode) {
        // Returns the first entry whose store code matches, ignoring case. A null list or no match
        // gives "". An entry with a null storeCode would throw here.
        if (tcIap != null) {
            for (TcIapInfo iap : tcIap) {
                if (iap.storeCode.equalsIgnoreCase(storeCode)) {
                    return iap.id;
                }
            }
        }

        return "";
    }
    
    /**
     * Get required store code and related item ID map<br>
     *
     * @return IAP item ID required for market result mapped with store code
     */
    public Map<String, String> getIapIdMap() {
        // Entries with a null or empty store code or id are skipped. For a duplicate store code,
        // the later entry wins; the match is case-sensitive, unlike getIapId. The result is never
        // null.
        Map<String, String> map = new HashMap<>();
        if (tcIap != null && !tcIap.isEmpty()) {
            for (TcIapInfo iap : tcIap) {
                if (iap.storeCode != null && !iap.storeCode.equals("") && iap.id != null && !iap.id.equals("")) {
                    map.put(iap.storeCode, iap.id);
                }
            }
        }
        return map;
    }

    /**
     * Acquire a url for install relevant store.
     *
     * @return If successful, the url for install relevant store can be acquired. Otherwise, null can be returned.
     */
    public String getMarketUrl() {
        // May be null, since Install is created with no url.
        return launching.app.install.url;
    }

    /**
     * Returns maintenance info.<br>
     * You can also retrieve the maintenance info by listening LaunchingStatus.
     *
     * @return LaunchingMaintenanceInfo
     */
    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    /**
     * Returns CS type
     *
     * @return returns CS type
     */
    public String getCsType() {
        // These customer-service values are null until filled, because CustomerService starts
        // empty.
        return launching.app.customerService.type;
    }

    /**
     * Return CS Access information.
     *
     * @return CS access information.
     */
    public String getCsInfo() {
        return launching.app.customerService.accessInfo;
    }

    /**
     * Returns Cs url
     *
     * @return returns Cs url
     */
    public String getCsUrl() {
        return launching.app.customerService.url;
    }

    /**
     * Return Tcgb client information.
     *
     * @return Returned tcgbClient object.
     */
    public LaunchingTcgbClient getTcgbClient() {
        return launching.tcgbClient;
    }

    public String getTcLaunching() {
        return tcLaunching;
    }

    public String getGamebaseUrl() {
        // loginUrls is not created in the App constructor, so this getter returns null unless the
        // response filled it.
        if (launching.app.loginUrls == null) {
            return null;
        }
        return launching.app.loginUrls.gamebaseUrl;
    }

    /**
     * The shape of the nested launching response; the constructor leaves notice null on purpose so
     * that hasNoticeInfo works.
     */
    private static final class Launching {
        App app;
        LaunchingNoticeInfo notice;
        LaunchingMaintenanceInfo maintenance;
        LaunchingStatus status;
        LaunchingTcgbClient tcgbClient;

        Launching() {
            status = new LaunchingStatus();
            app = new App();
            maintenance = new LaunchingMaintenanceInfo();
            tcgbClient = new LaunchingTcgbClient();
        }

        private static final class App {
            String typeCode;
            AccessInfo accessInfo;
            RelatedUrls relatedUrls;
            Install install;
            Map<String, Object> idP;
            Language language;
            CustomerService customerService;
            LoginUrls loginUrls;

            App() {
                typeCode = "";
                accessInfo = new AccessInfo();
                relatedUrls = new RelatedUrls();
                install = new Install();
                idP = new HashMap<>();
                language = new Language();
                customerService = new CustomerService();
            }

            private static final class AccessInfo {
                public String serverAddress;
                public String csInfo;
            }

            private static final class RelatedUrls {
                public String personalInfoCollectionUrl;
                public String termsUrl;
                public String csUrl;
                public String punishRuleUrl;
            }

            private static final class Install {
                public String url;
            }

            private static final class Language {
                public String deviceLanguage;
            }

            private static final class CustomerService {
                public String type;
                public String accessInfo;
                public String url;
            }

            private static final class LoginUrls {
                public String gamebaseUrl;
            }
        }
    }

    /**
     * Each product entry may be null when the response omits it; getAppKey checks each one before
     * reading appKey.
     */
    private static final class TcProduct {
        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo iap;
        TcProductAppKeyInfo push;

        private static final class TcProductAppKeyInfo {
            String appKey;
        }
    }

    private static final class TcIapInfo {
        String id;
        String name;
        String storeAppId;
        String storeCode;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TcProductType {
    }
}
