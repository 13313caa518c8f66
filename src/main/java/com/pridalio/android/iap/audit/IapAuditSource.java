package com.pridalio.android.iap.audit;

/**
 * 인앱결제 감사 로그 Source Fields 입니다.
 */
public class IapAuditSource {

    /**
     * {@link IapAuditFields#SOURCE}에서 SDK에서 발생한 경우 해당 값을 설정 합니다.
     */
    public static final String SDK = "SDK";

    /**
     * {@link IapAuditFields#SOURCE}에서 갤럭시 스토어인 경우 해당 값을 설정 합니다.
     */
    public static final String GALAXY = "GALAXY";

    /**
     * Further source values for the store a log entry came from; the literals are what get written
     * to the source field.
     */
    public static final String GOOGLE = "GOOGLE";

    /**
     * The literal has no underscore even though the constant name has one.
     */
    public static final String REDBEAN_CC = "REDBEANCC";

    public static final String MOBILL = "MOBILL";

    public static final String ONESTORE = "ONESTORE";

}
