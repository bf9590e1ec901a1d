package androidx.lifecycle.extensions;

public final class R {
  private R() {}

  public static final class anim {
    public static int fragment_fast_out_extra_slow_in = 0x7f010028;

    private anim() {}
  }

  public static final class attr {
    public static int alpha = 0x7f040032;

    public static int font = 0x7f0401a7;

    public static int fontProviderAuthority = 0x7f0401a9;

    public static int fontProviderCerts = 0x7f0401aa;

    public static int fontProviderFetchStrategy = 0x7f0401ab;

    public static int fontProviderFetchTimeout = 0x7f0401ac;

    public static int fontProviderPackage = 0x7f0401ad;

    public static int fontProviderQuery = 0x7f0401ae;

    public static int fontStyle = 0x7f0401b0;

    public static int fontVariationSettings = 0x7f0401b1;

    public static int fontWeight = 0x7f0401b2;

    public static int ttcIndex = 0x7f0403fd;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f0600e0;

    public static int notification_icon_bg_color = 0x7f0600e1;

    public static int ripple_material_light = 0x7f0600ee;

    public static int secondary_text_default_material_light = 0x7f0600f0;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f07008a;

    public static int compat_button_inset_vertical_material = 0x7f07008b;

    public static int compat_button_padding_horizontal_material = 0x7f07008c;

    public static int compat_button_padding_vertical_material = 0x7f07008d;

    public static int compat_control_corner_material = 0x7f07008e;

    public static int compat_notification_large_icon_max_height = 0x7f07008f;

    public static int compat_notification_large_icon_max_width = 0x7f070090;

    public static int notification_action_icon_size = 0x7f07017b;

    public static int notification_action_text_size = 0x7f07017c;

    public static int notification_big_circle_margin = 0x7f07017d;

    public static int notification_content_margin_start = 0x7f07017e;

    public static int notification_large_icon_height = 0x7f07017f;

    public static int notification_large_icon_width = 0x7f070180;

    public static int notification_main_column_padding_top = 0x7f070181;

    public static int notification_media_narrow_margin = 0x7f070182;

    public static int notification_right_icon_size = 0x7f070183;

    public static int notification_right_side_padding_top = 0x7f070184;

    public static int notification_small_icon_background_padding = 0x7f070185;

    public static int notification_small_icon_size_as_large = 0x7f070186;

    public static int notification_subtext_size = 0x7f070187;

    public static int notification_top_pad = 0x7f070188;

    public static int notification_top_pad_large_text = 0x7f070189;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f0800c7;

    public static int notification_bg = 0x7f0800c9;

    public static int notification_bg_low = 0x7f0800ca;

    public static int notification_bg_low_normal = 0x7f0800cb;

    public static int notification_bg_low_pressed = 0x7f0800cc;

    public static int notification_bg_normal = 0x7f0800cd;

    public static int notification_bg_normal_pressed = 0x7f0800ce;

    public static int notification_icon_background = 0x7f0800cf;

    public static int notification_template_icon_bg = 0x7f0800d0;

    public static int notification_template_icon_low_bg = 0x7f0800d1;

    public static int notification_tile_bg = 0x7f0800d2;

    public static int notify_panel_notification_icon_bg = 0x7f0800d3;

    private drawable() {}
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 0x7f09000f;

    public static int accessibility_custom_action_0 = 0x7f090013;

    public static int accessibility_custom_action_1 = 0x7f090014;

    public static int accessibility_custom_action_10 = 0x7f090015;

    public static int accessibility_custom_action_11 = 0x7f090016;

    public static int accessibility_custom_action_12 = 0x7f090017;

    public static int accessibility_custom_action_13 = 0x7f090018;

    public static int accessibility_custom_action_14 = 0x7f090019;

    public static int accessibility_custom_action_15 = 0x7f09001a;

    public static int accessibility_custom_action_16 = 0x7f09001b;

    public static int accessibility_custom_action_17 = 0x7f09001c;

    public static int accessibility_custom_action_18 = 0x7f09001d;

    public static int accessibility_custom_action_19 = 0x7f09001e;

    public static int accessibility_custom_action_2 = 0x7f09001f;

    public static int accessibility_custom_action_20 = 0x7f090020;

    public static int accessibility_custom_action_21 = 0x7f090021;

    public static int accessibility_custom_action_22 = 0x7f090022;

    public static int accessibility_custom_action_23 = 0x7f090023;

    public static int accessibility_custom_action_24 = 0x7f090024;

