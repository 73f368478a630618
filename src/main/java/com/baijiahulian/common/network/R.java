package com.baijiahulian.common.network;

public final class R {

    public static final class drawable {

        public static final int dot_select = 0x7f0201ca;
        public static final int dot_unselect = 0x7f0201cb;
    }


    public static final class dimen {

        /**
         * Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin = 0x7f09001f;
        public static final int activity_vertical_margin = 0x7f090062;
        public static final int dot_size = 0x7f0900c4;
    }
}
