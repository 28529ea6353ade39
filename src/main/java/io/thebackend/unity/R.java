package io.thebackend.unity;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static final int app_icon = 0x7f070058;
        public static final int notification = 0x7f07008f;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0e0043;
        public static final int facebook_app_id = 0x7f0e006e;
    }

    public static final class color {
        private color() {}

        public static final int background_color = 0x7f05001f;
        public static final int black = 0x7f050024;
        public static final int button_color = 0x7f05002f;
        public static final int button_text_color = 0x7f050032;
        public static final int content_color = 0x7f050053;
        public static final int indate_color = 0x7f05005e;
        public static final int indate_text_color = 0x7f05005f;
        public static final int list_dividing_line_color = 0x7f050060;
        public static final int list_row_color = 0x7f050061;
        public static final int none = 0x7f05006e;
        public static final int pre_indate_color = 0x7f050072;
        public static final int title_color = 0x7f050088;
        public static final int top_color = 0x7f05008b;
        public static final int top_text_color = 0x7f05008c;
        public static final int white = 0x7f05008d;
    }
}
