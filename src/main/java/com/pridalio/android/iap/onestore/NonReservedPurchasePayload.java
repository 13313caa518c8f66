package com.pridalio.android.iap.onestore;

import android.util.Base64;

import com.pridalio.android.security.HashAlgorithm;
import com.pridalio.android.util.TextUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents developer payload format of unreserved purchase including
 * a purchase sequence and a user ID hash value.
 */
class NonReservedPurchasePayload extends ProductType {
    private static final String KEY_SEQUENCE    = "p";
    private static final String KEY_USER        = "usr";

    /** A hex number of sequence of unreserved purchase. */
    private final String sequence;

    /**
     * A hash value of a user ID.
     * A hash algorithm type is md5 fixed.
     */
    private final String userHash;

    /**
     * Creates an instance by a product type, purchase sequence and a user ID.
     * @param typeName A product type.
     * @param sequence A purchase sequence.
     * @param userId A user ID.
     * @throws NoSuchAlgorithmException If failed to get a hash algorithm.
     */
    NonReservedPurchasePayload(String typeName, String sequence, String userId) throws NoSuchAlgorithmException {
        super(typeName);
        // The sequence is stored as hex. If it does not parse as a decimal, it becomes null and
        // putOpt drops the "p" key.
        this.sequence = toHex(sequence);
        {
            // Only the MD5 hash of the user id is kept, so the payload never holds the raw id.
            userHash = HashAlgorithm.md5().hash(userId).toString();
        }
    }

    /**
     * Parses a developer's payload <b>JSON object</b>.
     * @param json JSON formatted object to build object.
     * @throws JSONException If failed to parsing.
     */
    NonReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        sequence = json.getString(KEY_SEQUENCE);
        userHash = json.getString(KEY_USER);
    }

    /**
     * Parses a developer's payload <b>base64 string</b>.
     * @param rawPayload Base64 formatted raw payload in JSON.
     * @throws JSONException If failed to parsing.
     */
    NonReservedPurchasePayload(String rawPayload) throws JSONException {
        // The payload must be NO_WRAP Base64 of JSON. Missing "pt", "p" or "usr" keys throw
        // JSONException.
        this(new JSONObject(new String(Base64.decode(rawPayload, Base64.NO_WRAP))));
    }

    /**
     * Gets a sequence number.
     * @return A sequence number.
     */
    String getSequence() {
        if (sequence == null) {
            return null;
        }
        // This reverses the hex encoding from construction, returning the original decimal string.
        return fromHex(sequence);
    }

    /**
     * Verifies whether a user who issues this payload and the one who wants to verify is same.
     * @param userId A user ID which is needed to be verified.
     * @return {@code true} if verification success. Otherwise {@code false}.
     * @throws NoSuchAlgorithmException If failed to get a hash algorithm.
     */
    boolean verify(String userId) throws NoSuchAlgorithmException {
        boolean hasUserHash = !TextUtil.isEmpty(userHash);
        // An empty stored hash always fails, even if the user id would hash to an empty string.
        return hasUserHash && userHash.equals(HashAlgorithm.md5().hash(userId).toString());
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        return json.putOpt(KEY_SEQUENCE, sequence)
                .putOpt(KEY_USER, userHash);
    }

    @Override
    public String toString() {
        return "NonReservedPurchasePayload: " + toPrettyJson();
    }
}
