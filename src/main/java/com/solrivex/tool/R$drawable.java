/*
 * Holds the int resource IDs for drawables, one public constant per drawable name, with no methods
 * and no mutable state. Each value follows the Android packed ID form: a package byte, a type
 * byte, then a 16-bit entry index. Every constant here shares the high half 0x7f08, so only the
 * low 16 bits tell entries apart. Code elsewhere reads these fields by name and never computes
 * them, and the class cannot be instantiated, so the table is the whole of its behaviour.
 */
package com.solrivex.tool;

/**
 * Being final, the class cannot be subclassed, so no subclass can add or shadow drawable IDs; all
 * access goes through the static fields.
 */
public final class R$drawable {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant:
   * javac copies the number into every class that reads it, so after changing a value here every
   * user must be recompiled or it keeps the old ID.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080013;

  public static final int abc_action_bar_item_background_material = 0x7f080014;

  public static final int abc_btn_borderless_material = 0x7f080015;

  public static final int abc_btn_check_material = 0x7f080016;

  public static final int abc_btn_check_material_anim = 0x7f080017;

  /**
   * The _000 and _015 pair, like the radio and switch pairs below, take consecutive IDs (0x18 then
   * 0x19), but no code shown pairs them by arithmetic, so always name each field rather than
   * adding one to its partner.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080018;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080019;

  public static final int abc_btn_colored_material = 0x7f08001a;

  public static final int abc_btn_default_mtrl_shape = 0x7f08001b;

  public static final int abc_btn_radio_material = 0x7f08001c;

  public static final int abc_btn_radio_material_anim = 0x7f08001d;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001e;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001f;

  /**
   * Names sort in plain character order, which is why abc_btn_switch_to_on_mtrl_00001 follows the
   * radio entries and why the IDs climb in step with declaration order from 0x13 up to 0xff.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080020;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080021;

  public static final int abc_cab_background_internal_bg = 0x7f080022;

  public static final int abc_cab_background_top_material = 0x7f080023;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080024;

  public static final int abc_control_background_material = 0x7f080025;

  public static final int abc_dialog_material_background = 0x7f080026;

  public static final int abc_edit_text_material = 0x7f080027;

  public static final int abc_ic_ab_back_material = 0x7f080028;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080029;

  public static final int abc_ic_clear_material = 0x7f08002a;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002b;

  public static final int abc_ic_go_search_api_material = 0x7f08002c;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002d;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002e;

  public static final int abc_ic_menu_overflow_material = 0x7f08002f;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080030;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080031;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080032;

  public static final int abc_ic_search_api_material = 0x7f080033;

  public static final int abc_ic_star_black_16dp = 0x7f080034;

  public static final int abc_ic_star_black_36dp = 0x7f080035;

  public static final int abc_ic_star_black_48dp = 0x7f080036;

  public static final int abc_ic_star_half_black_16dp = 0x7f080037;

  public static final int abc_ic_star_half_black_36dp = 0x7f080038;

  public static final int abc_ic_star_half_black_48dp = 0x7f080039;

  public static final int abc_ic_voice_search_api_material = 0x7f08003a;

  public static final int abc_item_background_holo_dark = 0x7f08003b;

  public static final int abc_item_background_holo_light = 0x7f08003c;

  public static final int abc_list_divider_material = 0x7f08003d;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003e;

  public static final int abc_list_focused_holo = 0x7f08003f;

  public static final int abc_list_longpressed_holo = 0x7f080040;

  public static final int abc_list_pressed_holo_dark = 0x7f080041;

  public static final int abc_list_pressed_holo_light = 0x7f080042;

  /**
   * Light and dark variants sit next to each other with IDs one apart (0x43 and 0x44), but the
   * split into dark and light comes only from the names and not from any bit of the value.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080043;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080044;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080045;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080046;

  public static final int abc_list_selector_holo_dark = 0x7f080047;

  public static final int abc_list_selector_holo_light = 0x7f080048;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080049;

  public static final int abc_popup_background_mtrl_mult = 0x7f08004a;

  public static final int abc_ratingbar_indicator_material = 0x7f08004b;

  public static final int abc_ratingbar_material = 0x7f08004c;

  public static final int abc_ratingbar_small_material = 0x7f08004d;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004e;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004f;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080050;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080051;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080052;

  public static final int abc_seekbar_thumb_material = 0x7f080053;

  public static final int abc_seekbar_tick_mark_material = 0x7f080054;

  public static final int abc_seekbar_track_material = 0x7f080055;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080056;

  public static final int abc_spinner_textfield_background_material = 0x7f080057;

  public static final int abc_switch_thumb_material = 0x7f080058;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080059;

  public static final int abc_tab_indicator_material = 0x7f08005a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005b;

  public static final int abc_text_cursor_material = 0x7f08005c;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005d;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005e;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005f;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080060;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080061;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080062;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080063;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080064;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080065;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080066;

  public static final int abc_textfield_search_material = 0x7f080067;

  /**
   * Worked example of the packing: 0x7f080068 splits into 0x7f, then 0x08, then entry 0x0068,
   * which is 104 in decimal.
   */
  public static final int abc_vector_test = 0x7f080068;

