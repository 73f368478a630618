package com.baijiahulian.common.cropperv2;

import java.io.Serializable;

/**
 * How the picture screen looks: the text of its confirm button and the colour of its bar
 * (0: the defaults).
 */
public class ThemeConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private int titlebarRightButtonText;
    private int mainElementsColor;

    public int getTitlebarRightButtonText() {
        return titlebarRightButtonText;
    }

    public int getMainElementsColor() {
        return mainElementsColor;
    }

    public static class Builder {
        private final ThemeConfig config = new ThemeConfig();

        public Builder setTitlebarRightButtonText(int resId) {
            config.titlebarRightButtonText = resId;
            return this;
        }

        public Builder setMainElementsColor(int color) {
            config.mainElementsColor = color;
            return this;
        }

        public ThemeConfig build() {
            return config;
        }
    }
}
