package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * The message an observer receives: its type and a map with "code" and "message".
 */
public class ObserverMessage extends ValueObject {
    public String type;
    public Map<String, Object> data;

    /**
     * The map is kept as passed, so later changes to it show through.
     */
    public ObserverMessage(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
