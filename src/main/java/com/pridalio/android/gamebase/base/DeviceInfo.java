package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * 단말 정보를 반환한다.
     *
     * @return 단말정보
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * OS 버전 정보를 반환한다.
     *
     * @return OS 버전 정보
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 유심 기반 국가 ISO 코드를 반환한다.
     *
     * @param context context
     * @return 유심 기반 국가 ISO 코드
     */
    public static String getSimCountryIso(Context context) {
        // getSystemService may return null on devices without telephony, which would throw here.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        return simCountryIso;
    }

    /**
     * 유심 기반 MCC(Mobile Country Code) + MNC(Mobile Network Code) 코드를 반환한다.<br>
     * 코드를 사용하여 국가를 가져오기 위해서는 별도의 iso table 이 필요하다.
     *
     * @param context context
     * @return MCC+MNC
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimOperator();
        return simCountryIso;
    }

    /**
     * 유심 기반 네트워크 사업자 이름을 반환한다.
     *
     * @param context context
     * @return 네트워크 사업자 이름
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName = tm.getSimOperatorName();
        return simOperatorName;
    }

    /**
     * 통신사 기반 국가 ISO 코드를 반환한다.
     *
     * @param context context
     * @return 통신사 기반 국가 ISO 코드
     */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryIso = tm.getNetworkCountryIso();
        return networkCountryIso;
    }

    /**
    * 통신사 기반 MCC(Mobile Country Code) + MNC(Mobile Network Code) 코드를 반환한다.<br>
    * 코드를 사용하여 국가를 가져오기 위해서는 별도의 iso table 이 필요하다.
     *
     * @param context context
     * @return MCC+MNC
    */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        return networkOperator;
    }

    /**
     * 통신사 기반 네트워크 사업자 이름을 반환한다.
     *
     * @param context context
     * @return 네트워크 사업자 이름
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = tm.getNetworkOperatorName();
        return networkOperatorName;
    }

    /**
     * 단말에 등록된 AndroidId 값을 반환한다.
     *
     * @param context context
     * @return AndroidId 값
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 단말에 등록된 AndroidId 값의 유효성을 체크 후 반환한다.
     *
     * @param context context
     * @return AndroidId 값의 유효성이 맞으면 해당 AndroidId 값, 틀리면 null
     */
    public static String getValidAndroidId(Context context) {
        // Returns null for a missing ID as well as for the rejected values below.
        String androidId = getAndroidId(context);

        // 잘못된 Android ID 체크
        if (Build.VERSION.SDK_INT <= 8 ||
                null == androidId ||
                "0000000000000000".equals(androidId) ||
                "9774d56d682e549c".equals(androidId)) {
            androidId = null;
        }
        return androidId;
    }

    /**
     * 기기 식별자(UUID)를 반환한다.
     *
     * @return 기기 식별자(UUID)
     */
    public static String getDeviceIdentifier() {
        // Generates a value on each call, so it is not stable across calls unless the caller
        // stores it.
        return Utility.generateUuid();
    }

}
