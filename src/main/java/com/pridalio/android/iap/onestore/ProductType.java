package com.pridalio.android.iap.onestore;

import android.util.Base64;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a product type to hold information for an in-app billing product.
 */
class ProductType {
    /**
     * This short key is stored in a Base64 developer payload, which keeps the payload small.
     * Changing it breaks parsing of payloads that were already issued.
     */
    private static final String KEY_TYPE = "pt";

    /**
     * These codes are persisted in payloads, so existing values must not be renumbered.
     */
    private static final int CONSUMABLE         = 0;
    private static final int NON_CONSUMABLE     = 1;
    private static final int AUTO_RENEWABLE     = 2;
    private static final int NON_RENEWABLE      = 3;

    /**
     * Format:
     * <pre>
     * {
     * 		"pt": type of product (int)
     * }
     * </pre>
     */
    private final int type;

    /**
     * Initialize a product type by its type name.
     * @param typeName Name of product type.
     */
    ProductType(String typeName) {
        type = parseType(typeName);
    }

    /**
     * Initialize a product by parsing JSON object in {@link ProductType#toJson}'s format.
     * @param json JSON object.
     * @throws JSONException If an error occurs in parsing JSON.
     */
    ProductType(JSONObject json) throws JSONException {
        // The code is not checked against the known values, so an unknown number only fails later
        // in getTypeName.
        type = json.getInt(KEY_TYPE);
    }

    /**
     * Gets name of product type.
     * @return Name of product type.
     */
    public String getTypeName() {
        return nameOf(type);
    }

    /**
     * Gets a product type, CONSUMABLE, NON_CONSUMABLE, AUTO_RENEWABLE or
     * NON_RENEWABLE, from its name.
     * @param typeName Name of product type.
     * @return A product type.
     */
    private static int parseType(String typeName) {
        int type;
        // A null name throws NullPointerException from the string switch, not
        // IllegalArgumentException.
        switch(typeName) {
            case "CONSUMABLE":
                type = CONSUMABLE;
                break;
            case "NON_CONSUMABLE":
                type = NON_CONSUMABLE;
                break;
            case "AUTO_RENEWABLE":
                type = AUTO_RENEWABLE;
                break;
            case "NON_RENEWABLE":
                type = NON_RENEWABLE;
                break;
            default:
                type = -1;
                break;
        }
        // The second switch turns the -1 sentinel into an IllegalArgumentException, so unknown
        // names never create an instance.
        switch (type) {
            case CONSUMABLE:
                return CONSUMABLE;
            case NON_CONSUMABLE:
                return NON_CONSUMABLE;
            case AUTO_RENEWABLE:
                return AUTO_RENEWABLE;
            case NON_RENEWABLE:
                return NON_RENEWABLE;
        }
        throw new IllegalArgumentException("Unknown product type.");
    }

    /**
     * Gets name of product type, CONSUMABLE, NON_CONSUMABLE, AUTO_RENEWABLE or
     * NON_RENEWABLE, from its code number.
     * @param type Code number of product type.
     * @return Name of product type.
     */
    private static String nameOf(int type) {
        switch (type) {
            case CONSUMABLE:
                return "CONSUMABLE";
            case NON_CONSUMABLE:
                return "NON_CONSUMABLE";
            case AUTO_RENEWABLE:
                return "AUTO_RENEWABLE";
            case NON_RENEWABLE:
                return "NON_RENEWABLE";
        }
        // This is reached only for codes that were read from JSON without validation.
        throw new IllegalArgumentException("Unknown product number.");
    }

    /**
     * Converts a decimal number in string to hexadecimal number representation.
     * @param in Decimal number in string.
     * @return Hexadecimal number in string.
     */
    static String toHex(String in) {
        try {
            BigInteger num = new BigInteger(in);
            // For example, "12345" becomes "3039". A value that is not numeric, including null,
            // yields null rather than an exception.
            return num.toString(16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts a hexadecimal number in string to decimal number representation.
     * @param in Hexadecimal number in string.
     * @return Decimal number in string.
     */
    static String fromHex(String in) {
        try {
            // For example, "3039" becomes "12345". Invalid input yields null, and a null input
            // throws NullPointerException instead.
            BigInteger num = new BigInteger(in, 16);
            return num.toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a base64 string from its JSON representation.
     * @return Base64 string version of this product type info.
     * @throws JSONException If failed to create JSON.
     */
    String toBase64() throws JSONException {
        JSONObject json = toJson();
        // NO_WRAP keeps the output on a single line, which the decoders in this package read with
        // the same flag.
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * Creates JSON representation of this product type info.
     * @return JSON object of this product type info.
     * @throws JSONException If failed to create JSON.
     */
    protected JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_TYPE, type);
    }

    /**
     * Gets JSON string of this product type info.
     * @return JSON string of this product type info.
     */
    String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets a string in pretty format of this product type info.
     * @return A string in pretty format of this product type info.
     */
    String toPrettyJson() {
        try {
            // The output is indented by two spaces and is meant only for toString and logging.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
