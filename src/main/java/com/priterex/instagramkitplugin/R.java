package com.priterex.instagramkitplugin;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int instagram_kit_file_paths = 2131820549;

        private xml() {
        }
    }
}
