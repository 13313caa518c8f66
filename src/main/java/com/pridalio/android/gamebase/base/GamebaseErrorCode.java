package com.pridalio.android.gamebase.base;

/**
 * Gamebase Error Code
 */
public class GamebaseErrorCode {
    // region Base

    /**
     * Launching 이 아직 완료되지 않음을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000001 = -4000001;
    /**
     * Toast App ID 를 찾을 수 없음을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000002 = -4000002;
    /**
     * 디바이스의 검증 키가 만료되었음을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000003 = -4000003;
    /**
     * 결제 정보를 찾지 못했음을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000004 = -4000004;
    /**
     * 잘못된 디바이스임을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000005 = -4000005;
    /**
     * Toast 로그인 등록에 실패하였음을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4000006 = -4000006;
    /**
     * Toast Network Error : 기본 에러 코드
     */
    public static final int ERROR_4010001 = -4010001;
    /**
     * Toast Network Error : Bad Request
     */
    public static final int ERROR_4010002 = -4010002;
    /**
     * Toast Network Error : Unknown Host
     */
    public static final int ERROR_4010003 = -4010003;
    /**
     * Toast Network Error : Connect Time out
     */
    public static final int ERROR_4010004 = -4010004;
    /**
     * Toast Database Error : 기본 에러 코드
     */
    public static final int ERROR_5000001 = -5000001;
    /**
     * Toast Database Error : 데이터를 찾을 수 없음
     */
    public static final int ERROR_5000002 = -5000002;
    // endregion

    // region Authentication
    public static final int ERROR_4010101 = -4010101; // 인증 토큰 생성에 실패함을 나타내는 에러 코드이다.
    /**
     * Codes are the negated number in the name, for example ERROR_4010204 is -4010204.
     */
    public static final int ERROR_4010204 = -4010204; // 페이스북 모듈 설정 파일의 설정값이 유효하지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4010205 = -4010205; // 트위터 모듈 설정파일에 config 정보 누락되었음을 나타내는 에러 코드이다.
    public static final int ERROR_4040101 = -4040101; // 회원번호가 없음을 나타내는 에러 코드이다.
    public static final int ERROR_4150101 = -4150101; // 연속적이지 않거나, 지원하지 않는 요청됨을 나타내는 에러 코드이다.
    /**
     * Every code in this class is negative, so it can be told apart from a non-negative success
     * value.
     */
    public static final int ERROR_5000101 = -5000101; // Error 500 시 나오는 에러코드, 서버에서 발생
    // endregion

    // region Purchase
    public static final int ERROR_4000201 = -4000201; // 결제금액이 잘못되었음을 나타내는 에러 코드이다.
    public static final int ERROR_4000202 = -4000202; // 영수증 검증 에러 : 서버 처리 중 금액 불일치임을 나타내는 에러 코드이다.
    public static final int ERROR_4010202 = -4010202; // 영수증 검증 에러 : 금액 불일치임을 나타내는 에러 코드이다.
    public static final int ERROR_4010203 = -4010203; // 영수증 검증 에러 : 통신 과정 중 발생하는 오류임을 나타내는 에러 코드이다.
    /**
     * Reported when receipt verification sees a transaction ID already used.
     */
    public static final int ERROR_4040201 = -4040201; // 영수증 검증 시도 시 Transaction Id가 중복일때 호출
    public static final int ERROR_4040202 = -4040202; // 광고아이디(IDFA)가 등록되지 않았음을 나타내는 에러 코드이다.
    public static final int ERROR_4050201 = -4050201; // 영수증 검증 시도 중 영수증 유효성 검사에 실패함을 나타내는 에러 코드이다.
    public static final int ERROR_5000201 = -5000201; // Toast Purchase Error : 기본 에러 코드
    public static final int ERROR_5000202 = -5000202; // Toast Purchase Error : 상품 정보를 찾을 수 없음
    public static final int ERROR_5040201 = -5040201; // 영수증을 찾을 수 없음을 나타내는 에러 코드이다.
    public static final int ERROR_5040202 = -5040202; // 결제 정보를 찾을 수 없음을 나타내는 에러 코드이다.
    /**
     * Codes in the 5xxxxxx range appear in server and store failure regions.
     */
    public static final int ERROR_5100201 = -5100201; // 영수증 검증 시도 중, 패키지 불일치임을 나타내는 에러 코드이다.
    public static final int ERROR_5110201 = -5110201; // 영수증 검증 시도 중, 패키지가 차단되었음을 나타내는 에러 코드이다.
    // endregion

    // region Push
    public static final int ERROR_4040301 = -4040301; // 사용자 태그가 존재하지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4040302 = -4040302; // 사용자 태그 설정이 제한 개수를 초과하였음을 나타내는 에러 코드이다.
    public static final int ERROR_4040303 = -4040303; // 존재하지 않는 사용자 태그임을 나타내는 에러 코드이다
    // endregion

