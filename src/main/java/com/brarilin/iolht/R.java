package com.brarilin.iolht;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131820546;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968754, 2130968762, 2130968763};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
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
        public static final int status_bar_notification_info_overflow = 2131624730;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689726;
        public static final int TextAppearance_Compat_Notification_Info = 2131689727;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689728;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689729;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689730;
        public static final int TextAppearance_Compat_Notification_Media = 2131689731;
        public static final int TextAppearance_Compat_Notification_Time = 2131689732;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689733;
        public static final int TextAppearance_Compat_Notification_Title = 2131689734;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689735;
        public static final int Widget_Compat_NotificationActionContainer = 2131689857;
        public static final int Widget_Compat_NotificationActionText = 2131689858;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427611;
        public static final int notification_action_tombstone = 2131427612;
        public static final int notification_media_action = 2131427613;
        public static final int notification_media_cancel_action = 2131427614;
        public static final int notification_template_big_media = 2131427615;
        public static final int notification_template_big_media_custom = 2131427616;
        public static final int notification_template_big_media_narrow = 2131427617;
        public static final int notification_template_big_media_narrow_custom = 2131427618;
        public static final int notification_template_custom_big = 2131427619;
        public static final int notification_template_icon_group = 2131427620;
        public static final int notification_template_lines_media = 2131427621;
        public static final int notification_template_media = 2131427622;
        public static final int notification_template_media_custom = 2131427623;
        public static final int notification_template_part_chronometer = 2131427624;
        public static final int notification_template_part_time = 2131427625;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296305;
        public static final int action_container = 2131296313;
        public static final int action_divider = 2131296315;
        public static final int action_image = 2131296316;
        public static final int action_text = 2131296322;
        public static final int actions = 2131296324;
        public static final int async = 2131296340;
        public static final int blocking = 2131296378;
        public static final int cancel_action = 2131296416;
        public static final int chronometer = 2131296434;
        public static final int end_padder = 2131296530;
        public static final int forever = 2131296569;
        public static final int icon = 2131296617;
        public static final int icon_group = 2131296618;
        public static final int info = 2131296820;
        public static final int italic = 2131296828;
        public static final int line1 = 2131296961;
        public static final int line3 = 2131296962;
        public static final int media_actions = 2131297091;
        public static final int normal = 2131297130;
        public static final int notification_background = 2131297131;
        public static final int notification_main_column = 2131297132;
        public static final int notification_main_column_container = 2131297133;
        public static final int right_icon = 2131297241;
        public static final int right_side = 2131297242;
        public static final int status_bar_latest_event_content = 2131297386;
        public static final int text = 2131297397;
        public static final int text2 = 2131297398;
        public static final int time = 2131297409;
        public static final int title = 2131297412;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231443;
        public static final int notification_bg = 2131231444;
        public static final int notification_bg_low = 2131231445;
        public static final int notification_bg_low_normal = 2131231446;
        public static final int notification_bg_low_pressed = 2131231447;
        public static final int notification_bg_normal = 2131231448;
        public static final int notification_bg_normal_pressed = 2131231449;
        public static final int notification_icon_background = 2131231450;
        public static final int notification_template_icon_bg = 2131231451;
        public static final int notification_template_icon_low_bg = 2131231452;
        public static final int notification_tile_bg = 2131231453;
        public static final int notify_panel_notification_icon_bg = 2131231454;
        public static final int shape_corn_bg_gray_10 = 2131231529;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165259;
        public static final int compat_button_inset_vertical_material = 2131165260;
        public static final int compat_button_padding_horizontal_material = 2131165261;
        public static final int compat_button_padding_vertical_material = 2131165262;
        public static final int compat_control_corner_material = 2131165263;
        public static final int dp_10 = 2131165307;
        public static final int dp_15 = 2131165318;
        public static final int dp_6 = 2131165378;
        public static final int notification_action_icon_size = 2131165416;
        public static final int notification_action_text_size = 2131165417;
        public static final int notification_big_circle_margin = 2131165418;
        public static final int notification_content_margin_start = 2131165419;
        public static final int notification_large_icon_height = 2131165420;
        public static final int notification_large_icon_width = 2131165421;
        public static final int notification_main_column_padding_top = 2131165422;
        public static final int notification_media_narrow_margin = 2131165423;
        public static final int notification_right_icon_size = 2131165424;
        public static final int notification_right_side_padding_top = 2131165425;
        public static final int notification_small_icon_background_padding = 2131165426;
        public static final int notification_small_icon_size_as_large = 2131165427;
        public static final int notification_subtext_size = 2131165428;
        public static final int notification_top_pad = 2131165429;
        public static final int notification_top_pad_large_text = 2131165430;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099785;
        public static final int notification_icon_bg_color = 2131099786;
        public static final int notification_material_background_media_default_color = 2131099787;
        public static final int primary_text_default_material_dark = 2131099792;
        public static final int ripple_material_light = 2131099802;
        public static final int secondary_text_default_material_dark = 2131099803;
        public static final int secondary_text_default_material_light = 2131099804;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968754;
        public static final int fontProviderAuthority = 2130968756;
        public static final int fontProviderCerts = 2130968757;
        public static final int fontProviderFetchStrategy = 2130968758;
        public static final int fontProviderFetchTimeout = 2130968759;
        public static final int fontProviderPackage = 2130968760;
        public static final int fontProviderQuery = 2130968761;
        public static final int fontStyle = 2130968762;
        public static final int fontWeight = 2130968763;
    }
}
