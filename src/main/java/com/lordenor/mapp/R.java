package com.lordenor.mapp;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int black = 0x7f050021;
        public static int nav_item_color = 0x7f0503a4;
        public static int white = 0x7f0503bd;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_icon_circle = 0x7f07007a;
        public static int bg_icon_glow = 0x7f07007b;
        public static int btn_gradient_edu = 0x7f070080;
        public static int btn_outline_edu = 0x7f070081;
        public static int dialog_bg_edu = 0x7f07009e;
        public static int ic_exit_modern = 0x7f0700aa;
        public static int ic_home = 0x7f0700ad;
        public static int ic_launcher_background = 0x7f0700af;
        public static int ic_launcher_foreground = 0x7f0700b0;
        public static int toast_bg = 0x7f070104;
        public static int toast_dot = 0x7f070105;
    }

    public static final class id {

        private id() {
        }

        public static int bannerImage = 0x7f08005f;
        public static int bannerViewPager = 0x7f080060;
        public static int bottom_navigation = 0x7f080069;
        public static int btnCancel = 0x7f08006e;
        public static int btnExit = 0x7f08006f;
        public static int courseCategory = 0x7f080092;
        public static int courseImage = 0x7f080093;
        public static int courseName = 0x7f080094;
        public static int coursePrice = 0x7f080095;
        public static int coursesRecyclerView = 0x7f080096;
        public static int dialogIcon = 0x7f0800a9;
        public static int mockTestsRecyclerView = 0x7f080129;
        public static int nav_bookmarks = 0x7f080148;
        public static int nav_home = 0x7f080149;
        public static int nav_login = 0x7f08014a;
        public static int nav_pass = 0x7f08014b;
        public static int nav_test = 0x7f08014c;
        public static int offline_toast_layout = 0x7f080163;
        public static int progressBar = 0x7f080189;
        public static int testDuration = 0x7f0801e6;
        public static int testSubject = 0x7f0801e7;
        public static int testTitle = 0x7f0801e8;
        public static int toast_text = 0x7f0801fd;
        public static int toolbar = 0x7f0801ff;
        public static int txtMessage = 0x7f08020f;
        public static int txtTitle = 0x7f080210;
        public static int webView = 0x7f080222;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_main = 0x7f0b001c;
        public static int activity_native_home = 0x7f0b001d;
        public static int custom_toast = 0x7f0b001f;
        public static int dialog_exit = 0x7f0b002f;
        public static int item_banner = 0x7f0b0032;
        public static int item_course = 0x7f0b0033;
        public static int item_mock_test = 0x7f0b0034;
    }

    public static final class menu {

        private menu() {
        }

        public static int bottom_nav_menu = 0x7f0d0000;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;
        public static int ic_launcher_round = 0x7f0e0003;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f11001c;
        public static int app_not_installed = 0x7f11001d;
        public static int back_online = 0x7f11001f;
        public static int cancel = 0x7f11002c;
        public static int cannot_open_link = 0x7f11002d;
        public static int connecting = 0x7f110044;
        public static int download_failed = 0x7f110045;
        public static int download_progress = 0x7f110046;
        public static int downloading_update = 0x7f110047;
        public static int exit = 0x7f11004a;
        public static int exit_test_msg = 0x7f11004b;
        public static int exit_test_title = 0x7f11004c;
        public static int gcm_defaultSenderId = 0x7f110051;
        public static int go_to_settings = 0x7f110052;
        public static int google_api_key = 0x7f110053;
        public static int google_app_id = 0x7f110054;
        public static int google_crash_reporting_api_key = 0x7f110055;
        public static int google_storage_bucket = 0x7f110056;
        public static int install_failed_prefix = 0x7f110059;
        public static int install_permission_msg = 0x7f11005a;
        public static int invite_friends_via = 0x7f11005b;
        public static int keep_learning = 0x7f11005d;
        public static int no_internet = 0x7f1100c9;
        public static int not_now = 0x7f1100ca;
        public static int notif_disabled_msg = 0x7f1100cb;
        public static int notif_disabled_title = 0x7f1100cc;
        public static int pause_learning_msg = 0x7f1100d2;
        public static int pause_learning_title = 0x7f1100d3;
        public static int permission_required = 0x7f1100d4;
        public static int project_id = 0x7f1100d5;
        public static int save_exit = 0x7f1100d6;
        public static int select_image = 0x7f1100db;
        public static int settings = 0x7f1100dc;
        public static int share_text_prefix = 0x7f1100dd;
        public static int stay_here = 0x7f1100e1;
        public static int submit_test_exit = 0x7f1100e2;
    }

    public static final class style {

        private style() {
        }

        public static int BottomNavActiveTextStyle = 0x7f120122;
        public static int BottomNavInactiveTextStyle = 0x7f120123;
        public static int Theme_LearnSphere = 0x7f12026d;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int provider_paths = 0x7f140006;
    }
}