  public static final int avd_hide_password = 0x7f080069;

  public static final int avd_show_password = 0x7f08006a;

  /**
   * From here on the entries no longer all run one after another; the next field is 0x6c but the
   * one after it jumps to 0x70.
   */
  public static final int bg_main_gradient = 0x7f08006b;

  public static final int bg_praise_gp = 0x7f08006c;

  /**
   * Entry indices 0x6d, 0x6e and 0x6f are skipped, so the IDs are not a dense range and no index
   * can be found by adding an offset to a known field.
   */
  public static final int bg_praise_guide = 0x7f080070;

  public static final int bg_ripple_premium = 0x7f080071;

  public static final int bg_ripple_primary = 0x7f080072;

  /**
   * Index 0x73 has no field here, so bg_ripple_primary at 0x72 and this entry at 0x74 are two
   * apart, not one.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080074;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080075;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080076;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080077;

  public static final int btn_radio_off_mtrl = 0x7f080078;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080079;

  public static final int btn_radio_on_mtrl = 0x7f08007a;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08007b;

  public static final int common_full_open_on_phone = 0x7f08007c;

  /**
   * The icon and text variants each run through a set of dark, disabled and light forms in plain
   * alphabetical order; their values carry no flag for focus or state beyond the entry index.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f08007d;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08007e;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f08007f;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080080;

  public static final int common_google_signin_btn_icon_disabled = 0x7f080081;

  public static final int common_google_signin_btn_icon_light = 0x7f080082;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f080083;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f080084;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080085;

  public static final int common_google_signin_btn_text_dark = 0x7f080086;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f080087;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f080088;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080089;

  public static final int common_google_signin_btn_text_disabled = 0x7f08008a;

  public static final int common_google_signin_btn_text_light = 0x7f08008b;

  public static final int common_google_signin_btn_text_light_focused = 0x7f08008c;

  public static final int common_google_signin_btn_text_light_normal = 0x7f08008d;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f08008e;

  /**
   * The design_ entries resume a dense run from 0x8f to 0x96, picking up straight after
   * common_google_signin_btn_text_light_normal_background at 0x8e.
   */
  public static final int design_bottom_navigation_item_background = 0x7f08008f;

  public static final int design_fab_background = 0x7f080090;

  public static final int design_ic_visibility = 0x7f080091;

  public static final int design_ic_visibility_off = 0x7f080092;

  public static final int design_password_eye = 0x7f080093;

  public static final int design_snackbar_background = 0x7f080094;

  public static final int googleg_disabled_color_18 = 0x7f080095;

  public static final int googleg_standard_color_18 = 0x7f080096;

  public static final int gradient_primary = 0x7f080097;

  public static final int gradient_primary_button = 0x7f080098;

  /**
   * Two indices (0x99 and 0x9a) are skipped before this field, and two more (0x9c and 0x9d) before
   * ic_earth, so neighbours in this block differ by three.
   */
  public static final int ic_check_normal_primary = 0x7f08009b;

  public static final int ic_earth = 0x7f08009e;

  /**
   * Five indices, 0x9f through 0xa3, are skipped before this entry, the widest gap so far, and the
   * code must not assume ic_earth plus one lands on a real drawable.
   */
  public static final int ic_launcher_app = 0x7f0800a4;

  public static final int ic_launcher_small = 0x7f0800a5;

  public static final int ic_mtrl_checked_circle = 0x7f0800a9;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800aa;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800ab;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800ac;

  /**
   * The jump from ic_mtrl_chip_close_circle at 0xac to this field at 0xb7 leaves ten indices, 0xad
   * to 0xb6, with no field in this class.
   */
  public static final int ic_signal = 0x7f0800b7;

  public static final int ic_signal_loading = 0x7f0800b8;

  /**
   * Seven indices, 0xb9 to 0xbf, are absent between ic_signal_loading and this entry.
   */
  public static final int icon_bar_back = 0x7f0800c0;

  public static final int icon_bar_menu = 0x7f0800c1;

  public static final int icon_bread_about = 0x7f0800c2;

  public static final int icon_bread_feedback = 0x7f0800c3;

  public static final int icon_bread_share = 0x7f0800c4;

  public static final int icon_country_enter = 0x7f0800c5;

  public static final int icon_hand = 0x7f0800c6;

