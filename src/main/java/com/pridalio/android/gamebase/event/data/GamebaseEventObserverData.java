/*
 * Parses an observer event JSON string into a code, message and extras; a null input or any parse
 * failure returns null instead of throwing.
 */
package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class GamebaseEventObserverData extends ValueObject {
    public int code;
    public String message;
    public String extras;

    public static GamebaseEventObserverData from(String json) {
        if (json == null) {
            return null;
        }

        try {
            return fromJson(json, GamebaseEventObserverData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private GamebaseEventObserverData() {}
}
