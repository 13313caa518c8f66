package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 네트워크 관리를 위한 클래스이다.
 * <p/>
 * 생성 시 네트워크 상태 변경 브로드캐스트 수신을 등록한다.
 */
public class NetworkManager extends BroadcastReceiver {

    public static final int TYPE_NOT = -1;
    /**
     * Reuses the platform constants so values from NetworkInfo.getType() compare directly.
     */
    public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
    /**
     * Stands for any connected type other than mobile or Wi-Fi; it does not overlap the two
     * platform values above.
     */
    public static final int TYPE_ANY = 2;

    private final Context context;
    private Integer lastNetworkType;
    private NetworkTypeListener listener;

    /**
     * 생성자
     *
     * @param context {@link android.content.Context}
     */
    public NetworkManager(Context context) {
        // Register the receiver for watching the network state
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers at construction, and no method here unregisters it, so this object stays bound
        // to the given context.
        context.registerReceiver(this, filter);

        this.context = context;
    }

    /**
     * 네트워크의 정보를 반환한다.
     *
     * @param context {@link android.content.Context}
     * @return 네트워크 정보({@link NetworkInfo})
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // Null when there is no active network; every caller below treats that as not connected.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 네트워크 사용 가능 여부를 반환한다.
     *
     * @param context {@link android.content.Context}
     * @return 사용 가능 여부
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 네트워크의 연결 여부를 반환한다.
     *
     * @param context {@link android.content.Context}
     * @return 네트워크 연결 여부
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 네트워크가 연결 또는 연결중 상태 여부를 반환한다.
     *
     * @param context {@link android.content.Context}
     * @return 네트워크 연결 또는 연결중 여부
     */
    public static boolean isNetworkConnectedOrConnecting(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * 네트워크 타입 조회 정적 함수
     *
     * @param context {@link android.content.Context}
     * @return 연결된 네트워크 타입
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);

        if (networkInfo != null) {
            if (networkInfo.getType() == TYPE_MOBILE) {
                return TYPE_MOBILE;
            } else if (networkInfo.getType() == TYPE_WIFI) {
                return TYPE_WIFI;
            } else {
                // Any other transport, for example Ethernet, is reported as TYPE_ANY.
                return TYPE_ANY;
            }
        }

        // Returned when there is no connectivity service or no active network.
        return TYPE_NOT;
    }

    /**
     * 현재 네트워크 타입을 문자열 형태로 반환한다.
     *
     * @param context {@link android.content.Context}
     * @return 네트워크 타입({@link NetworkInfo#getTypeName()})
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    /**
     * 네트워크 사용 가능 여부를 반환한다.
     *
     * @return 사용 가능 여부
     */
    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context);
    }

    /**
     * 네트워크의 연결 여부를 반환한다.
     *
     * @return 연결 여부
     */
    public boolean isNetworkConnected() {
        return isNetworkConnected(context);
    }

    /**
     * 네트워크 연결 또는 연결중 여부를 반환한다.
     *
     * @return 연결 또는 연결중 여부
     */
    public boolean isNetworkConnectedOrConnecting() {
        return isNetworkConnectedOrConnecting(context);
    }

    /**
     * 네트워크 타입을 반환한다.
     *
     * @return 네트워크 타입
     * @see #TYPE_NOT
     * @see #TYPE_MOBILE
     * @see #TYPE_WIFI
     * @see #TYPE_ANY
     */
    public int getNetworkType() {
        return getNetworkType(context);
    }

    /**
     * 네트워크 타입명을 반환한다.
     *
     * @return 네트워크 타입명
     */
    public String getNetworkTypeName() {
        return getNetworkTypeName(context);
    }

    /**
     * 전달받은 리스너를 통해 네트워크 타입 변경을 통지 받는다.
     *
     * @param listener {@link com.pridalio.android.gamebase.base.NetworkManager.NetworkTypeListener}
     */
    public void setListener(NetworkTypeListener listener) {
        this.listener = listener;
    }

    /**
     * 네트워크 타입의 변경 이벤트를 등록된 리스너로 전달한다.
     *
     * @param networkType 네트워크 타입
     */
    private void notifyListener(int networkType) {
        if (this.listener != null) {
            this.listener.onNetworkTypeChanged(networkType);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // debug
        logIntent(intent);

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Reads the live state through the stored context instead of the intent extras.
            int currentNetworkType = getNetworkType();

            // 현재 수신한 네트워크 타입과 직전에 수신한 네트워크 타입이 동일하다면
            // 네트워크 타입 변경 이벤트를 통지하지 않는다.
            if (lastNetworkType != null && lastNetworkType == currentNetworkType) {
                Logger.d("NetworkManager",
                        "It is the same network type"
                                + "as the last received network type ("
                                + lastNetworkType
                                + ").");
                return;
            }

            // Stored before notifying, so a listener that triggers another broadcast sees the new
            // type as the last one.
            lastNetworkType = currentNetworkType;
            notifyListener(lastNetworkType);
        }
    }

    /**
     * Dumps every intent extra at verbose level for debugging connectivity broadcasts.
     */
    private void logIntent(Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("=================== Network Receiver Intent Info ===================");
        sb.append('\n');

        sb.append("action: ");
        sb.append(intent.getAction());
        sb.append('\n');

        sb.append("component: ");
        sb.append(intent.getComponent());
        sb.append('\n');

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append("extras: ");
            sb.append('\n');
            for (String key : extras.keySet()) {
                sb.append("- ");
                sb.append(key);
                sb.append(": ");
                sb.append(extras.get(key));
                sb.append('\n');
            }
        }

        sb.append("===================================================================");

        Logger.v("NetworkManager", sb.toString());
    }

    public static interface NetworkTypeListener {
        void onNetworkTypeChanged(int networkType);
    }

}