  public static final int icon_hard = 0x7f0800c7;

  public static final int icon_home_download = 0x7f0800c8;

  public static final int icon_home_reboot = 0x7f0800c9;

  /**
   * Index 0xca is skipped, so icon_home_reboot at 0xc9 and this field differ by two.
   */
  public static final int icon_home_shield = 0x7f0800cb;

  public static final int icon_home_shield_premium = 0x7f0800cc;

  public static final int icon_home_success = 0x7f0800cd;

  public static final int icon_home_success_premium = 0x7f0800ce;

  public static final int icon_home_turn_off = 0x7f0800cf;

  public static final int icon_home_turn_on = 0x7f0800d0;

  public static final int icon_home_upload = 0x7f0800d1;

  public static final int icon_logo_bread_deershield = 0x7f0800d2;

  /**
   * Values stay in rising order even across gaps, so sorting fields by value gives the same order
   * as sorting them by name; nothing shown relies on that, but it holds for every field here.
   */
  public static final int icon_notification_large_logo = 0x7f0800d3;

  public static final int icon_notification_switch_off = 0x7f0800d4;

  public static final int icon_notification_switch_on = 0x7f0800d5;

  public static final int icon_rate_point_hand = 0x7f0800d6;

  public static final int icon_star_normal = 0x7f0800d7;

  public static final int icon_star_pressed = 0x7f0800d8;

  /**
   * Index 0xd9 is skipped after icon_star_pressed at 0xd8, the last gap in the table; from this
   * field to the end each value is one more than the one before.
   */
  public static final int icon_vpn_location_strong = 0x7f0800da;

  public static final int icon_vpn_location_weak = 0x7f0800db;

  public static final int icon_vpn_location_weakest = 0x7f0800dc;

  public static final int icon_vpn_location_well = 0x7f0800dd;

  public static final int image_launch = 0x7f0800de;

  /**
   * The material_ and mtrl_ prefixes are kept apart purely by spelling; the sort puts every
   * material_ name before every mtrl_ one because 'a' comes before 't' as the second letter.
   */
  public static final int material_ic_calendar_black_24dp = 0x7f0800df;

  public static final int material_ic_clear_black_24dp = 0x7f0800e0;

  public static final int material_ic_edit_black_24dp = 0x7f0800e1;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800e2;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800e3;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0800e4;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0800e5;

  /**
   * The mtrl_ entries occupy a dense run from 0xe6 to 0xee with no skipped index.
   */
  public static final int mtrl_dialog_background = 0x7f0800e6;

  public static final int mtrl_dropdown_arrow = 0x7f0800e7;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0800e8;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0800e9;

  public static final int mtrl_ic_cancel = 0x7f0800ea;

  public static final int mtrl_ic_error = 0x7f0800eb;

  public static final int mtrl_popupmenu_background = 0x7f0800ec;

  public static final int mtrl_popupmenu_background_dark = 0x7f0800ed;

  public static final int mtrl_tabs_default_indicator = 0x7f0800ee;

  public static final int navigation_empty_icon = 0x7f0800ef;

  /**
   * The notification_ entries come before notify_panel_notification_icon_bg because the shared
   * stem notif is followed by 'i' in one and 'y' in the other, and 'i' sorts first.
   */
  public static final int notification_action_background = 0x7f0800f0;

  public static final int notification_bg = 0x7f0800f1;

  public static final int notification_bg_low = 0x7f0800f2;

  public static final int notification_bg_low_normal = 0x7f0800f3;

  public static final int notification_bg_low_pressed = 0x7f0800f4;

  public static final int notification_bg_normal = 0x7f0800f5;

  public static final int notification_bg_normal_pressed = 0x7f0800f6;

  public static final int notification_icon_background = 0x7f0800f7;

  public static final int notification_template_icon_bg = 0x7f0800f8;

  public static final int notification_template_icon_low_bg = 0x7f0800f9;

  public static final int notification_tile_bg = 0x7f0800fa;

  public static final int notify_panel_notification_icon_bg = 0x7f0800fb;

  /**
   * The names carry day or night wording, but the ID is one plain int; nothing in the value marks
   * a theme or configuration.
   */
  public static final int screen_start_page_night = 0x7f0800fc;

  public static final int test_custom_background = 0x7f0800fd;

  public static final int tooltip_frame_dark = 0x7f0800fe;

  /**
   * This is the highest entry at 0xff, which still fits in the 16-bit entry field, so there is
   * room above it without overflowing into the type byte.
   */
  public static final int tooltip_frame_light = 0x7f0800ff;

  /**
   * The private no-argument constructor stops any instance being created, since the class only
   * serves as a namespace for its static constants.
   */
  private R$drawable() {}
}
