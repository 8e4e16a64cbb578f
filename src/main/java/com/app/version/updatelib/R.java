package com.app.version.updatelib;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int white = 0x7f0602cb;

    }

    public static final class drawable {

        private drawable() {
        }

        public static int progress_dialog_bg = 0x7f0801bd;

    }

    public static final class layout {

        private layout() {
        }

        public static int dialog_last_version = 0x7f0d0064;
        public static int dialog_min_version = 0x7f0d0066;

    }

    public static final class id {

        private id() {
        }

        public static int left = 0x7f0a01c8;
        public static int right = 0x7f0a02c0;

    }

    public static final class string {

        private string() {
        }

        public static int label_before = 0x7f130127;
        public static int label_after = 0x7f130124;
        public static int label_remove_limits = 0x7f1301ed;
        public static int label_vip = 0x7f130239;
        public static int label_last_version = 0x7f1301a1;
        public static int label_min_version = 0x7f1301ab;
        public static int label_last_modified = 0x7f1301a0;
        public static int label_free = 0x7f130174;
        public static int label_edit = 0x7f13015d;
        public static int label_save = 0x7f130202;
        public static int label_failed = 0x7f13016b;
        public static int label_start = 0x7f130214;
        public static int label_wallpaper = 0x7f13023b;
        public static int label_share = 0x7f13020e;
        public static int label_size = 0x7f130210;
        public static int label_error_over_size = 0x7f130163;
        public static int label_blur_clear = 0x7f13013d;
        public static int label_error_repair_fail = 0x7f130164;
        public static int label_cancel = 0x7f13013e;
        public static int label_daily_limit = 0x7f130153;
        public static int label_ok = 0x7f1301c7;
        public static int label_error_invalid_image = 0x7f130161;
        public static int label_settings = 0x7f130206;
        public static int label_path = 0x7f1301d0;
        public static int label_policy = 0x7f1301db;
        public static int label_protocol = 0x7f1301df;

        public static int label_error_unknown = 0x7f130166;
        public static int label_file = 0x7f130170;

        public static int app_name = 0x7f13001c;
        public static int label_album = 0x7f130125;
        public static int label_daily_limit_src = 0x7f130154;
        public static int label_delete = 0x7f130155;
        public static int label_delete_request = 0x7f130156;
        public static int label_error_no_internet = 0x7f130162;
        public static int label_error_timeout = 0x7f130165;
        public static int label_lead_1 = 0x7f1301a3;
        public static int label_lead_2 = 0x7f1301a4;
        public static int label_processing = 0x7f1301de;
        public static int label_rate = 0x7f1301e0;
        public static int label_required_permissions = 0x7f1301f2;
        public static int label_result_title = 0x7f1301fa;
        public static int label_send = 0x7f130205;
        public static int label_share_txt = 0x7f13020f;
        public static int label_try_again = 0x7f130233;
        public static int label_update = 0x7f130236;
        public static int tab_all = 0x7f1302ca;
        public static int tab_camera = 0x7f1302cb;
        public static int tab_dcim = 0x7f1302cc;
        public static int tab_screenshots = 0x7f1302cd;

    }


}
