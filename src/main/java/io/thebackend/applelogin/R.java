package io.thebackend.applelogin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int x_button = 2131165342;

        private drawable() {
        }
    }
}
