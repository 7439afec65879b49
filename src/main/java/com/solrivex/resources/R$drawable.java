/*
 * Holds a fixed table of named int constants, one per drawable, so other code can refer to an
 * image by a symbolic name instead of a raw number. Every member is a static final int set from a
 * literal, and there is no state or behavior. Fields are listed in alphabetical order of name, and
 * their values rise strictly in that same order, so all values are distinct. The values are not
 * contiguous, though, so the only reliable way to get an identifier is to name its field.
 */
package com.solrivex.resources;

/**
 * The class is final and has only a private constructor, so it works purely as a namespace.
 * Nothing can subclass it, and every access goes through the class name, as in
 * R$drawable.ic_earth.
 */
public final class R$drawable {
    /**
     * Each field is a constant variable initialized from a literal, so Java copies its value into
     * every class that reads it at that class's compile time. Editing a number here does not reach
     * callers that are already compiled until they are rebuilt.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230739;
    public static final int abc_action_bar_item_background_material = 2131230740;
    public static final int abc_btn_borderless_material = 2131230741;
    public static final int abc_btn_check_material = 2131230742;
    public static final int abc_btn_check_material_anim = 2131230743;
    /**
     * The frame pair ending in 000 and 015 sits on neighbouring values, 2131230744 and 2131230745.
     * Adjacency does not hold across the whole table, so callers should still name each frame
     * rather than add one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230744;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230745;
    public static final int abc_btn_colored_material = 2131230746;
    public static final int abc_btn_default_mtrl_shape = 2131230747;
    public static final int abc_btn_radio_material = 2131230748;
    public static final int abc_btn_radio_material_anim = 2131230749;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230750;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230751;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230752;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230753;
    public static final int abc_cab_background_internal_bg = 2131230754;
    public static final int abc_cab_background_top_material = 2131230755;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230756;
    public static final int abc_control_background_material = 2131230757;
    public static final int abc_dialog_material_background = 2131230758;
    public static final int abc_edit_text_material = 2131230759;
    public static final int abc_ic_ab_back_material = 2131230760;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230761;
    public static final int abc_ic_clear_material = 2131230762;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230763;
    public static final int abc_ic_go_search_api_material = 2131230764;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230765;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230766;
    public static final int abc_ic_menu_overflow_material = 2131230767;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230768;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230769;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230770;
    public static final int abc_ic_search_api_material = 2131230771;
    public static final int abc_ic_star_black_16dp = 2131230772;
    public static final int abc_ic_star_black_36dp = 2131230773;
    public static final int abc_ic_star_black_48dp = 2131230774;
    public static final int abc_ic_star_half_black_16dp = 2131230775;
    public static final int abc_ic_star_half_black_36dp = 2131230776;
    public static final int abc_ic_star_half_black_48dp = 2131230777;
    public static final int abc_ic_voice_search_api_material = 2131230778;
    /**
     * Dark and light variants sit on adjacent values, for example 2131230779 and 2131230780.
     * Nothing here maps one variant to the other, so code that picks a theme variant must choose
     * the field itself.
     */
    public static final int abc_item_background_holo_dark = 2131230779;
    public static final int abc_item_background_holo_light = 2131230780;
    public static final int abc_list_divider_material = 2131230781;
    public static final int abc_list_divider_mtrl_alpha = 2131230782;
    public static final int abc_list_focused_holo = 2131230783;
    public static final int abc_list_longpressed_holo = 2131230784;
    public static final int abc_list_pressed_holo_dark = 2131230785;
    public static final int abc_list_pressed_holo_light = 2131230786;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230787;
    public static final int abc_list_selector_background_transition_holo_light = 2131230788;
    public static final int abc_list_selector_disabled_holo_dark = 2131230789;
    public static final int abc_list_selector_disabled_holo_light = 2131230790;
    public static final int abc_list_selector_holo_dark = 2131230791;
    public static final int abc_list_selector_holo_light = 2131230792;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230793;
    public static final int abc_popup_background_mtrl_mult = 2131230794;
    public static final int abc_ratingbar_indicator_material = 2131230795;
    public static final int abc_ratingbar_material = 2131230796;
    public static final int abc_ratingbar_small_material = 2131230797;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230798;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230799;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230800;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230801;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230802;
    public static final int abc_seekbar_thumb_material = 2131230803;
    public static final int abc_seekbar_tick_mark_material = 2131230804;
    public static final int abc_seekbar_track_material = 2131230805;
    public static final int abc_spinner_mtrl_am_alpha = 2131230806;
    public static final int abc_spinner_textfield_background_material = 2131230807;
    public static final int abc_switch_thumb_material = 2131230808;
    public static final int abc_switch_track_mtrl_alpha = 2131230809;
    public static final int abc_tab_indicator_material = 2131230810;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230811;
    public static final int abc_text_cursor_material = 2131230812;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230813;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230814;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230815;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230816;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230817;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230818;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230821;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_material = 2131230823;
    public static final int abc_vector_test = 2131230824;
    public static final int avd_hide_password = 2131230825;
    /**
     * From 2131230739 on the first field through 2131230826 here, each value is exactly one more
     * than the previous one, 88 fields in a row. The first break comes after bg_praise_gp.
     */
    public static final int avd_show_password = 2131230826;
    public static final int bg_main_gradient = 2131230827;
    public static final int bg_praise_gp = 2131230828;
    /**
     * The value jumps from 2131230828 to 2131230832, skipping three numbers that no field names.
     * Computing this as bg_praise_gp plus one would give 2131230829, which matches no field in
     * this class.
     */
    public static final int bg_praise_guide = 2131230832;
    public static final int bg_ripple_premium = 2131230833;
    public static final int bg_ripple_primary = 2131230834;
    /**
     * Another single skip: bg_ripple_primary is 2131230834 and this field is 2131230836, so
     * 2131230835 is unnamed.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230836;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230837;
    public static final int btn_checkbox_unchecked_mtrl = 2131230838;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230839;
    public static final int btn_radio_off_mtrl = 2131230840;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230841;
    public static final int btn_radio_on_mtrl = 2131230842;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230843;
    /**
     * This is the widest gap in the table: 2131230843 comes before 2131230863, leaving the
     * nineteen values 2131230844 to 2131230862 unnamed.
     */
    public static final int design_bottom_navigation_item_background = 2131230863;
    public static final int design_fab_background = 2131230864;
    public static final int design_ic_visibility = 2131230865;
    public static final int design_ic_visibility_off = 2131230866;
    public static final int design_password_eye = 2131230867;
    public static final int design_snackbar_background = 2131230868;
    /**
     * This value follows 2131230868 with 2131230871, so two values are skipped.
     */
    public static final int gradient_primary = 2131230871;
    public static final int gradient_primary_button = 2131230872;
    public static final int ic_check_normal_primary = 2131230875;
    public static final int ic_earth = 2131230878;
    /**
     * The value goes from 2131230878 to 2131230884, so five values in between have no field.
     */
    public static final int ic_launcher_app = 2131230884;
    public static final int ic_launcher_small = 2131230885;
    public static final int ic_mtrl_checked_circle = 2131230889;
    public static final int ic_mtrl_chip_checked_black = 2131230890;
    public static final int ic_mtrl_chip_checked_circle = 2131230891;
    public static final int ic_mtrl_chip_close_circle = 2131230892;
    /**
     * The value jumps from 2131230892 to 2131230903, so ten values are skipped.
     */
    public static final int ic_signal = 2131230903;
    public static final int ic_signal_loading = 2131230904;
    /**
     * After 2131230904 the next value is 2131230912, a skip of seven. From here the icon_ fields
     * run contiguously up to 2131230921.
     */
    public static final int icon_bar_back = 2131230912;
    public static final int icon_bar_menu = 2131230913;
    public static final int icon_bread_about = 2131230914;
    public static final int icon_bread_feedback = 2131230915;
    public static final int icon_bread_share = 2131230916;
    public static final int icon_country_enter = 2131230917;
    public static final int icon_hand = 2131230918;
    public static final int icon_hard = 2131230919;
    public static final int icon_home_download = 2131230920;
    public static final int icon_home_reboot = 2131230921;
    /**
     * One value, 2131230922, is skipped before this field.
     */
    public static final int icon_home_shield = 2131230923;
    /**
     * Each premium variant directly follows its plain counterpart: 2131230923 then 2131230924, and
     * 2131230925 then 2131230926. Which one to show is left entirely to the caller.
     */
    public static final int icon_home_shield_premium = 2131230924;
    public static final int icon_home_success = 2131230925;
    public static final int icon_home_success_premium = 2131230926;
    public static final int icon_home_turn_off = 2131230927;
    public static final int icon_home_turn_on = 2131230928;
    public static final int icon_home_upload = 2131230929;
    public static final int icon_logo_bread_deershield = 2131230930;
    public static final int icon_notification_large_logo = 2131230931;
    /**
     * Every value is distinct and a compile-time constant, so these fields, including this off and
     * on pair, can serve as case labels in a switch statement without a duplicate-label error.
     */
    public static final int icon_notification_switch_off = 2131230932;
    public static final int icon_notification_switch_on = 2131230933;
    public static final int icon_rate_point_hand = 2131230934;
    public static final int icon_star_normal = 2131230935;
    public static final int icon_star_pressed = 2131230936;
    /**
     * This value follows a one-value skip, from 2131230936 to 2131230938. The four location fields
     * run 2131230938 to 2131230941 in alphabetical order of their suffixes (strong, weak, weakest,
     * well), so their numeric order gives no ranking. Code that maps a level to one of them must
     * name each field explicitly.
     */
    public static final int icon_vpn_location_strong = 2131230938;
    public static final int icon_vpn_location_weak = 2131230939;
    public static final int icon_vpn_location_weakest = 2131230940;
    public static final int icon_vpn_location_well = 2131230941;
    /**
     * From 2131230942 here to 2131230975 on the last field, the values are contiguous again, 34
     * fields in a row.
     */
    public static final int image_launch = 2131230942;
    public static final int material_ic_calendar_black_24dp = 2131230943;
    public static final int material_ic_clear_black_24dp = 2131230944;
    public static final int material_ic_edit_black_24dp = 2131230945;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230946;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230947;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230948;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230949;
    public static final int mtrl_dialog_background = 2131230950;
    public static final int mtrl_dropdown_arrow = 2131230951;
    public static final int mtrl_ic_arrow_drop_down = 2131230952;
    public static final int mtrl_ic_arrow_drop_up = 2131230953;
    public static final int mtrl_ic_cancel = 2131230954;
    public static final int mtrl_ic_error = 2131230955;
    public static final int mtrl_popupmenu_background = 2131230956;
    public static final int mtrl_popupmenu_background_dark = 2131230957;
    public static final int mtrl_tabs_default_indicator = 2131230958;
    public static final int navigation_empty_icon = 2131230959;
    public static final int notification_action_background = 2131230960;
    public static final int notification_bg = 2131230961;
    public static final int notification_bg_low = 2131230962;
    public static final int notification_bg_low_normal = 2131230963;
    public static final int notification_bg_low_pressed = 2131230964;
    public static final int notification_bg_normal = 2131230965;
    public static final int notification_bg_normal_pressed = 2131230966;
    public static final int notification_icon_background = 2131230967;
    public static final int notification_template_icon_bg = 2131230968;
    public static final int notification_template_icon_low_bg = 2131230969;
    public static final int notification_tile_bg = 2131230970;
    public static final int notify_panel_notification_icon_bg = 2131230971;
    public static final int screen_start_page_night = 2131230972;
    public static final int test_custom_background = 2131230973;
    public static final int tooltip_frame_dark = 2131230974;
    /**
     * This last value is also the largest and stays below Integer.MAX_VALUE. Because no field is
     * zero or negative, a caller can use 0 to mean no drawable without clashing with any entry.
     */
    public static final int tooltip_frame_light = 2131230975;

    /**
     * Outside code cannot call this private, empty constructor with new, which keeps the class
     * usable only through its static fields.
     */
    private R$drawable() {}
}
