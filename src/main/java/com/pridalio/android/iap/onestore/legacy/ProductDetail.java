/*
 * Reads three string fields from a JSON product-detail string. Two of them are exposed as decimal
 * text decoded from hexadecimal, and the third is checked against a value's MD5 hash. A missing
 * key makes construction fail with JSONException.
 */
package com.pridalio.android.iap.onestore.legacy;

import android.text.TextUtils;

import com.pridalio.android.security.HashAlgorithm;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {

    private static final String KEY_PRIMARY = "pS";
    private static final String KEY_SECONDARY = "p";
    private static final String KEY_UID = "uId";

    private final String encodedPrimary;
    private final String encodedSecondary;
    private final String expectedHash;

    private ProductDetail(JSONObject jsonObject) throws JSONException {
        encodedPrimary = jsonObject.getString(KEY_PRIMARY);
        encodedSecondary = jsonObject.getString(KEY_SECONDARY);
        expectedHash = jsonObject.getString(KEY_UID);
    }

    public ProductDetail(String productDetail) throws JSONException {
        this(new JSONObject(productDetail));
    }

    public String getDecodedPrimary() {
        return decodeHex(encodedPrimary);
    }

    public String getDecodedSecondary() {
        return decodeHex(encodedSecondary);
    }

    /**
     * Returns false when no expected hash is stored. Otherwise it compares the stored hash,
     * ignoring case, with the text form of the MD5 hash from HashAlgorithm.
     */
    public boolean matchesMd5(String value) throws NoSuchAlgorithmException {
        return !TextUtils.isEmpty(expectedHash) &&
                expectedHash.equalsIgnoreCase(HashAlgorithm.md5().hash(value).toString());
    }

    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    private static String decodeHex(String hex) {
        try {
            return new BigInteger(hex, 16).toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

}
