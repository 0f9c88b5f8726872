package cn.fennelia.godeye.core;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0f0041;
        public static final int leak_canary_analysis_failed;

        public static final int leak_canary_class_has_leaked;

        public static final int leak_canary_leak_excluded;

        public static final int status_bar_notification_info_overflow = 0x7f0f00d5;

        // Assigned here rather than inline so the values are not compile-time constants
        static {
            leak_canary_analysis_failed = 0x7f0f004f;
            leak_canary_class_has_leaked = 0x7f0f0050;
            leak_canary_leak_excluded = 0x7f0f0051;
        }

        private string() {
        }

    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f090010;
        private integer() {
        }

    }

    public static final class id {
        public static final int action0 = 0x7f080010;
        public static final int action_container = 0x7f080018;
        public static final int action_divider = 0x7f08001a;
        public static final int action_image = 0x7f08001b;
        public static final int action_text = 0x7f080021;
        public static final int actions = 0x7f080023;
        public static final int async = 0x7f08002e;
        public static final int blocking = 0x7f08003b;
        public static final int cancel_action = 0x7f0800a0;
        public static final int chronometer = 0x7f0800ad;
        public static final int end_padder = 0x7f080137;
        public static final int forever = 0x7f080153;
        public static final int icon = 0x7f080169;
        public static final int icon_group = 0x7f08016b;
        public static final int info = 0x7f08019b;
        public static final int italic = 0x7f08019d;
        public static final int line1 = 0x7f080246;
        public static final int line3 = 0x7f080247;
        public static final int media_actions = 0x7f0802bd;
        public static final int normal = 0x7f0802ca;
        public static final int notification_background = 0x7f0802cb;
        public static final int notification_main_column = 0x7f0802cc;
        public static final int notification_main_column_container = 0x7f0802cd;
        public static final int right_icon = 0x7f080302;
        public static final int right_side = 0x7f080303;
        public static final int status_bar_latest_event_content = 0x7f0803a1;
        public static final int text = 0x7f0803b5;
        public static final int text2 = 0x7f0803b6;
        public static final int time = 0x7f0803cc;
        public static final int title = 0x7f0803cd;
        private id() {
        }

    }

    public static final class layout {
        public static final int notification_action = 0x7f0b010e;
        public static final int notification_action_tombstone = 0x7f0b010f;
        public static final int notification_media_action = 0x7f0b0110;
        public static final int notification_media_cancel_action = 0x7f0b0111;
        public static final int notification_template_big_media = 0x7f0b0112;
        public static final int notification_template_big_media_custom = 0x7f0b0113;
        public static final int notification_template_big_media_narrow = 0x7f0b0114;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0115;
        public static final int notification_template_custom_big = 0x7f0b0116;
        public static final int notification_template_icon_group = 0x7f0b0117;
        public static final int notification_template_lines_media = 0x7f0b0118;
        public static final int notification_template_media = 0x7f0b0119;
        public static final int notification_template_media_custom = 0x7f0b011a;
        public static final int notification_template_part_chronometer = 0x7f0b011b;
        public static final int notification_template_part_time = 0x7f0b011c;
        private layout() {
        }

    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f07023a;
        public static final int notification_bg = 0x7f07023b;
        public static final int notification_bg_low = 0x7f07023c;
        public static final int notification_bg_low_normal = 0x7f07023d;
        public static final int notification_bg_low_pressed = 0x7f07023e;
        public static final int notification_bg_normal = 0x7f07023f;
        public static final int notification_bg_normal_pressed = 0x7f070240;
        public static final int notification_icon_background = 0x7f070241;
        public static final int notification_template_icon_bg = 0x7f070242;
        public static final int notification_template_icon_low_bg = 0x7f070243;
        public static final int notification_tile_bg = 0x7f070244;
        public static final int notify_panel_notification_icon_bg = 0x7f070245;
        private drawable() {
        }

    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060062;
        public static final int compat_button_inset_vertical_material = 0x7f060063;
        public static final int compat_button_padding_horizontal_material = 0x7f060064;
        public static final int compat_button_padding_vertical_material = 0x7f060065;
        public static final int compat_control_corner_material = 0x7f060066;
        public static final int notification_action_icon_size = 0x7f0600da;
        public static final int notification_action_text_size = 0x7f0600db;
        public static final int notification_big_circle_margin = 0x7f0600dc;
        public static final int notification_content_margin_start = 0x7f0600dd;
        public static final int notification_large_icon_height = 0x7f0600de;
        public static final int notification_large_icon_width = 0x7f0600df;
        public static final int notification_main_column_padding_top = 0x7f0600e0;
        public static final int notification_media_narrow_margin = 0x7f0600e1;
        public static final int notification_right_icon_size = 0x7f0600e2;
        public static final int notification_right_side_padding_top = 0x7f0600e3;
        public static final int notification_small_icon_background_padding = 0x7f0600e4;
        public static final int notification_small_icon_size_as_large = 0x7f0600e5;
        public static final int notification_subtext_size = 0x7f0600e6;
        public static final int notification_top_pad = 0x7f0600e7;
        public static final int notification_top_pad_large_text = 0x7f0600e8;
        private dimen() {
        }

    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f050099;
        public static final int notification_icon_bg_color = 0x7f05009a;
        public static final int notification_material_background_media_default_color = 0x7f05009b;
        public static final int primary_text_default_material_dark = 0x7f0500a5;
        public static final int ripple_material_light = 0x7f0500ae;
        public static final int secondary_text_default_material_dark = 0x7f0500b0;
        public static final int secondary_text_default_material_light = 0x7f0500b1;
        private color() {
        }

    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
        private bool() {
        }

    }

    public static final class attr {
        public static final int font = 0x7f03011a;
        public static final int fontProviderAuthority = 0x7f03011c;
        public static final int fontProviderCerts = 0x7f03011d;
        public static final int fontProviderFetchStrategy = 0x7f03011e;
        public static final int fontProviderFetchTimeout = 0x7f03011f;
        public static final int fontProviderPackage = 0x7f030120;
        public static final int fontProviderQuery = 0x7f030121;
        public static final int fontStyle = 0x7f030122;
        public static final int fontWeight = 0x7f030124;
        private attr() {
        }

    }

    /**
     * Attributes that can be used with a FontFamily.
     *
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     */
    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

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

        public static final int[] FontFamily = {
                0x7f03011c, 0x7f03011d, 0x7f03011e,
                0x7f03011f, 0x7f030120, 0x7f030121
        };

        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
                0x7f03011a, 0x7f030122, 0x7f030123,
                0x7f030124, 0x7f0302ed
        };
        private styleable() {
        }

    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10014b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10014c;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f10014d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10014e;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f10014f;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f100150;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100151;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f100152;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100153;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f100154;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001fa;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001fb;
        private style() {
        }

    }

}
