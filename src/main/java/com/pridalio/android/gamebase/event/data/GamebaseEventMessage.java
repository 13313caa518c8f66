package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An event for the game: its category and its data as JSON text.
 */
public class GamebaseEventMessage extends ValueObject {
    public String category;
    public String data;

    /**
     * Both strings are stored unchecked, so data need not be valid JSON.
     */
    public GamebaseEventMessage(String category, String data) {
        this.category = category;
        this.data = data;
    }
}
