package io.thebackend.unity;

public final class R {
    private R() {
    }

    public static final class color {
        public static int background_color = 2131034143;
        public static int black = 2131034148;
        public static int button_color = 2131034159;
        public static int button_text_color = 2131034162;
        public static int content_color = 2131034195;
        public static int indate_color = 2131034206;
        public static int indate_text_color = 2131034207;
        public static int list_dividing_line_color = 2131034208;
        public static int list_row_color = 2131034209;
        public static int none = 2131034228;
        public static int pre_indate_color = 2131034232;
        public static int title_color = 2131034259;
        public static int top_color = 2131034262;
        public static int top_text_color = 2131034263;
        public static int white = 2131034264;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_icon = 2131165272;
        public static int notification = 2131165327;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131624003;
        public static int facebook_app_id = 2131624046;

        private string() {
        }
    }
}
