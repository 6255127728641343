package com.example.lite_app;

/** Application resource ids. */
public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f0800ad;
        public static int ic_launcher_foreground = 0x7f0800ae;
        public static int loading_bg = 0x7f0800b8;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0c001c;
    }

    public static final class string {
        private string() {}

        public static int adCode = 0x7f10001b;
        public static int adjust = 0x7f10001c;

        public static int channel = 0x7f10002e;
        public static int merId = 0x7f100083;

        public static int country = 0x7f100046;
        public static int local = 0x7f10005b;

        public static int app_name = 0x7f100020;

        public static int domain = 0x7f100048;

    }

    public static final class id {
        private id() {}

        public static int webView = 0x7f090207;

        public static int loadingLayout = 0x7f090101;
        public static int errorLayout = 0x7f0900ba;
        public static int errorText = 0x7f0900bb;
        public static int retryBtn = 0x7f09017e;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f060022;
        public static int white = 0x7f0603c2;
        public static int purple_200 = 0x7f0603af;
        public static int purple_500 = 0x7f0603b0;
        public static int purple_700 = 0x7f0603b1;
        public static int teal_200 = 0x7f0603be;
        public static int teal_700 = 0x7f0603bf;
    }
    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 0x7f070092;
    }

    public static final class style {
        private style() {}

        public static int Theme_Liteapp = 0x7f13026c;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f140002;
        public static int data_extraction_rules = 0x7f140003;
    }
}
