package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Notice of the launching information, shown once at launch.
 */
public class LaunchingNoticeInfo extends ValueObject {
    String title;
    String message;
    /**
     * A null or empty url makes NoticePresenter show only an OK button and no detail page.
     */
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
