package androidx.loader;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha;
        public static int font;
        public static int fontProviderAuthority;
        public static int fontProviderCerts;
        public static int fontProviderFetchStrategy;
        public static int fontProviderFetchTimeout;
        public static int fontProviderPackage;
        public static int fontProviderQuery;
        public static int fontStyle;
        public static int fontVariationSettings;
        public static int fontWeight;
        public static int ttcIndex;

        private attr() {}

        static {
            alpha = 0x7f010002;
            font = 0x7f01000e;
            fontProviderAuthority = 0x7f01000f;
            fontProviderCerts = 0x7f010010;
            fontProviderFetchStrategy = 0x7f010012;
            fontProviderFetchTimeout = 0x7f010013;
            fontProviderPackage = 0x7f010014;
            fontProviderQuery = 0x7f010015;
            fontStyle = 0x7f010017;
            fontVariationSettings = 0x7f010018;
            fontWeight = 0x7f010019;
            ttcIndex = 0x7f01002f;
        }
    }

    public static final class color {
        public static int notification_action_color_filter;
        public static int notification_icon_bg_color;

        private color() {}

        static {
            notification_action_color_filter = 0x7f030005;
            notification_icon_bg_color = 0x7f030006;
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material;
        public static int compat_button_inset_vertical_material;
        public static int compat_button_padding_horizontal_material;
        public static int compat_button_padding_vertical_material;
        public static int compat_control_corner_material;
        public static int compat_notification_large_icon_max_height;
        public static int compat_notification_large_icon_max_width;
        public static int notification_action_icon_size;
        public static int notification_action_text_size;
        public static int notification_big_circle_margin;
        public static int notification_content_margin_start;
        public static int notification_large_icon_height;
        public static int notification_large_icon_width;
        public static int notification_main_column_padding_top;
        public static int notification_media_narrow_margin;
        public static int notification_right_icon_size;
        public static int notification_right_side_padding_top;
        public static int notification_small_icon_background_padding;
        public static int notification_small_icon_size_as_large;
        public static int notification_subtext_size;
        public static int notification_top_pad;
        public static int notification_top_pad_large_text;

        private dimen() {}

        static {
            compat_button_inset_horizontal_material = 0x7f040000;
            compat_button_inset_vertical_material = 0x7f040001;
            compat_button_padding_horizontal_material = 0x7f040002;
            compat_button_padding_vertical_material = 0x7f040003;
            compat_control_corner_material = 0x7f040004;
            compat_notification_large_icon_max_height = 0x7f040005;
            compat_notification_large_icon_max_width = 0x7f040006;
            notification_action_icon_size = 0x7f040007;
            notification_action_text_size = 0x7f040008;
            notification_big_circle_margin = 0x7f040009;
            notification_content_margin_start = 0x7f04000a;
            notification_large_icon_height = 0x7f04000b;
            notification_large_icon_width = 0x7f04000c;
            notification_main_column_padding_top = 0x7f04000d;
            notification_media_narrow_margin = 0x7f04000e;
            notification_right_icon_size = 0x7f04000f;
            notification_right_side_padding_top = 0x7f040010;
            notification_small_icon_background_padding = 0x7f040011;
            notification_small_icon_size_as_large = 0x7f040012;
            notification_subtext_size = 0x7f040013;
            notification_top_pad = 0x7f040014;
            notification_top_pad_large_text = 0x7f040015;
        }
    }

    public static final class drawable {
        public static int notification_action_background;
        public static int notification_bg;
        public static int notification_bg_low;
        public static int notification_bg_low_normal;
        public static int notification_bg_low_pressed;
        public static int notification_bg_normal;
        public static int notification_bg_normal_pressed;
        public static int notification_icon_background;
        public static int notification_template_icon_bg;
        public static int notification_template_icon_low_bg;
        public static int notification_tile_bg;
        public static int notify_panel_notification_icon_bg;

        private drawable() {}

        static {
            notification_action_background = 0x7f050008;
            notification_bg = 0x7f050009;
            notification_bg_low = 0x7f05000a;
            notification_bg_low_normal = 0x7f05000b;
            notification_bg_low_pressed = 0x7f05000c;
            notification_bg_normal = 0x7f05000d;
            notification_bg_normal_pressed = 0x7f05000e;
            notification_icon_background = 0x7f05000f;
            notification_template_icon_bg = 0x7f050011;
            notification_template_icon_low_bg = 0x7f050012;
            notification_tile_bg = 0x7f050013;
            notify_panel_notification_icon_bg = 0x7f050014;
        }
    }

    public static final class id {
        public static int action_container;
        public static int action_divider;
        public static int action_image;
        public static int action_text;
        public static int actions;
        public static int async;
        public static int blocking;
        public static int chronometer;
        public static int forever;
        public static int icon;
        public static int icon_group;
        public static int info;
        public static int italic;
        public static int line1;
        public static int line3;
        public static int normal;
        public static int notification_background;
        public static int notification_main_column;
        public static int notification_main_column_container;
        public static int right_icon;
        public static int right_side;
        public static int tag_transition_group;
        public static int tag_unhandled_key_event_manager;
        public static int tag_unhandled_key_listeners;
        public static int text;
        public static int text2;
        public static int time;
        public static int title;

        private id() {}

        static {
            action_container = 0x7f060021;
            action_divider = 0x7f060022;
            action_image = 0x7f060023;
            action_text = 0x7f060024;
            actions = 0x7f060025;
            async = 0x7f06002c;
            blocking = 0x7f06002e;
            chronometer = 0x7f060030;
            forever = 0x7f060038;
            icon = 0x7f06003e;
            icon_group = 0x7f06003f;
            info = 0x7f060040;
            italic = 0x7f060043;
            line1 = 0x7f060045;
            line3 = 0x7f060046;
            normal = 0x7f06004a;
            notification_background = 0x7f06004b;
            notification_main_column = 0x7f06004c;
            notification_main_column_container = 0x7f06004d;
            right_icon = 0x7f060051;
            right_side = 0x7f060052;
            tag_transition_group = 0x7f060062;
            tag_unhandled_key_event_manager = 0x7f060063;
            tag_unhandled_key_listeners = 0x7f060064;
            text = 0x7f060066;
            text2 = 0x7f060067;
            time = 0x7f060068;
            title = 0x7f060069;
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum;

        private integer() {}

        static {
            status_bar_notification_info_maxnum = 0x7f070001;
        }
    }

    public static final class layout {
        public static int notification_action;
        public static int notification_action_tombstone;
        public static int notification_template_custom_big;
        public static int notification_template_icon_group;
        public static int notification_template_part_chronometer;
        public static int notification_template_part_time;

        private layout() {}

        static {
            notification_action = 0x7f080003;
            notification_action_tombstone = 0x7f080004;
            notification_template_custom_big = 0x7f080005;
            notification_template_icon_group = 0x7f080006;
            notification_template_part_chronometer = 0x7f080007;
            notification_template_part_time = 0x7f080008;
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow;

        private string() {}

        static {
            status_bar_notification_info_overflow = 0x7f0a0095;
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification;
        public static int TextAppearance_Compat_Notification_Info;
        public static int TextAppearance_Compat_Notification_Line2;
        public static int TextAppearance_Compat_Notification_Time;
        public static int TextAppearance_Compat_Notification_Title;
        public static int Widget_Compat_NotificationActionContainer;
        public static int Widget_Compat_NotificationActionText;

        private style() {}

        static {
            TextAppearance_Compat_Notification = 0x7f0b0004;
            TextAppearance_Compat_Notification_Info = 0x7f0b0005;
            TextAppearance_Compat_Notification_Line2 = 0x7f0b0006;
            TextAppearance_Compat_Notification_Time = 0x7f0b0007;
            TextAppearance_Compat_Notification_Title = 0x7f0b0008;
            Widget_Compat_NotificationActionContainer = 0x7f0b000a;
            Widget_Compat_NotificationActionText = 0x7f0b000b;
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem;
        public static int ColorStateListItem_alpha;
        public static int ColorStateListItem_android_alpha;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar;
        public static int ColorStateListItem_lStar;
        public static int[] FontFamily;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle;
        public static int FontFamilyFont_android_fontVariationSettings;
        public static int FontFamilyFont_android_fontWeight;
        public static int FontFamilyFont_android_ttcIndex;
        public static int[] FontFamilyFont;
        public static int FontFamilyFont_font;
        public static int FontFamilyFont_fontStyle;
        public static int FontFamilyFont_fontVariationSettings;
        public static int FontFamilyFont_fontWeight;
        public static int FontFamilyFont_ttcIndex;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts;
        public static int FontFamily_fontProviderFallbackQuery;
        public static int FontFamily_fontProviderFetchStrategy;
        public static int FontFamily_fontProviderFetchTimeout;
        public static int FontFamily_fontProviderPackage;
        public static int FontFamily_fontProviderQuery;
        public static int FontFamily_fontProviderSystemFontFamily;
        public static int[] GradientColor;
        public static int[] GradientColorItem;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset;
        public static int GradientColor_android_centerColor;
        public static int GradientColor_android_centerX;
        public static int GradientColor_android_centerY;
        public static int GradientColor_android_endColor;
        public static int GradientColor_android_endX;
        public static int GradientColor_android_endY;
        public static int GradientColor_android_gradientRadius;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX;
        public static int GradientColor_android_startY;
        public static int GradientColor_android_tileMode;
        public static int GradientColor_android_type;

        private styleable() {}

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 0x7f010002, 0x7f01001b};
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            FontFamily = new int[]{0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016};
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFallbackQuery = 2;
            FontFamily_fontProviderFetchStrategy = 3;
            FontFamily_fontProviderFetchTimeout = 4;
            FontFamily_fontProviderPackage = 5;
            FontFamily_fontProviderQuery = 6;
            FontFamily_fontProviderSystemFontFamily = 7;
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 0x7f01000e, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01002f};
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            GradientColorItem = new int[]{16843173, 16844052};
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }
    }
}