    // region IAP
    public static final int ERROR_4000401 = -4000401; // 파라미터 누락임을 나타내는 에러 코드이다.
    public static final int ERROR_4000402 = -4000402; // 현재 API 버전이 결제 API 버전과 같지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4000403 = -4000403; // 구매 API 버전이 아님을 나타내는 에러 코드이다.
    public static final int ERROR_4000404 = -4000404; // 결제를 수행할 유저와의 연결이 끊김을 나타내는 에러 코드이다.
    public static final int ERROR_4000405 = -4000405; // 상품 아이디가 없음을 나타내는 에러 코드이다.
    /**
     * Raised when completing a transaction whose transaction ID is null.
     */
    public static final int ERROR_4000406 = -4000406; // complete transaction 할 때 transaction id가 null
    public static final int ERROR_4040401 = -4040401; // 결제 금액이 맞지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4060401 = -4060401; // 잘못된 결제 프로세스임을 나타내는 에러 코드이다.(IrregularPurchase)
    /**
     * Raised when the same query is called again while its thread is still running.
     */
    public static final int ERROR_4100401 = -4100401; // 동일 query thread 중복 호출임을 나타내는 에러 코드이다.
    public static final int ERROR_4120401 = -4120401; // 이미 구매된 아이템임을 나타내는 에러 코드이다.
    public static final int ERROR_4120402 = -4120402; // 해당 아이템은 더이상 구매할 수 없음을 나타내는 에러 코드이다.
    public static final int ERROR_4120403 = -4120403; // 해당 아이템은 구매할 수 없음을 나타내는 에러 코드이다.
    /**
     * Tells a purchase already in progress apart from an item already bought, ERROR_4120401.
     */
    public static final int ERROR_4120405 = -4120405; // 이미 결제 진행이 되고 있는 중을 나타내는 에러 코드이다.
    // endregion

    // region Product
    public static final int ERROR_4000921 = -4000921; // 상품정보가 없음을 나타내는 에러 코드이다.
    public static final int ERROR_4000924 = -4000924; // 상품 복원을 시도하려는 mapping 상태 값이 올바르지 않음을 나타내는 에러 코드이다.
    /**
     * Constants in this region are not in numeric order; look them up by name, not by position.
     */
    public static final int ERROR_4000920 = -4000920; // Android ID가 없음을 나타내는 에러 코드이다.
    public static final int ERROR_4000922 = -4000922; // 업데이트되지 않은 상품이 존재함을 나타내는 에러 코드이다.
    public static final int ERROR_4000923 = -4000923; // 올바른 상품 타입이 아님을 나타내는 에러 코드이다.
    public static final int ERROR_5110920 = -5110920; // 제품을 차단했음을 나타내는 에러 코드이다.
    // endregion

    // region Product Mapping
    public static final int ERROR_4100402 = -4100402; // 현재 아이디로 매핑된 정보가 아님을 나타내는 에러 코드이다.
    public static final int ERROR_4100403 = -4100403; // 매핑된 계정 상태가 매핑 가능한 상태가 아님을 나타내는 에러 코드이다.
    /**
     * This app ID code is in the product mapping region, apart from ERROR_4000002 in the base
     * region.
     */
    public static final int ERROR_4000901 = -4000901; // app ID 정보가 없음을 나타내는 오류 코드이다.
    public static final int ERROR_4040920 = -4040920; // 계정 ID가 없음을 나타내는 에러 코드이다.
    public static final int ERROR_4000927 = -4000927; // 계정 타입 값이 유효하지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4040901 = -4040901; // 게임 계정 및 상품 매핑이 한계에 도달함을 나타내는 오류 코드이다.
    public static final int ERROR_4040403 = -4040403; // 매핑된 계정 상태 값이 유효하지 않음을 나타내는 에러 코드이다.
    public static final int ERROR_4000925 = -4000925; // 이미 매핑된 계정이 존재함을 나타내는 에러 코드이다.
    // endregion

    // region GameID
    public static final int ERROR_4120404 = -4120404; // 이전 계정 정보 없음
    /**
     * Raised when linking is tried from a guest account.
     */
    public static final int ERROR_4000409 = -4000409; // 게스트 임으로 연결 불가
    /**
     * Raised when an already used code is tried again.
     */
    public static final int ERROR_4040404 = -4040404; // 사용된 코드로 시도함
    public static final int ERROR_4100404 = -4100404; // 현재 계정 id에 해당하지 않아 시도 불가
    public static final int ERROR_4100405 = -4100405; // mapping 상태 값이 맞지 않아 처리할 수 없음
    public static final int ERROR_4000410 = -4000410; // 상점 로그인 에러
    public static final int ERROR_4000411 = -4000411; // 자동 로그인 에러
    // endregion

    // region Gamebase ID
    public static final int ERROR_4130404 = -4130404; // gamebaseId가 없음을 나타내는 에러 코드이다.
    /**
     * Raised when both pageCursor and pageSize are missing.
     */
    public static final int ERROR_4130402 = -4130402; // pageCursor와 pageSize값이 없음을 나타내는 에러 코드이다.
    // endregion

    // region Link Account
    /**
     * APP이 chrome tabs 미지원 상태임을 나타내는 에러 코드이다.
     */
    public static final int ERROR_4001001 = -4001001;
    /**
     * URL 호출 API의 금지를 나타내는 에러 코드이다.
     */
    public static final int ERROR_4041001 = -4041001;
    // endregion

}
