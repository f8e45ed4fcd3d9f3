package com.github.galnenor.imageletter;

public final class R {

    public static final class attr {
        public static final int border_color=0x7f0101b9;
        public static final int border_width=0x7f0101b8;
        public static final int corner_radius=0x7f0101b7;
        public static final int initials=0x7f010194;
        public static final int initials_number=0x7f010195;
        public static final int is_oval=0x7f0101bb;
        public static final int letter=0x7f010190;
        public static final int letter_color=0x7f010191;
        public static final int letter_size=0x7f010192;
        public static final int letters_number=0x7f010193;
        public static final int round_background=0x7f0101ba;
        public static final int shape_color=0x7f01018e;
        public static final int shape_type=0x7f01018f;
    }

    public static final class styleable {
        public static final int[] MaterialLetterIcon=new int[] {
            0x7f01018e,
            0x7f01018f,
            0x7f010190,
            0x7f010191,
            0x7f010192,
            0x7f010193,
            0x7f010194,
            0x7f010195
        };
        public static final int MaterialLetterIcon_initials=6;
        public static final int MaterialLetterIcon_initials_number=7;
        public static final int MaterialLetterIcon_letter=2;
        public static final int MaterialLetterIcon_letter_color=3;
        public static final int MaterialLetterIcon_letter_size=4;
        public static final int MaterialLetterIcon_letters_number=5;
        public static final int MaterialLetterIcon_shape_color=0;
        public static final int MaterialLetterIcon_shape_type=1;
        public static final int[] RoundedImageView=new int[] {
            0x0101011d,
            0x7f0101b7,
            0x7f0101b8,
            0x7f0101b9,
            0x7f0101ba,
            0x7f0101bb
        };
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_border_color=3;
        public static final int RoundedImageView_border_width=2;
        public static final int RoundedImageView_corner_radius=1;
        public static final int RoundedImageView_is_oval=5;
        public static final int RoundedImageView_round_background=4;
    }

    public static final class id {
        public static final int circle=0x7f0f0057;
        public static final int normal=0x7f0f0018;
        public static final int rect=0x7f0f0058;
    }
}
