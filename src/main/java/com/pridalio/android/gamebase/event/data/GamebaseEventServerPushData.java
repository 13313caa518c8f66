/*
 * Parses a server push JSON string into its extras field, returning null for null input or when
 * parsing fails.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class GamebaseEventServerPushData extends ValueObject {
    public String extras;

    public static GamebaseEventServerPushData from(String json) {
        if (json == null) {
            return null;
        }

        try {
            return fromJson(json, GamebaseEventServerPushData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private GamebaseEventServerPushData() {}
}
