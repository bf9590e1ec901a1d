package com.brimetro.audio;

public final class R {
    private R() {}

    public static final class drawable {
        public static int close = 2131230817;

        public static int next = 2131230915;

        public static int next_disabled = 2131230916;

        public static int pause = 2131230932;

        public static int play = 2131230933;

        public static int previous = 2131230935;

        public static int previous_disabled = 2131230936;

        public static int skip_backward = 2131230939;

        public static int skip_forward = 2131230940;

        public static int stop = 2131230944;

        private drawable() {}
    }

    public static final class xml {
        public static int automotive_app_desc = 2131951617;

        private xml() {}
    }
}
