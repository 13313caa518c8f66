/*
 * Immutable style settings for a web view page, made through a fluent Builder whose defaults apply
 * to anything left unset; build copies every builder value into final fields, so later builder
 * changes do not reach instances already built.
 */
package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Utility;

/**
 * 웹뷰에서 활성화될 페이지를 위한 스타일 지정을 할 수 있는 Data Class이다.
 *
 */
public class GamebaseWebViewConfiguration extends ValueObject {

    private final int mStyle;
    private final int mScreenOrientation;
    private final int mBackgroundColor;
    private final int mNavigationBarColor;
    private final boolean mBackButtonVisible;
    private final int mNavigationBarHeight;
    private final String mTitleText;
    private final int mBackButtonImageResource;
    private final int mCloseButtonImageResource;

    /**
     * Copies field by field, so a new setting needs a builder field, a copy here and a getter, or
     * its value is dropped.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mTitleText = builder.mTitleText;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
    }

    public int getStyle() {
        return mStyle;
    }
    
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * Returns null unless setTitleText was called with a value.
     */
    public String getTitleText() {
        return mTitleText;
    }

    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }


    /**
     * Each call returns a fresh Builder holding the defaults: style and orientation 0, white
     * background and navigation bar, back button shown, height -1, no title and both image
     * resources 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        /**
         * Colors are packed ARGB ints in the form android.graphics.Color uses.
         */
        private int mBackgroundColor = Color.WHITE;
        private int mNavigationBarColor = Color.WHITE;
        private boolean mBackButtonVisible = true;
        private int mNavigationBarHeight = -1;
        private String mTitleText = null;
        private int mBackButtonImageResource = 0;
        private int mCloseButtonImageResource = 0;

        /**
         * The builder can be reused, since each build takes a snapshot of its current values into
         * a new instance.
         */
        public GamebaseWebViewConfiguration build() {
            return new GamebaseWebViewConfiguration(this);
        }

        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setNavigationBarColor(int navigationBarColor) {
            mNavigationBarColor = navigationBarColor;
            return this;
        }

        public Builder setBackButtonVisible(boolean visible) {
            mBackButtonVisible = visible;
            return this;
        }

        /**
         * Setters store values exactly as given with no range checks, so zero or negative numbers
         * reach the built configuration unchanged.
         */
        public Builder setNavigationBarHeight(int height) {
            mNavigationBarHeight = height;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public Builder setBackButtonImageResource(int backButtonImageResource) {
            mBackButtonImageResource = backButtonImageResource;
            return this;
        }

        /**
         * Looks the name up with Utility.getResourceId as a "drawable" and overwrites any id set
         * by the int overload, so whichever overload is called last wins.
         */
        public Builder setBackButtonImageResource(Context context, String backButtonImageResource) {
            mBackButtonImageResource = Utility.getResourceId(context, backButtonImageResource, "drawable");
            return this;
        }

        public Builder setCloseButtonImageResource(int closeButtonImageResource) {
            mCloseButtonImageResource = closeButtonImageResource;
            return this;
        }

        /**
         * Resolves the drawable name the same way as the back-button overload; the returned id
         * replaces any earlier close-button id as it is.
         */
        public Builder setCloseButtonImageResource(Context context, String closeButtonImageResource) {
            mCloseButtonImageResource = Utility.getResourceId(context, closeButtonImageResource, "drawable");
            return this;
        }
    }

}
