package com.melvera.cookiecutter;

public final class R {

    public static final class string {
        public static final int app_name=0x7f090052;
        public static final int move_scale_your_photo=0x7f09006c;
    }

    public static final class layout {
        public static final int activity_ciacho=0x7f04001f;
    }

    public static final class id {
        public static final int ivCrop=0x7f0f00c6;
        public static final int tvCancel=0x7f0f00c8;
        public static final int tvSave=0x7f0f00c9;
        public static final int tvTitle=0x7f0f00c7;
    }
}
