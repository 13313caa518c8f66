package com.pridalio.android.push.analytics;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130837658;
        public static final int fontProviderAuthority = 2130837660;
        public static final int fontProviderCerts = 2130837661;
        public static final int fontProviderFetchStrategy = 2130837662;
        public static final int fontProviderFetchTimeout = 2130837663;
        public static final int fontProviderPackage = 2130837664;
        public static final int fontProviderQuery = 2130837665;
        public static final int fontStyle = 2130837666;
        public static final int fontWeight = 2130837668;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968676;
        public static final int notification_icon_bg_color = 2130968677;
        public static final int ripple_material_light = 2130968688;
        public static final int secondary_text_default_material_light = 2130968690;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034215;
        public static final int compat_button_inset_vertical_material = 2131034216;
        public static final int compat_button_padding_horizontal_material = 2131034217;
        public static final int compat_button_padding_vertical_material = 2131034218;
        public static final int compat_control_corner_material = 2131034219;
        public static final int notification_action_icon_size = 2131034231;
        public static final int notification_action_text_size = 2131034232;
        public static final int notification_big_circle_margin = 2131034233;
        public static final int notification_content_margin_start = 2131034234;
        public static final int notification_large_icon_height = 2131034235;
        public static final int notification_large_icon_width = 2131034236;
        public static final int notification_main_column_padding_top = 2131034237;
        public static final int notification_media_narrow_margin = 2131034238;
        public static final int notification_right_icon_size = 2131034239;
        public static final int notification_right_side_padding_top = 2131034240;
        public static final int notification_small_icon_background_padding = 2131034241;
        public static final int notification_small_icon_size_as_large = 2131034242;
        public static final int notification_subtext_size = 2131034243;
        public static final int notification_top_pad = 2131034244;
        public static final int notification_top_pad_large_text = 2131034245;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099793;
        public static final int notification_bg = 2131099794;
        public static final int notification_bg_low = 2131099795;
        public static final int notification_bg_low_normal = 2131099796;
        public static final int notification_bg_low_pressed = 2131099797;
        public static final int notification_bg_normal = 2131099798;
        public static final int notification_bg_normal_pressed = 2131099799;
        public static final int notification_icon_background = 2131099800;
        public static final int notification_template_icon_bg = 2131099801;
        public static final int notification_template_icon_low_bg = 2131099802;
        public static final int notification_tile_bg = 2131099803;
        public static final int notify_panel_notification_icon_bg = 2131099804;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165231;
        public static final int action_divider = 2131165233;
        public static final int action_image = 2131165234;
        public static final int action_text = 2131165240;
        public static final int actions = 2131165241;
        public static final int async = 2131165253;
        public static final int blocking = 2131165262;
        public static final int chronometer = 2131165279;
        public static final int forever = 2131165329;
        public static final int icon = 2131165339;
        public static final int icon_group = 2131165340;
        public static final int info = 2131165345;
        public static final int italic = 2131165348;
        public static final int line1 = 2131165352;
        public static final int line3 = 2131165353;
        public static final int normal = 2131165364;
        public static final int notification_background = 2131165376;
        public static final int notification_main_column = 2131165377;
        public static final int notification_main_column_container = 2131165378;
        public static final int right_icon = 2131165397;
        public static final int right_side = 2131165398;
        public static final int text = 2131165441;
        public static final int text2 = 2131165442;
        public static final int time = 2131165445;
        public static final int title = 2131165446;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230725;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296304;
        public static final int notification_action_tombstone = 2131296305;
        public static final int notification_template_custom_big = 2131296312;
        public static final int notification_template_icon_group = 2131296313;
        public static final int notification_template_part_chronometer = 2131296317;
        public static final int notification_template_part_time = 2131296318;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492997;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558647;
        public static final int TextAppearance_Compat_Notification_Info = 2131558648;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558650;
        public static final int TextAppearance_Compat_Notification_Time = 2131558653;
        public static final int TextAppearance_Compat_Notification_Title = 2131558655;
        public static final int Widget_Compat_NotificationActionContainer = 2131558763;
        public static final int Widget_Compat_NotificationActionText = 2131558764;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130837660, 2130837661, 2130837662, 2130837663, 2130837664, 2130837665};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837658,
            2130837666, 2130837667, 2130837668, 2130837857};

        private styleable() {
        }
    }
}
