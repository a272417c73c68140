package dev.jalterel.t;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background;
        public static int window_background;

        private color() {}

        static {
            ic_launcher_background = 0x7f030004;
            window_background = 0x7f030009;
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground;
        public static int ic_launcher_monochrome;

        private drawable() {}

        static {
            ic_launcher_foreground = 0x7f050006;
            ic_launcher_monochrome = 0x7f050007;
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        private mipmap() {}

        static {
            ic_launcher = 0x7f090000;
            ic_launcher_round = 0x7f090001;
        }
    }

    public static final class string {
        public static int access_title;
        public static int accuracy_body;
        public static int app_name;
        public static int audible_body;
        public static int audio_now_off;
        public static int audio_now_on;
        public static int cat_accessibility;
        public static int cat_assistant;
        public static int cat_game;
        public static int cat_media;
        public static int cat_navigation;
        public static int categories_body;
        public static int categories_title;
        public static int chip_date;
        public static int chip_today;
        public static int chip_yesterday;
        public static int confirmed_ear;
        public static int confirmed_eye;
        public static int coverage;
        public static int diag_title;
        public static int ear_only;
        public static int ear_time;
        public static int export_csv;
        public static int export_fail;
        public static int export_json;
        public static int export_ok;
        public static int eye_only;
        public static int eye_time;
        public static int future_day;
        public static int granted;
        public static int incomplete;
        public static int keyguard_note;
        public static int listener_body;
        public static int listener_label;
        public static int listener_title;
        public static int magicos_body;
        public static int magicos_title;
        public static int missing;
        public static int monitor_off;
        public static int monitor_on;
        public static int nav_access;
        public static int nav_diagnostics;
        public static int nav_today;
        public static int need_access;
        public static int no;
        public static int no_events;
        public static int open_access;
        public static int open_app;
        public static int open_battery;
        public static int open_listener;
        public static int open_usage;
        public static int overlap_time;
        public static int player_note;
        public static int restricted_body;
        public static int restricted_title;
        public static int screen_title;
        public static int settings_fail;
        public static int timeline_ear;
        public static int timeline_eye;
        public static int timeline_off;
        public static int timeline_overlap;
        public static int timeline_unknown;
        public static int union_time;
        public static int unknown_time;
        public static int usage_body;
        public static int usage_title;
        public static int yes;

        private string() {}

        static {
            access_title = 0x7f0a0000;
            accuracy_body = 0x7f0a0001;
            app_name = 0x7f0a0005;
            audible_body = 0x7f0a0006;
            audio_now_off = 0x7f0a0007;
            audio_now_on = 0x7f0a0008;
            cat_accessibility = 0x7f0a0010;
            cat_assistant = 0x7f0a0011;
            cat_game = 0x7f0a0012;
            cat_media = 0x7f0a0013;
            cat_navigation = 0x7f0a0014;
            categories_body = 0x7f0a0015;
            categories_title = 0x7f0a0016;
            chip_date = 0x7f0a0017;
            chip_today = 0x7f0a0018;
            chip_yesterday = 0x7f0a0019;
            confirmed_ear = 0x7f0a001c;
            confirmed_eye = 0x7f0a001d;
            coverage = 0x7f0a001e;
            diag_title = 0x7f0a0021;
            ear_only = 0x7f0a0023;
            ear_time = 0x7f0a0024;
            export_csv = 0x7f0a0025;
            export_fail = 0x7f0a0026;
            export_json = 0x7f0a0027;
            export_ok = 0x7f0a0028;
            eye_only = 0x7f0a0029;
            eye_time = 0x7f0a002a;
            future_day = 0x7f0a002b;
            granted = 0x7f0a002c;
            incomplete = 0x7f0a002e;
            keyguard_note = 0x7f0a0030;
            listener_body = 0x7f0a0031;
            listener_label = 0x7f0a0032;
            listener_title = 0x7f0a0033;
            magicos_body = 0x7f0a0076;
            magicos_title = 0x7f0a0077;
            missing = 0x7f0a0078;
            monitor_off = 0x7f0a0079;
            monitor_on = 0x7f0a007a;
            nav_access = 0x7f0a007b;
            nav_diagnostics = 0x7f0a007c;
            nav_today = 0x7f0a007d;
            need_access = 0x7f0a007f;
            no = 0x7f0a0080;
            no_events = 0x7f0a0081;
            open_access = 0x7f0a0083;
            open_app = 0x7f0a0084;
            open_battery = 0x7f0a0085;
            open_listener = 0x7f0a0086;
            open_usage = 0x7f0a0087;
            overlap_time = 0x7f0a0088;
            player_note = 0x7f0a0089;
            restricted_body = 0x7f0a008c;
            restricted_title = 0x7f0a008d;
            screen_title = 0x7f0a008e;
            settings_fail = 0x7f0a0090;
            timeline_ear = 0x7f0a0099;
            timeline_eye = 0x7f0a009a;
            timeline_off = 0x7f0a009b;
            timeline_overlap = 0x7f0a009c;
            timeline_unknown = 0x7f0a009d;
            union_time = 0x7f0a00a0;
            unknown_time = 0x7f0a00a1;
            usage_body = 0x7f0a00a2;
            usage_title = 0x7f0a00a3;
            yes = 0x7f0a00a4;
        }
    }

    public static final class style {
        public static int Theme_JalteRel;

        private style() {}

        static {
            Theme_JalteRel = 0x7f0b0009;
        }
    }

    public static final class xml {
        public static int backup_rules;
        public static int data_extraction_rules;

        private xml() {}

        static {
            backup_rules = 0x7f0d0000;
            data_extraction_rules = 0x7f0d0001;
        }
    }
}
