package com.lornebex.cgdjsong;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}
  }

  public static final class animator {
    private animator() {}
  }

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}

    public static final int material_blue_200 = 2131034164;
    public static final int material_blue_400 = 2131034166;
    public static final int material_blue_600 = 2131034167;
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}

    public static final int adView = 2131230793;
    public static final int surface_view = 2131230851;
    public static final int list_empty = 2131230905;
    public static final int container = 2131230924;
    public static final int videoSurfaceContainer = 2131230925;
    public static final int recyclerView = 2131231076;
    public static final int swipe_refresh_layout = 2131231146;
    public static final int toolbar = 2131231181;
  }

  public static final class integer {
    private integer() {}
  }

  public static final class interpolator {
    private interpolator() {}
  }

  public static final class layout {
    private layout() {}

    public static final int layout_download = 2131427356;
    public static final int layout_function = 2131427357;
    public static final int layout_player = 2131427358;
  }

  public static final class menu {
    private menu() {}
  }

  public static final class mipmap {
    private mipmap() {}
  }

  public static final class plurals {
    private plurals() {}
  }

  public static final class string {
    private string() {}

    public static final int test_device_id = 2131689500;
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    private styleable() {}
  }

  public static final class xml {
    private xml() {}
  }
}
