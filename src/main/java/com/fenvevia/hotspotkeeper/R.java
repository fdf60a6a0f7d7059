package com.fenvevia.hotspotkeeper;

public final class R {

    public static final class id {
        public static int nearbyPage = 2131231047;
        public static int controlPage = 2131230861;
        public static int bannerCard = 2131230807;
        public static int bannerFlipper = 2131230808;
        public static int ivBannerImg = 2131230963;
        public static int tvBannerName = 2131231227;
        public static int tvBannerDesc = 2131231226;
        public static int tvBadgeSaved = 2131231225;
        public static int tvBadgeIphone = 2131231224;
        public static int btnStoreBanner = 2131230829;
        public static int tvSignal = 2131231234;
        public static int statusDot = 2131231166;
        public static int tvStatus = 2131231236;
        public static int tvSsid = 2131231235;
        public static int etSsid = 2131230913;
        public static int etPwd = 2131230912;
        public static int tilPwd = 2131231206;
        public static int rbPick = 2131231099;
        public static int llCandidates = 2131230978;
        public static int btnScan = 2131230826;
        public static int btnBack = 2131230821;
        public static int tvScanHint = 2131231233;
        public static int llManual = 2131230979;
        public static int tvManualToggle = 2131231231;
        public static int tabNearby = 2131231175;
        public static int tabControl = 2131231173;
        public static int tabStore = 2131231176;
        public static int btnStart = 2131230827;
        public static int btnStop = 2131230828;
        public static int btnManual = 2131230825;
        public static int swAutoStart = 2131231172;
        public static int tvLog = 2131231230;
        public static int pageScroll = 2131231080;
        public static int tvDesc = 2131231228;
        public static int statusCard = 2131231165;
        public static int btnGet = 2131230824;
        public static int tvEmpty = 2131231229;
        public static int bottomNav = 2131230816;
        public static int btnBuy = 2131230822;
        public static int btnChoose = 2131230823;
        public static int ivIcon = 2131230964;
        public static int llApps = 2131230977;
        public static int tvName = 2131231232;
        public static int tvAvatar = 2131231223;
        private id() {}
    }

    public static final class menu { public static int main_tabs = 2131558400; private menu() {} }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        private mipmap() {}
    }

    public static final class layout {
        public static int row_hotspot = 2131427433;
        public static int row_market_app = 2131427434;
        public static int activity_main = 2131427356;
        public static int activity_store = 2131427357;
        public static int view_banner = 2131427439;
        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int notif_channel_name = 2131755164;
        public static int notif_channel_desc = 2131755163;
        public static int notif_title = 2131755165;
        private string() {}
    }

    public static final class drawable {
        public static int bg_avatar = 2131165305;
        public static int bg_badge_iphone = 2131165306;
        public static int bg_badge_saved = 2131165307;
        public static int bg_banner = 2131165308;
        public static int bg_control = 2131165309;
        public static int bg_dot = 2131165310;
        public static int bg_log = 2131165311;
        public static int bg_market = 2131165312;
        public static int bg_signal = 2131165313;
        public static int bg_tip = 2131165314;
        public static int ic_launcher_foreground = 2131165340;
        public static int ic_wifi = 2131165352;
        public static int ic_store = 2131165351;
        public static int ic_info = 2131165338;
        public static int ic_grid = 2131165337;
        public static int ic_lock = 2131165341;
        public static int ic_power = 2131165349;
        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2131034211;
        public static int brand_primary = 2131034147;
        public static int bg_page = 2131034146;
        public static int card_stroke = 2131034158;
        public static int badge_iphone_text = 2131034145;
        public static int log_bg = 2131034212;
        public static int log_text = 2131034213;
        public static int status_ok_bg = 2131034881;
        public static int status_ok_text = 2131034883;
        public static int status_ok_dot = 2131034882;
        public static int status_wait_bg = 2131034887;
        public static int status_wait_text = 2131034889;
        public static int status_wait_dot = 2131034888;
        public static int status_stop_bg = 2131034884;
        public static int status_stop_text = 2131034886;
        public static int status_stop_dot = 2131034885;
        public static int text_footer = 2131034896;
        public static int text_secondary = 2131034897;
        public static int text_section = 2131034898;
        public static int text_title = 2131034899;
        public static int tip_bg = 2131034900;
        public static int tip_text = 2131034901;
        private color() {}
    }

    public static final class style {
        public static int Theme_HotspotKeeper = 2131821098;
        public static int Dashboard = 2131820834;
        public static int DashboardColumn = 2131820835;
        public static int InputOutlined = 2131820836;
        private style() {}
    }

    public static final class dimen {
        public static int column_gap = 2131099734;
        public static int config_gap = 2131099742;
        public static int control_width = 2131099743;
        private dimen() {}
    }

    public static final class xml {
        public static int file_paths = 2131951616;
        private xml() {}
    }

    private R() {}
}
