package com.pridalio.android.iap.onestore;

import android.util.Base64;

import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload attached to a reserved purchase; it carries an MD5 hash of app key plus user ID so a
 * purchase can be tied back to the app and user that made it.
 */
class ReservedPurchasePayload extends ProductType {
    private static final String hashKey = "uk";
    private static final String payloadKey = "ps";

    private final String hash;
    private final String payload;

    /**
     * 앱 키와 사용자 ID의 해시값 및 페이로드를 포함하는
     * 사용자 정의 페이로드를 생성한다.
     *
     * @param appKey     해시 계산에 사용할 앱 키
     * @param typeString 상품 타입 문자열
     * @param payload    페이로드
     * @param userId     사용자 ID
     * @throws NoSuchAlgorithmException MD5 알고리즘이 없으면 예외 발생
     */
    ReservedPurchasePayload(String appKey, String typeString, String payload, String userId)
            throws NoSuchAlgorithmException {
        super(typeString);
        // Only the hash is kept, never the raw app key or user ID; verify() recomputes it the same
        // way.
        this.hash = computeHash(appKey, userId);
        this.payload = payload;
    }

    /**
     * JSONObject를 처리해 객체를 생성한다.
     *
     * @param json JSONObject
     * @throws JSONException JSON 파싱 중 예외 발생시 처리
     */
    ReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        // getString throws JSONException when "uk" or "ps" is absent, so a payload lacking either
        // key cannot be built.
        hash = json.getString(hashKey);
        payload = json.getString(payloadKey);
    }

    /**
     * Base64 인코딩된 데이터를 디코딩 처리해 객체를 생성한다.
     *
     * @param encoded 디코딩될 문자열
     * @throws JSONException JSON 파싱 중 예외 발생시 처리
     */
    ReservedPurchasePayload(String encoded) throws JSONException {
        // The input must be Base64 without line breaks, matching NO_WRAP; bad Base64 throws
        // IllegalArgumentException rather than JSONException.
        this(new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP))));
    }

    /**
     * 앱 키와 사용자 ID로 계산한 해시값이 저장된 해시값과 일치하는지 확인한다.
     *
     * @param appKey 앱 키
     * @param userId 사용자 ID
     * @return 해시값이 일치하면 <code>true</code>, 아니면 <code>false</code>.
     * @throws NoSuchAlgorithmException 해시 계산에 사용할 알고리즘 사용이 불가능한 경우
     */
    boolean verify(String appKey, String userId) throws NoSuchAlgorithmException {
        // Both the app key and the user ID must match; a change to either one makes this false.
        return this.hash.equals(computeHash(appKey, userId));
    }

    public String getPayload() {
        return payload;
    }

    private String computeHash(String appKey, String userId) throws NoSuchAlgorithmException {
        // The string is a plain concatenation, so "ab"+"c" and "a"+"bc" give the same hash.
        return HashAlgorithm.md5().hash(appKey + userId).toString();
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null payload is left out and the JSON constructor will
        // later fail on it.
        return super.toJson().putOpt(hashKey, hash).putOpt(payloadKey, payload);
    }

    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyJson();
    }
}
