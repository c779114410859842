/*
 * build hands out the Builder's own object rather than a copy, so Builder calls made after build
 * still change it.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Shanyan one-tap sign-in SDK's ShanYanUIConfig (com.chuanglan.shanyan_sdk): the look of the
 * sign-in page. The stand-in page (a dialog) uses its size, background, logo, number, login button, privacy
 * names, loading view and custom views; navigation bar, slogan, check box and horizontal offsets are accepted
 * and not drawn.
 */
public class ShanYanUIConfig {

    public int width = 300, height = 370, logoWidth = 60, logoHeight = 60, logoOffsetY, numberColor = 0xff333333;
    public int numberSize = 18, numOffsetY = 100, logBtnTextColor = 0xffffffff, logBtnTextSize = 15;
    public int logBtnWidth = 250, logBtnHeight = 40, logBtnOffsetY = 200, privacyColor = 0xff666666;
    public float dimAmount = 0.5f;
    public boolean logoHidden;
    public Drawable background, logo, logBtnImg;
    public String logBtnText = "本机号码一键登录", privacyOne = "", privacyTwo = "";
    public View loadingView;
    public final List<CustomView> customViews = new ArrayList<>();

    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        /**
         * Only width and height are kept; the dialog flag, offsets and bottom placement are
         * ignored, so the page is always a dialog with default placement.
         */
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            c.width = width;
            c.height = height;
            return this;
        }

        public Builder setDialogDimAmount(float dim) { c.dimAmount = dim; return this; }
        public Builder setAuthBGImgPath(Drawable d) { c.background = d; return this; }
        public Builder setLogoImgPath(Drawable d) { c.logo = d; return this; }
        public Builder setLogoWidth(int w) { c.logoWidth = w; return this; }
        public Builder setLogoHeight(int h) { c.logoHeight = h; return this; }
        public Builder setLogoOffsetY(int y) { c.logoOffsetY = y; return this; }
        public Builder setLogoHidden(boolean hidden) { c.logoHidden = hidden; return this; }
        public Builder setNumberColor(int color) { c.numberColor = color; return this; }
        public Builder setNumberSize(int size) { c.numberSize = size; return this; }
        public Builder setNumFieldOffsetY(int y) { c.numOffsetY = y; return this; }
        public Builder setLogBtnText(String text) { c.logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { c.logBtnTextColor = color; return this; }
        public Builder setLogBtnImgPath(Drawable d) { c.logBtnImg = d; return this; }
        public Builder setLogBtnOffsetY(int y) { c.logBtnOffsetY = y; return this; }
        public Builder setLogBtnTextSize(int size) { c.logBtnTextSize = size; return this; }
        public Builder setLogBtnWidth(int w) { c.logBtnWidth = w; return this; }
        public Builder setLogBtnHeight(int h) { c.logBtnHeight = h; return this; }
        /**
         * The URL is dropped: the stub page shows only the name, with no link to open.
         */
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOne = name; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwo = name; return this; }
        /**
         * Only the link colour is kept, and the whole privacy line is drawn in it.
         */
        public Builder setAppPrivacyColor(int base, int link) { c.privacyColor = link; return this; }
        public Builder setLoadingView(View view) { c.loadingView = view; return this; }

        /**
         * The type flag is ignored, so every custom view goes into the page body.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finish, listener));
            return this;
        }

        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavReturnImgPath(Drawable d) { return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { return this; }
        public Builder setNavReturnBtnWidth(int w) { return this; }
        public Builder setNavReturnBtnHeight(int h) { return this; }
        public Builder setNavReturnBtnOffsetRightX(int x) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setLogoOffsetX(int x) { return this; }
        public Builder setNumFieldWidth(int w) { return this; }
        public Builder setNumFieldOffsetX(int x) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setPrivacyOffsetX(int x) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setShanYanSloganHidden(boolean hidden) { return this; }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
