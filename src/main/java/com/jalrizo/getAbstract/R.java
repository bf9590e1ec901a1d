package com.jalrizo.getAbstract;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131099681;

    public static int dark = 2131099740;

    public static int ic_launcher_background = 2131099789;

    public static int launch_background_end = 2131099790;

    public static int launch_background_start = 2131099791;

    public static int light = 2131099792;

    public static int primary = 2131099876;

    public static int white = 2131099901;
  }

  public static final class dimen {
    private dimen() {}

    public static int launch_logo_bottom = 2131165394;
  }

  public static final class drawable {
    private drawable() {}

    public static int gradient_background = 2131230871;

    public static int ic_getabstract_bracket = 2131230880;

    public static int ic_getabstract_logo = 2131230881;

    public static int ic_getabstract_logo_wrapper = 2131230882;

    public static int ic_notification = 2131230891;

    public static int ic_skip_backward = 2131230892;

    public static int ic_skip_forward = 2131230893;

    public static int node_modules_reactnavigation_src_views_assets_backicon = 2131230917;

    public static int node_modules_reactnavigation_src_views_assets_backiconmask = 2131230918;

    public static int rn_edit_text_material = 2131230938;

    public static int splash = 2131230941;

    public static int src_assets_images_logogetabstract = 2131230942;

    public static int src_assets_images_logogetabstractwhite = 2131230943;
  }

  public static final class id {
    private id() {}

    public static int textView = 2131296707;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131361813;

    public static int react_native_inspector_proxy_port = 2131361814;
  }

  public static final class layout {
    private layout() {}

    public static int activity_app_corrupted = 2131492892;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_monochrome = 2131558402;

    public static int ic_launcher_round = 2131558403;
  }

  public static final class string {
    private string() {}

    public static int RNB_GOOGLE_PLAY_LICENSE_KEY = 2131755008;

    public static int app_name = 2131755038;

    public static int default_notification_channel_id = 2131755115;

    public static int default_web_client_id = 2131755117;

    public static int facebook_app_id = 2131755134;

    public static int facebook_client_token = 2131755135;

    public static int firebase_database_url = 2131755138;

    public static int gcm_defaultSenderId = 2131755139;

    public static int google_api_key = 2131755140;

    public static int google_app_id = 2131755141;

    public static int google_crash_reporting_api_key = 2131755142;

    public static int google_storage_bucket = 2131755143;

    public static int project_id = 2131755198;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131820554;

    public static int Theme_App_Starting = 2131820993;
  }

  public static final class xml {
    private xml() {}

    public static int file_export_paths = 2131951618;

    public static int network_security_config = 2131951620;
  }
}
