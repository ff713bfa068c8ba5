package com.brarilin.iolbase;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623991;
        public static final int appbar_scrolling_view_behavior = 2131623995;
        public static final int connect_status_config_complete = 2131624101;
        public static final int connect_status_connected = 2131624102;
        public static final int connect_status_connecting = 2131624103;
        public static final int connect_status_logined = 2131624104;
        public static final int connect_status_logining = 2131624105;
        public static final int connect_status_none = 2131624106;
        public static final int iol_ht_switch_mode_loading = 2131624297;
        public static final int msg_voice_time_60s = 2131624393;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int shape_corn_bg_gray_10 = 2131231529;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dp_10 = 2131165307;
        public static final int dp_15 = 2131165318;
        public static final int dp_6 = 2131165378;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131820546;
    }
}
