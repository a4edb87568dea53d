/*
 * Holds color resource identifiers as static int fields and no other state. Most fields get their
 * value in the declaration; eight are blank finals that the static initializer at the end assigns
 * when the class is first initialized. Both kinds read the same to callers, as
 * ColorResources.name, but they differ in when the value is fixed, which matters when a value is
 * changed.
 */
package app.guess.res;

/**
 * Color resource identifiers.
 */
public final class ColorResources {

  /**
   * A field with a constant initializer is a compile-time constant, so the Java compiler copies
   * its value into every class that reads it; changing a value here needs those classes recompiled
   * as well, or they keep the old number.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
  public static final int abc_background_cache_hint_selector_material_light = 2131099649;
  public static final int abc_btn_colored_borderless_text_material = 2131099650;
  public static final int abc_btn_colored_text_material = 2131099651;
  public static final int abc_color_highlight_material = 2131099652;
  /**
   * Blank final: declared without a value and set in the static block below, so it is not a
   * compile-time constant; readers fetch it at runtime, and it cannot be used as a switch case
   * label.
   */
  public static final int abc_decor_view_status_guard;
  public static final int abc_decor_view_status_guard_light;
  public static final int abc_hint_foreground_material_dark = 2131099655;
  public static final int abc_hint_foreground_material_light = 2131099656;
  public static final int abc_primary_text_disable_only_material_dark = 2131099657;
  public static final int abc_primary_text_disable_only_material_light = 2131099658;
  public static final int abc_primary_text_material_dark = 2131099659;
  public static final int abc_primary_text_material_light = 2131099660;
  public static final int abc_search_url_text = 2131099661;
  public static final int abc_search_url_text_normal = 2131099662;
  public static final int abc_search_url_text_pressed = 2131099663;
  public static final int abc_search_url_text_selected = 2131099664;
  public static final int abc_secondary_text_material_dark = 2131099665;
  public static final int abc_secondary_text_material_light = 2131099666;
  /**
   * Six more blank finals; each one must be assigned exactly once in the static block, or the
   * class fails to compile.
   */
  public static final int abc_tint_btn_checkable;
  public static final int abc_tint_default;
  public static final int abc_tint_edittext;
  public static final int abc_tint_seek_thumb;
  public static final int abc_tint_spinner;
  public static final int abc_tint_switch_track;
  /**
   * From here to the end of the field list every field carries its value in the declaration.
   */
  public static final int accent_material_dark = 2131099673;
  public static final int accent_material_light = 2131099674;
  public static final int androidx_core_ripple_material_light = 2131099683;
  public static final int androidx_core_secondary_text_default_material_light = 2131099684;
  public static final int background_floating_material_dark = 2131099711;
  public static final int background_floating_material_light = 2131099712;
  public static final int background_material_dark = 2131099713;
  public static final int background_material_light = 2131099714;
  public static final int bright_foreground_disabled_material_dark = 2131099717;
  public static final int bright_foreground_disabled_material_light = 2131099718;
  public static final int bright_foreground_inverse_material_dark = 2131099719;
  public static final int bright_foreground_inverse_material_light = 2131099720;
  public static final int bright_foreground_material_dark = 2131099721;
  public static final int bright_foreground_material_light = 2131099722;
  public static final int button_material_dark = 2131099727;
  public static final int button_material_light = 2131099728;
  public static final int dim_foreground_disabled_material_dark = 2131099760;
  public static final int dim_foreground_disabled_material_light = 2131099761;
  public static final int dim_foreground_material_dark = 2131099762;
  public static final int dim_foreground_material_light = 2131099763;
  public static final int error_color_material_dark = 2131099774;
  public static final int error_color_material_light = 2131099775;
  public static final int foreground_material_dark = 2131099776;
  public static final int foreground_material_light = 2131099777;
  public static final int highlighted_text_material_dark = 2131099813;
  public static final int highlighted_text_material_light = 2131099814;
  public static final int material_blue_grey_800 = 2131099817;
  public static final int material_blue_grey_900 = 2131099818;
  public static final int material_blue_grey_950 = 2131099819;
  public static final int material_deep_teal_200 = 2131099820;
  public static final int material_deep_teal_500 = 2131099821;
  public static final int material_grey_100 = 2131099822;
  public static final int material_grey_300 = 2131099823;
  public static final int material_grey_50 = 2131099824;
  public static final int material_grey_600 = 2131099825;
  public static final int material_grey_800 = 2131099826;
  public static final int material_grey_850 = 2131099827;
  public static final int material_grey_900 = 2131099828;
  public static final int notification_action_color_filter = 2131099884;
  public static final int notification_icon_bg_color = 2131099885;
  public static final int primary_dark_material_dark = 2131099886;
  public static final int primary_dark_material_light = 2131099887;
  public static final int primary_material_dark = 2131099888;
  public static final int primary_material_light = 2131099889;
  public static final int primary_text_default_material_dark = 2131099890;
  public static final int primary_text_default_material_light = 2131099891;
  public static final int primary_text_disabled_material_dark = 2131099892;
  public static final int primary_text_disabled_material_light = 2131099893;
  public static final int ripple_material_dark = 2131099895;
  public static final int ripple_material_light = 2131099896;
  public static final int secondary_text_default_material_dark = 2131099897;
  public static final int secondary_text_default_material_light = 2131099898;
  public static final int secondary_text_disabled_material_dark = 2131099899;
  public static final int secondary_text_disabled_material_light = 2131099900;
  public static final int switch_thumb_disabled_material_dark = 2131099902;
  public static final int switch_thumb_disabled_material_light = 2131099903;
  public static final int switch_thumb_material_dark = 2131099904;
  public static final int switch_thumb_material_light = 2131099905;
  public static final int switch_thumb_normal_material_dark = 2131099906;
  public static final int switch_thumb_normal_material_light = 2131099907;
  public static final int tooltip_background_dark = 2131099909;
  public static final int tooltip_background_light = 2131099910;

  static {
    // Another class reading any of these fields triggers initialization of this class first, so it
    // always sees the value set here. No assignment reads another field, so their order inside the
    // block has no effect.
    abc_decor_view_status_guard = 2131099653;
    abc_decor_view_status_guard_light = 2131099654;
    abc_tint_btn_checkable = 2131099667;
    abc_tint_default = 2131099668;
    abc_tint_edittext = 2131099669;
    abc_tint_seek_thumb = 2131099670;
    abc_tint_spinner = 2131099671;
    // Last of the eight assignments; dropping a line here or assigning a field a second time is a
    // compile error for a static final.
    abc_tint_switch_track = 2131099672;
  }
}
