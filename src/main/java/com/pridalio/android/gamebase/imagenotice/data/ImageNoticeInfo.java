/*
 * Holds image notice data read from JSON: a domain, a footer height and a list of pages, each with
 * theme, id, image size, path and click settings.
 */
package com.pridalio.android.gamebase.imagenotice.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.f.StringHelper;

import java.util.List;

public class ImageNoticeInfo extends ValueObject {
    public String domain;
    public int footerHeight;
    public List<PageInfo> pageList;

    /**
     * Returns null for null or empty text and for any exception thrown while parsing, so callers
     * must check for null.
     */
    public static ImageNoticeInfo from(String json) {
        if (StringHelper.isNullOrEmpty(json)) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, ImageNoticeInfo.class);
        } catch (Exception ignore) {
        }

        return null;
    }

    public class ImageInfo {
        public int width;
        public int height;
    }

    public class PageInfo {
        public String theme;
        public long imageNoticeId;
        public ImageInfo imageInfo;
        public String path;
        public String clickType;
        public String clickScheme;
    }
}
