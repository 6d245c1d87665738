package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131100274;
        public static final int umeng_socialize_btn_bg = 2131100275;
        public static final int umeng_socialize_copy = 2131100276;
        public static final int umeng_socialize_copyurl = 2131100277;
        public static final int umeng_socialize_delete = 2131100278;
        public static final int umeng_socialize_edit_bg = 2131100279;
        public static final int umeng_socialize_menu_default = 2131100281;
        public static final int umeng_socialize_more = 2131100282;
        public static final int umeng_socialize_share_music = 2131100285;
        public static final int umeng_socialize_share_video = 2131100286;
        public static final int umeng_socialize_share_web = 2131100287;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131166019;
        public static final int root = 2131166063;
        public static final int socialize_image_view = 2131166096;
        public static final int socialize_text_view = 2131166097;
        public static final int umeng_back = 2131166176;
        public static final int umeng_del = 2131166177;
        public static final int umeng_image_edge = 2131166178;
        public static final int umeng_share_btn = 2131166179;
        public static final int umeng_share_icon = 2131166180;
        public static final int umeng_socialize_follow = 2131166181;
        public static final int umeng_socialize_follow_check = 2131166182;
        public static final int umeng_socialize_share_bottom_area = 2131166183;
        public static final int umeng_socialize_share_edittext = 2131166184;
        public static final int umeng_socialize_share_titlebar = 2131166185;
        public static final int umeng_socialize_share_word_num = 2131166186;
        public static final int umeng_socialize_titlebar = 2131166187;
        public static final int umeng_title = 2131166188;
        public static final int umeng_web_title = 2131166189;
        public static final int webView = 2131166199;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131362009;
        public static final int umeng_socialize_oauth_dialog = 2131362019;
        public static final int umeng_socialize_share = 2131362020;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131624039;
        public static final int umeng_socialize_sharetodouban = 2131624185;
        public static final int umeng_socialize_sharetolinkin = 2131624186;
        public static final int umeng_socialize_sharetorenren = 2131624187;
        public static final int umeng_socialize_sharetosina = 2131624188;
        public static final int umeng_socialize_sharetotencent = 2131624189;
        public static final int umeng_socialize_sharetotwitter = 2131624190;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131689756;
        public static final int umeng_socialize_popup_dialog = 2131689865;

        private style() {
        }
    }
}