    public static int accessibility_custom_action_25 = 0x7f090025;

    public static int accessibility_custom_action_26 = 0x7f090026;

    public static int accessibility_custom_action_27 = 0x7f090027;

    public static int accessibility_custom_action_28 = 0x7f090028;

    public static int accessibility_custom_action_29 = 0x7f090029;

    public static int accessibility_custom_action_3 = 0x7f09002a;

    public static int accessibility_custom_action_30 = 0x7f09002b;

    public static int accessibility_custom_action_31 = 0x7f09002c;

    public static int accessibility_custom_action_4 = 0x7f09002d;

    public static int accessibility_custom_action_5 = 0x7f09002e;

    public static int accessibility_custom_action_6 = 0x7f09002f;

    public static int accessibility_custom_action_7 = 0x7f090030;

    public static int accessibility_custom_action_8 = 0x7f090031;

    public static int accessibility_custom_action_9 = 0x7f090032;

    public static int action_container = 0x7f090042;

    public static int action_divider = 0x7f090044;

    public static int action_image = 0x7f090045;

    public static int action_text = 0x7f09004b;

    public static int actions = 0x7f09004c;

    public static int async = 0x7f090058;

    public static int blocking = 0x7f090066;

    public static int chronometer = 0x7f09008b;

    public static int dialog_button = 0x7f0900b1;

    public static int forever = 0x7f0900db;

    public static int fragment_container_view_tag = 0x7f0900dd;

    public static int icon = 0x7f0900ed;

    public static int icon_group = 0x7f0900ef;

    public static int info = 0x7f0900f5;

    public static int italic = 0x7f0900f9;

    public static int line1 = 0x7f090104;

    public static int line3 = 0x7f090105;

    public static int normal = 0x7f090133;

    public static int notification_background = 0x7f090134;

    public static int notification_main_column = 0x7f090135;

    public static int notification_main_column_container = 0x7f090136;

    public static int right_icon = 0x7f090162;

    public static int right_side = 0x7f090163;

    public static int tag_accessibility_actions = 0x7f0901ae;

    public static int tag_accessibility_clickable_spans = 0x7f0901af;

    public static int tag_accessibility_heading = 0x7f0901b0;

    public static int tag_accessibility_pane_title = 0x7f0901b1;

    public static int tag_screen_reader_focusable = 0x7f0901b5;

    public static int tag_transition_group = 0x7f0901b7;

    public static int tag_unhandled_key_event_manager = 0x7f0901b8;

    public static int tag_unhandled_key_listeners = 0x7f0901b9;

    public static int text = 0x7f0901bd;

    public static int text2 = 0x7f0901be;

    public static int time = 0x7f0901cc;

    public static int title = 0x7f0901cd;

    public static int visible_removing_fragment_view_tag = 0x7f0901ed;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 0x7f0a0018;

    private integer() {}
  }

  public static final class layout {
    public static int custom_dialog = 0x7f0c0027;

    public static int notification_action = 0x7f0c005c;

    public static int notification_action_tombstone = 0x7f0c005d;

    public static int notification_template_custom_big = 0x7f0c0064;

    public static int notification_template_icon_group = 0x7f0c0065;

    public static int notification_template_part_chronometer = 0x7f0c0069;

    public static int notification_template_part_time = 0x7f0c006a;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f1000cc;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f110198;

    public static int TextAppearance_Compat_Notification_Info = 0x7f110199;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f11019b;

    public static int TextAppearance_Compat_Notification_Time = 0x7f11019e;

    public static int TextAppearance_Compat_Notification_Title = 0x7f1101a0;

    public static int Widget_Compat_NotificationActionContainer = 0x7f11029b;

    public static int Widget_Compat_NotificationActionText = 0x7f11029c;

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x01010647, 0x7f040032, 0x7f0401fc};

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = {0x7f0401a9, 0x7f0401aa, 0x7f0401ab, 0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af};

    public static int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401a7, 0x7f0401b0, 0x7f0401b1, 0x7f0401b2, 0x7f0403fd};

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int[] Fragment = {0x01010003, 0x010100d0, 0x010100d1};

    public static int[] FragmentContainerView = {0x01010003, 0x010100d1};

    public static int FragmentContainerView_android_name;

    public static int FragmentContainerView_android_tag = 1;

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name;

    public static int Fragment_android_tag = 2;

    public static int[] GradientColor = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};

    public static int[] GradientColorItem = {0x010101a5, 0x01010514};

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    private styleable() {}
  }
}
