/*
 * The dollar sign is an ordinary identifier character in Java, so R$drawable declared here is a
 * top-level class in this package, and source code must refer to it by that exact spelling, dollar
 * sign included.
 */
package com.solrivex.core;

/**
 * Holds one int constant per named entry and nothing else. Every field is public static final and
 * set from an int literal, so each one is a compile-time constant that javac copies into any class
 * that reads it. A changed value therefore reaches a caller only after that caller is recompiled
 * as well. The class is final and its one constructor is private, so it is used only through
 * static field access, never through instances. Reading down the list, the values strictly
 * increase, so no two fields share a value and each value maps back to a single name.
 */
public final class R$drawable {
    /**
     * This is the smallest value in the class, 2131230739. From here the values rise by exactly
     * one per line through 2131230828 on bg_praise_gp, which gives ninety consecutive values with
     * no gaps. Within that run only, an entry's value equals 2131230739 plus its position in the
     * list counted from zero.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230739;
    public static final int abc_action_bar_item_background_material = 2131230740;
    public static final int abc_btn_borderless_material = 2131230741;
    public static final int abc_btn_check_material = 2131230742;
    public static final int abc_btn_check_material_anim = 2131230743;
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
    public static final int avd_show_password = 2131230826;
    public static final int bg_main_gradient = 2131230827;
    public static final int bg_praise_gp = 2131230828;
    /**
     * The sequence breaks here. It jumps from 2131230828 to 2131230832, so 2131230829 through
     * 2131230831 belong to no field of this class. Code must therefore read each named field
     * rather than derive a value by adding an offset to a neighbour's. Adding 1 to bg_praise_gp,
     * for example, gives 2131230829, which does not equal bg_praise_guide.
     */
    public static final int bg_praise_guide = 2131230832;
    public static final int bg_ripple_premium = 2131230833;
    public static final int bg_ripple_primary = 2131230834;
    /**
     * The value 2131230835 is skipped between bg_ripple_primary at 2131230834 and this entry at
     * 2131230836. From here the run is contiguous again for thirty-seven entries, up to
     * gradient_primary_button at 2131230872.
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
     * These nineteen entries occupy the consecutive values 2131230844 through 2131230862, one per
     * line with no gap. Inserting a field in this block by hand with a value that is already taken
     * would break the property that each value belongs to one name.
     */
    public static final int common_full_open_on_phone = 2131230844;
    public static final int common_google_signin_btn_icon_dark = 2131230845;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230846;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230847;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230848;
    public static final int common_google_signin_btn_icon_disabled = 2131230849;
    public static final int common_google_signin_btn_icon_light = 2131230850;
    public static final int common_google_signin_btn_icon_light_focused = 2131230851;
    public static final int common_google_signin_btn_icon_light_normal = 2131230852;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230853;
    public static final int common_google_signin_btn_text_dark = 2131230854;
    public static final int common_google_signin_btn_text_dark_focused = 2131230855;
    public static final int common_google_signin_btn_text_dark_normal = 2131230856;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230857;
    public static final int common_google_signin_btn_text_disabled = 2131230858;
    public static final int common_google_signin_btn_text_light = 2131230859;
    public static final int common_google_signin_btn_text_light_focused = 2131230860;
    public static final int common_google_signin_btn_text_light_normal = 2131230861;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230862;
    public static final int design_bottom_navigation_item_background = 2131230863;
    public static final int design_fab_background = 2131230864;
    public static final int design_ic_visibility = 2131230865;
    public static final int design_ic_visibility_off = 2131230866;
    public static final int design_password_eye = 2131230867;
    public static final int design_snackbar_background = 2131230868;
    public static final int googleg_disabled_color_18 = 2131230869;
    public static final int googleg_standard_color_18 = 2131230870;
    public static final int gradient_primary = 2131230871;
    public static final int gradient_primary_button = 2131230872;
    /**
     * This is a two-value gap: 2131230873 and 2131230874 fall between gradient_primary_button and
     * this entry. It starts a stretch where the values are sparse and the lines are no longer
     * evenly spaced.
     */
    public static final int ic_check_normal_primary = 2131230875;
    public static final int ic_earth = 2131230878;
    /**
     * Five values are unassigned before this entry: after ic_earth at 2131230878 the next value
     * used is 2131230884, so 2131230879 through 2131230883 map to no name here.
     */
    public static final int ic_launcher_app = 2131230884;
    public static final int ic_launcher_small = 2131230885;
    /**
     * Values 2131230886 through 2131230888 are skipped after ic_launcher_small. The four entries
     * from here to ic_mtrl_chip_close_circle then run contiguously from 2131230889 to 2131230892.
     */
    public static final int ic_mtrl_checked_circle = 2131230889;
    public static final int ic_mtrl_chip_checked_black = 2131230890;
    public static final int ic_mtrl_chip_checked_circle = 2131230891;
    public static final int ic_mtrl_chip_close_circle = 2131230892;
    /**
     * This is the widest gap in the class. Ten values, 2131230893 through 2131230902, lie between
     * ic_mtrl_chip_close_circle and this entry, and none of them is defined by any field shown.
     */
    public static final int ic_signal = 2131230903;
    public static final int ic_signal_loading = 2131230904;
    /**
     * After ic_signal_loading at 2131230904, the value 2131230905 is skipped. This entry takes
     * 2131230906.
     */
    public static final int ic_switch_off = 2131230906;
    /**
     * Values 2131230907 through 2131230911 are unassigned before this entry. From here the values
     * are consecutive up to icon_home_reboot at 2131230921.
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
     * This is a single-value gap: 2131230922 has no field, because icon_home_reboot at 2131230921
     * is followed directly by this entry at 2131230923.
     */
    public static final int icon_home_shield = 2131230923;
    public static final int icon_home_shield_premium = 2131230924;
    public static final int icon_home_success = 2131230925;
    public static final int icon_home_success_premium = 2131230926;
    public static final int icon_home_turn_off = 2131230927;
    public static final int icon_home_turn_on = 2131230928;
    public static final int icon_home_upload = 2131230929;
    public static final int icon_logo_bread_deershield = 2131230930;
    public static final int icon_notification_large_logo = 2131230931;
    public static final int icon_notification_switch_off = 2131230932;
    public static final int icon_notification_switch_on = 2131230933;
    public static final int icon_rate_point_hand = 2131230934;
    public static final int icon_star_normal = 2131230935;
    public static final int icon_star_pressed = 2131230936;
    /**
     * Value 2131230937 is skipped after icon_star_pressed at 2131230936. From this entry to the
     * end of the list the values are contiguous again, thirty-eight entries from 2131230938 to
     * 2131230975.
     */
    public static final int icon_vpn_location_strong = 2131230938;
    public static final int icon_vpn_location_weak = 2131230939;
    public static final int icon_vpn_location_weakest = 2131230940;
    public static final int icon_vpn_location_well = 2131230941;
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
     * This is the largest value in the class, 2131230975. Counting from the first field, the span
     * 2131230739 to 2131230975 covers 237 values. The fields leave twenty-six of them unused,
     * spread over the gaps noted above, which accounts for the 211 values that are assigned.
     */
    public static final int tooltip_frame_light = 2131230975;

    /**
     * The private constructor stops any code outside the class from creating an instance. It is
     * the only constructor declared, and the class is final, so it cannot be subclassed either.
     * Its empty body does no work, because all the data is held in the static constants above.
     */
    private R$drawable() {
    }
}
