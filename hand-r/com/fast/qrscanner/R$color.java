/*
 * Holds one int resource identifier for each color entry packaged with the app, so code can name a
 * color by field instead of by raw number. The 394 fields run in alphabetical order of name, and
 * their values rise by exactly one, from 2131099648 to 2131100041. Each value follows the
 * platform's 0xPPTTEEEE resource id layout: a package byte of 0x7F, a type byte of 0x06 that every
 * field here shares, and a 16-bit entry index that equals the field's position in the list. The
 * numbers are only handles. The color value or color state list each one names is resolved at run
 * time through the platform Resources API, given the id and the current configuration.
 */
package com.fast.qrscanner;

/**
 * Marked final so it can't be subclassed, and holds only static fields, so callers read the ids
 * straight off the class. The fields are not final, so they aren't compile-time constants. Their
 * values are read at run time rather than inlined into callers, and they can't be used as switch
 * case labels.
 */
public final class R$color {
    /**
     * Made private so the class can't be instantiated. No state exists per object; every field is
     * static.
     */
    private R$color() {
    }

    /**
     * The first and lowest id, 2131099648, is 0x7F060000, which is entry index 0 of the color
     * type. It is the base for all the arithmetic in this class: any field's entry index is its
     * value minus 2131099648. Because the package byte 0x7F keeps the sign bit clear, every id
     * here is a positive int well under Integer.MAX_VALUE. None is 0, the value the platform
     * reserves for "no resource".
     */
    public static int abc_background_cache_hint_selector_material_dark = 2131099648;

    /**
     * 2131099649 minus the base 2131099648 gives entry index 1, hex 0x7F060001. It is one above
     * the dark variant because "light" sorts after "dark".
     */
    public static int abc_background_cache_hint_selector_material_light = 2131099649;

    public static int abc_btn_colored_borderless_text_material = 2131099650;

    public static int abc_btn_colored_text_material = 2131099651;

    public static int abc_color_highlight_material = 2131099652;

    public static int abc_decor_view_status_guard = 2131099653;

    public static int abc_decor_view_status_guard_light = 2131099654;

    public static int abc_hint_foreground_material_dark = 2131099655;

    public static int abc_hint_foreground_material_light = 2131099656;

    public static int abc_primary_text_disable_only_material_dark = 2131099657;

    public static int abc_primary_text_disable_only_material_light = 2131099658;

    public static int abc_primary_text_material_dark = 2131099659;

    public static int abc_primary_text_material_light = 2131099660;

    public static int abc_search_url_text = 2131099661;

    public static int abc_search_url_text_normal = 2131099662;

    public static int abc_search_url_text_pressed = 2131099663;

    public static int abc_search_url_text_selected = 2131099664;

    public static int abc_secondary_text_material_dark = 2131099665;

    public static int abc_secondary_text_material_light = 2131099666;

    public static int abc_tint_btn_checkable = 2131099667;

    public static int abc_tint_default = 2131099668;

    public static int abc_tint_edittext = 2131099669;

    public static int abc_tint_seek_thumb = 2131099670;

    public static int abc_tint_spinner = 2131099671;

    public static int abc_tint_switch_track = 2131099672;

    /**
     * Sits after every abc_ field because "acc" sorts after "abc" at the second letter ('c' >
     * 'b'). Its value 2131099673 is base plus 25, entry 0x19.
     */
    public static int accent_material_dark = 2131099673;

    public static int accent_material_light = 2131099674;

    public static int androidx_core_ripple_material_light = 2131099675;

    public static int androidx_core_secondary_text_default_material_light = 2131099676;

    public static int background_floating_material_dark = 2131099677;

    public static int background_floating_material_light = 2131099678;

    public static int background_material_dark = 2131099679;

    public static int background_material_light = 2131099680;

    public static int big_ad_bg_color = 2131099681;

    /**
     * Value 2131099682 is base plus 34, hex 0x7F060022. The name-to-entry link exists only through
     * this number: changing it to 2131099683 would make every reader of this field resolve the
     * entry that bright_foreground_disabled_material_dark names instead.
     */
    public static int black = 2131099682;

    public static int bright_foreground_disabled_material_dark = 2131099683;

    public static int bright_foreground_disabled_material_light = 2131099684;

    public static int bright_foreground_inverse_material_dark = 2131099685;

    public static int bright_foreground_inverse_material_light = 2131099686;

    public static int bright_foreground_material_dark = 2131099687;

    public static int bright_foreground_material_light = 2131099688;

    public static int browser_actions_bg_grey = 2131099689;

    public static int browser_actions_divider_color = 2131099690;

    public static int browser_actions_text_color = 2131099691;

    public static int browser_actions_title_color = 2131099692;

    public static int btn_clickable = 2131099693;

    public static int btn_enable_click = 2131099694;

    public static int button_bg = 2131099695;

    public static int button_material_dark = 2131099696;

    public static int button_material_light = 2131099697;

    public static int cancel_text = 2131099698;

    public static int cardview_dark_background = 2131099699;

    public static int cardview_light_background = 2131099700;

    public static int cardview_shadow_end_color = 2131099701;

    public static int cardview_shadow_start_color = 2131099702;

    public static int checkbox_themeable_attribute_color = 2131099703;

    /**
     * The mixed-case names sort by character code, and uppercase letters (65 to 90) come before
     * underscore (95). So colorAccent, colorNavigationBar, colorPrimary and colorPrimaryDark all
     * take indices before color_exit_activity_rate_btn_text. This one is base plus 56, giving
     * 2131099704, or 0x7F060038.
     */
    public static int colorAccent = 2131099704;

    public static int colorNavigationBar = 2131099705;

    public static int colorPrimary = 2131099706;

    public static int colorPrimaryDark = 2131099707;

    /**
     * At character 5, "_" (95) ranks after "P" (80), so this comes right after colorPrimaryDark
     * (2131099707) and gets 2131099708, entry 0x3C.
     */
    public static int color_exit_activity_rate_btn_text = 2131099708;

    public static int common_color = 2131099709;

    public static int common_google_signin_btn_text_dark = 2131099710;

    public static int common_google_signin_btn_text_dark_default = 2131099711;

    public static int common_google_signin_btn_text_dark_disabled = 2131099712;

    public static int common_google_signin_btn_text_dark_focused = 2131099713;

    public static int common_google_signin_btn_text_dark_pressed = 2131099714;

    public static int common_google_signin_btn_text_light = 2131099715;

    public static int common_google_signin_btn_text_light_default = 2131099716;

    public static int common_google_signin_btn_text_light_disabled = 2131099717;

    public static int common_google_signin_btn_text_light_focused = 2131099718;

    public static int common_google_signin_btn_text_light_pressed = 2131099719;

    public static int common_google_signin_btn_tint = 2131099720;

    public static int create_edit_bottom_line_default = 2131099721;

    public static int create_edit_box_stroke = 2131099722;

    public static int create_edit_hint = 2131099723;

    public static int create_intro = 2131099724;

    public static int create_switch_default_text = 2131099725;

    public static int create_switch_mode_stroke = 2131099726;

    public static int default_nav_bar_bg = 2131099727;

    public static int describe_text_color = 2131099728;

    public static int design_bottom_navigation_shadow_color = 2131099729;

    public static int design_box_stroke_color = 2131099730;

    /**
     * The dark set sorts before the plain design_default set because "da" precedes "de". This
     * first dark entry is base plus 83, giving 2131099731.
     */
    public static int design_dark_default_color_background = 2131099731;

    public static int design_dark_default_color_error = 2131099732;

    public static int design_dark_default_color_on_background = 2131099733;

    public static int design_dark_default_color_on_error = 2131099734;

    public static int design_dark_default_color_on_primary = 2131099735;

    public static int design_dark_default_color_on_secondary = 2131099736;

    public static int design_dark_default_color_on_surface = 2131099737;

    public static int design_dark_default_color_primary = 2131099738;

    public static int design_dark_default_color_primary_dark = 2131099739;

    public static int design_dark_default_color_primary_variant = 2131099740;

    public static int design_dark_default_color_secondary = 2131099741;

    public static int design_dark_default_color_secondary_variant = 2131099742;

    public static int design_dark_default_color_surface = 2131099743;

    public static int design_default_color_background = 2131099744;

    public static int design_default_color_error = 2131099745;

    public static int design_default_color_on_background = 2131099746;

    public static int design_default_color_on_error = 2131099747;

    public static int design_default_color_on_primary = 2131099748;

    public static int design_default_color_on_secondary = 2131099749;

    public static int design_default_color_on_surface = 2131099750;

    public static int design_default_color_primary = 2131099751;

    public static int design_default_color_primary_dark = 2131099752;

    public static int design_default_color_primary_variant = 2131099753;

    public static int design_default_color_secondary = 2131099754;

    public static int design_default_color_secondary_variant = 2131099755;

    public static int design_default_color_surface = 2131099756;

    public static int design_error = 2131099757;

    public static int design_fab_shadow_end_color = 2131099758;

    public static int design_fab_shadow_mid_color = 2131099759;

    public static int design_fab_shadow_start_color = 2131099760;

    public static int design_fab_stroke_end_inner_color = 2131099761;

    public static int design_fab_stroke_end_outer_color = 2131099762;

    public static int design_fab_stroke_top_inner_color = 2131099763;

    public static int design_fab_stroke_top_outer_color = 2131099764;

    public static int design_icon_tint = 2131099765;

    public static int design_snackbar_background_color = 2131099766;

    public static int dim_foreground_disabled_material_dark = 2131099767;

    public static int dim_foreground_disabled_material_light = 2131099768;

    public static int dim_foreground_material_dark = 2131099769;

    public static int dim_foreground_material_light = 2131099770;

    public static int dividing_line = 2131099771;

    public static int error_color_material_dark = 2131099772;

    public static int error_color_material_light = 2131099773;

    /**
     * The name is used exactly as spelled here. Its id, 2131099774, is base plus 126, or
     * 0x7F06007E, and the exit_text_select entry sits right after it at 2131099775.
     */
    public static int exit_text_defaust = 2131099774;

    public static int exit_text_select = 2131099775;

    public static int foreground_material_dark = 2131099776;

    public static int foreground_material_light = 2131099777;

    public static int generate_button_text = 2131099778;

    public static int gray_light = 2131099779;

    public static int green_dark_title = 2131099780;

    public static int green_title = 2131099781;

    public static int guide_bg_end = 2131099782;

    public static int guide_bg_round_default = 2131099783;

    public static int guide_bg_round_selected = 2131099784;

    public static int guide_bg_start = 2131099785;

    public static int guide_btn_color = 2131099786;

    public static int guide_btn_press_color = 2131099787;

    public static int guide_btn_text_color = 2131099788;

    public static int guide_text_color = 2131099789;

    public static int guide_text_des_color = 2131099790;

    public static int guide_text_start_color = 2131099791;

    public static int highlighted_text_material_dark = 2131099792;

    public static int highlighted_text_material_light = 2131099793;

    public static int history_item_content = 2131099794;

    public static int history_item_type = 2131099795;

    public static int history_nav_bar_default = 2131099796;

    public static int history_nav_bar_selected = 2131099797;

    public static int history_search_bg = 2131099798;

    public static int history_search_edittext = 2131099799;

    public static int history_search_edittext_hint = 2131099800;

    public static int ic_launcher_background = 2131099801;

    public static int important_text_color = 2131099802;

    /**
     * The name is used as spelled. Its id is 2131099803, which is base plus 155, or 0x7F06009B.
     */
    public static int linght_blue = 2131099803;

    public static int loading_bg = 2131099804;

    public static int material_blue_grey_800 = 2131099805;

    public static int material_blue_grey_900 = 2131099806;

    public static int material_blue_grey_950 = 2131099807;

    public static int material_cursor_color = 2131099808;

    public static int material_deep_teal_200 = 2131099809;

    public static int material_deep_teal_500 = 2131099810;

    public static int material_grey_100 = 2131099811;

    public static int material_grey_300 = 2131099812;

    /**
     * Ordering is by string, not number, so grey_50 sits after grey_300 ('5' > '3') and before
     * grey_600, even though 50 < 100. Its id is base plus 165, giving 2131099813, or 0x7F0600A5.
     */
    public static int material_grey_50 = 2131099813;

    public static int material_grey_600 = 2131099814;

    public static int material_grey_800 = 2131099815;

    public static int material_grey_850 = 2131099816;

    public static int material_grey_900 = 2131099817;

    public static int material_on_background_disabled = 2131099818;

    public static int material_on_background_emphasis_high_type = 2131099819;

    public static int material_on_background_emphasis_medium = 2131099820;

    public static int material_on_primary_disabled = 2131099821;

    public static int material_on_primary_emphasis_high_type = 2131099822;

    public static int material_on_primary_emphasis_medium = 2131099823;

    public static int material_on_surface_disabled = 2131099824;

    public static int material_on_surface_emphasis_high_type = 2131099825;

    public static int material_on_surface_emphasis_medium = 2131099826;

    public static int material_on_surface_stroke = 2131099827;

    public static int material_slider_active_tick_marks_color = 2131099828;

    public static int material_slider_active_track_color = 2131099829;

    public static int material_slider_halo_color = 2131099830;

    public static int material_slider_inactive_tick_marks_color = 2131099831;

    public static int material_slider_inactive_track_color = 2131099832;

    public static int material_slider_thumb_color = 2131099833;

    public static int material_timepicker_button_background = 2131099834;

    public static int material_timepicker_button_stroke = 2131099835;

    public static int material_timepicker_clock_text_color = 2131099836;

    public static int material_timepicker_clockface = 2131099837;

    public static int material_timepicker_modebutton_tint = 2131099838;

    public static int mode_bg = 2131099839;

    /**
     * The mtrl_ block starts here at base plus 192, giving 2131099840, or 0x7F0600C0. Its members
     * stay contiguous because they share the prefix and sort together.
     */
    public static int mtrl_bottom_nav_colored_item_tint = 2131099840;

    public static int mtrl_bottom_nav_colored_ripple_color = 2131099841;

    public static int mtrl_bottom_nav_item_tint = 2131099842;

    public static int mtrl_bottom_nav_ripple_color = 2131099843;

    public static int mtrl_btn_bg_color_selector = 2131099844;

    public static int mtrl_btn_ripple_color = 2131099845;

    public static int mtrl_btn_stroke_color_selector = 2131099846;

    public static int mtrl_btn_text_btn_bg_color_selector = 2131099847;

    public static int mtrl_btn_text_btn_ripple_color = 2131099848;

    public static int mtrl_btn_text_color_disabled = 2131099849;

    public static int mtrl_btn_text_color_selector = 2131099850;

    public static int mtrl_btn_transparent_bg_color = 2131099851;

    public static int mtrl_calendar_item_stroke_color = 2131099852;

    public static int mtrl_calendar_selected_range = 2131099853;

    public static int mtrl_card_view_foreground = 2131099854;

    public static int mtrl_card_view_ripple = 2131099855;

    public static int mtrl_chip_background_color = 2131099856;

    public static int mtrl_chip_close_icon_tint = 2131099857;

    public static int mtrl_chip_surface_color = 2131099858;

    public static int mtrl_chip_text_color = 2131099859;

    public static int mtrl_choice_chip_background_color = 2131099860;

    public static int mtrl_choice_chip_ripple_color = 2131099861;

    public static int mtrl_choice_chip_text_color = 2131099862;

    public static int mtrl_error = 2131099863;

    public static int mtrl_fab_bg_color_selector = 2131099864;

    public static int mtrl_fab_icon_text_color_selector = 2131099865;

    public static int mtrl_fab_ripple_color = 2131099866;

    public static int mtrl_filled_background_color = 2131099867;

    public static int mtrl_filled_icon_tint = 2131099868;

    public static int mtrl_filled_stroke_color = 2131099869;

    public static int mtrl_indicator_text_color = 2131099870;

    public static int mtrl_navigation_item_background_color = 2131099871;

    public static int mtrl_navigation_item_icon_tint = 2131099872;

    public static int mtrl_navigation_item_text_color = 2131099873;

    public static int mtrl_on_primary_text_btn_text_color_selector = 2131099874;

    public static int mtrl_on_surface_ripple_color = 2131099875;

    public static int mtrl_outlined_icon_tint = 2131099876;

    public static int mtrl_outlined_stroke_color = 2131099877;

    public static int mtrl_popupmenu_overlay_color = 2131099878;

    public static int mtrl_scrim_color = 2131099879;

    public static int mtrl_tabs_colored_ripple_color = 2131099880;

    public static int mtrl_tabs_icon_color_selector = 2131099881;

    public static int mtrl_tabs_icon_color_selector_colored = 2131099882;

    public static int mtrl_tabs_legacy_text_color_selector = 2131099883;

    public static int mtrl_tabs_ripple_color = 2131099884;

    public static int mtrl_text_btn_text_color_selector = 2131099885;

    public static int mtrl_textinput_default_box_stroke_color = 2131099886;

    public static int mtrl_textinput_disabled_color = 2131099887;

    public static int mtrl_textinput_filled_box_default_background_color = 2131099888;

    public static int mtrl_textinput_focused_box_stroke_color = 2131099889;

    public static int mtrl_textinput_hovered_box_stroke_color = 2131099890;

    public static int nav_bar_dividing_line = 2131099891;

    public static int nav_bar_no_select_color = 2131099892;

    public static int nav_bar_selected_color = 2131099893;

    public static int no_history_des = 2131099894;

    public static int notification_action_color_filter = 2131099895;

    public static int notification_icon_bg_color = 2131099896;

    /**
     * Its id is 2131099897, which is base plus 249, or 0x7F0600F9. This is the last id whose entry
     * index still fits in one byte; the next one, 2131099898, is entry 0xFA.
     */
    public static int page_common_bg = 2131099897;

    public static int primary_dark_material_dark = 2131099898;

    public static int primary_dark_material_light = 2131099899;

    public static int primary_material_dark = 2131099900;

    public static int primary_material_light = 2131099901;

    public static int primary_text_default_material_dark = 2131099902;

    public static int primary_text_default_material_light = 2131099903;

    public static int primary_text_disabled_material_dark = 2131099904;

    public static int primary_text_disabled_material_light = 2131099905;

    public static int privacy_primary_color = 2131099906;

    public static int promotion_ads_app_open_ads_background = 2131099907;

    public static int promotion_bottom_exit_dialog_bg_color = 2131099908;

    public static int promotion_bottom_exit_dialog_content_bg = 2131099909;

    public static int promotion_bottom_exit_dialog_line_color = 2131099910;

    public static int promotion_bottom_rate_dialog_bg_rate_btn = 2131099911;

    public static int promotion_color_bottom_rate_dialog_rate_button = 2131099912;

    public static int promotion_color_feedback_submit = 2131099913;

    /**
     * A distinct name gets its own id: 2131099914, base plus 266, or 0x7F06010A. That is one above
     * the plain promotion_color_feedback_submit entry at 2131099913. The two are separate entries,
     * not one entry with alternate values, so a reader picks between them by choosing the field.
     */
    public static int promotion_color_feedback_submit_night = 2131099914;

    public static int promotion_color_rate_dialog_rate_button = 2131099915;

    public static int promotion_exit_ads_dialog_ad_bg_color = 2131099916;

    public static int promotion_exit_ads_dialog_bg_color = 2131099917;

    public static int promotion_exit_ads_dialog_text_color = 2131099918;

    public static int promotion_exit_dialog_background_color = 2131099919;

    public static int promotion_exit_dialog_btn_bg_color = 2131099920;

    public static int promotion_exit_dialog_btn_bg_disable = 2131099921;

    public static int promotion_exit_dialog_btn_bg_pressed_color = 2131099922;

    public static int promotion_exit_dialog_btn_text_color = 2131099923;

    public static int promotion_exit_dialog_btn_text_color_disable = 2131099924;

    public static int promotion_exit_dialog_gift_bg_color = 2131099925;

    public static int promotion_exit_dialog_gift_bg_pressed_color = 2131099926;

    public static int promotion_exit_dialog_text_color_primary = 2131099927;

    public static int promotion_exit_dialog_text_color_secondary = 2131099928;

    public static int promotion_exit_rate_btn_bg_color = 2131099929;

    public static int promotion_exit_rate_btn_bg_pressed_color = 2131099930;

    public static int promotion_exit_rate_window_background_color = 2131099931;

    public static int promotion_feedback_color_accent = 2131099932;

    public static int promotion_feedback_color_accent_dark = 2131099933;

    public static int promotion_feedback_color_accent_dark_night = 2131099934;

    public static int promotion_feedback_color_accent_night = 2131099935;

    public static int promotion_feedback_color_submit_disable = 2131099936;

    public static int promotion_feedback_color_submit_disable_night = 2131099937;

    public static int promotion_feedback_select_image_background_color = 2131099938;

    public static int promotion_feedback_select_image_background_color_night = 2131099939;

    public static int promotion_feedback_submit_text_color = 2131099940;

    public static int promotion_feedback_submit_text_color_disable = 2131099941;

    public static int promotion_feedback_submit_text_color_disable_night = 2131099942;

    public static int promotion_feedback_submit_text_color_night = 2131099943;

    public static int promotion_feedback_window_background_color = 2131099944;

    public static int promotion_feedback_window_background_color_night = 2131099945;

    public static int promotion_launch_loading_tint_color = 2131099946;

    public static int promotion_native_ads_ad_bg_color = 2131099947;

    public static int promotion_native_ads_ad_color = 2131099948;

    public static int promotion_native_ads_advertiser = 2131099949;

    public static int promotion_native_ads_bg_color = 2131099950;

    public static int promotion_native_ads_body_color = 2131099951;

    public static int promotion_native_ads_btn_bg_color = 2131099952;

    public static int promotion_native_ads_btn_pressed_bg_color = 2131099953;

    public static int promotion_native_ads_btn_text_color = 2131099954;

    public static int promotion_native_ads_fullscreen_landscape_bg_color = 2131099955;

    public static int promotion_native_ads_fullscreen_portrait_bg_color = 2131099956;

    public static int promotion_native_ads_header_color = 2131099957;

    public static int promotion_native_ads_item_text_color = 2131099958;

    public static int promotion_native_ads_item_text_color_secondary = 2131099959;

    public static int promotion_privacy_loading_color = 2131099960;

    public static int promotion_privacy_reload_color = 2131099961;

    public static int promotion_privacy_reload_pressed_color = 2131099962;

    public static int promotion_privacy_reload_text_color = 2131099963;

    public static int promotion_rate_dialog_bg_end_color = 2131099964;

    public static int promotion_rate_dialog_bg_rate_btn_color = 2131099965;

    public static int promotion_rate_dialog_bg_rate_btn_disable_color = 2131099966;

    public static int promotion_rate_dialog_bg_rate_btn_pressed_color = 2131099967;

    public static int promotion_rate_dialog_bg_start_color = 2131099968;

    public static int promotion_rate_dialog_gift_stroke_color = 2131099969;

    public static int promotion_rate_dialog_line_color = 2131099970;

    public static int promotion_rate_dialog_text_color_disable = 2131099971;

    public static int promotion_rate_dialog_text_color_primary = 2131099972;

    public static int promotion_rate_dialog_text_color_secondary = 2131099973;

    public static int promotion_terms_of_service_content_background_color = 2131099974;

    public static int qr_type_icon_bg = 2131099975;

    public static int radiobutton_themeable_attribute_color = 2131099976;

    public static int rate_bg = 2131099977;

    public static int rate_text_color = 2131099978;

    public static int request_permission_dialog_des = 2131099979;

    public static int ripple_material_dark = 2131099980;

    public static int ripple_material_light = 2131099981;

    public static int scan_batch_bg = 2131099982;

    public static int scan_batch_img_selected = 2131099983;

    public static int scan_four_function_btn = 2131099984;

    public static int scan_no_permission_des = 2131099985;

    public static int scan_result_bg = 2131099986;

    public static int scan_result_copy_button_margin_bg = 2131099987;

    public static int scan_result_show_result_bg = 2131099988;

    public static int scan_result_show_result_image_bg = 2131099989;

    public static int scan_result_show_result_type_text = 2131099990;

    public static int scan_result_text = 2131099991;

    public static int secondary_text_default_material_dark = 2131099992;

    public static int secondary_text_default_material_light = 2131099993;

    public static int secondary_text_disabled_material_dark = 2131099994;

    public static int secondary_text_disabled_material_light = 2131099995;

    /**
     * Its id is base plus 348, giving 2131099996, or 0x7F06015C. It comes before the splash names
     * because "si" precedes "sp".
     */
    public static int sidebar_text = 2131099996;

    /**
     * The splash fields are camelCase, so within the block the order follows uppercase letters.
     * For example, Background (B) comes before Button, and Button's "Disable", "End" and "Exit"
     * order by their first differing letter. This one is base plus 349, giving 2131099997.
     */
    public static int splashBackgroundEndColor = 2131099997;

    public static int splashBackgroundStartColor = 2131099998;

    public static int splashButtonDisableEndColor = 2131099999;

    /**
     * The id lands exactly on 2131100000, which is base plus 352, or 0x7F060160. The round decimal
     * value falls out of the base and the index and has no meaning of its own.
     */
    public static int splashButtonDisableStartColor = 2131100000;

    public static int splashButtonDisableTextColor = 2131100001;

    public static int splashButtonEndColor = 2131100002;

    public static int splashButtonExitEndColor = 2131100003;

    public static int splashButtonExitPressedEndColor = 2131100004;

    public static int splashButtonExitPressedStartColor = 2131100005;

    public static int splashButtonExitStartColor = 2131100006;

    public static int splashButtonExitTextColor = 2131100007;

    public static int splashButtonPressedEndColor = 2131100008;

    public static int splashButtonPressedStartColor = 2131100009;

    public static int splashButtonStartColor = 2131100010;

    public static int splashButtonTextColor = 2131100011;

    public static int splashCheckBoxCheckColor = 2131100012;

    public static int splashCheckBoxUnCheckColor = 2131100013;

    public static int splashPrivacyTextColor = 2131100014;

    public static int splashTermOfServiceContentTextColor = 2131100015;

    public static int splashTermOfServiceTextColor = 2131100016;

    public static int splashTextColor = 2131100017;

    public static int switch_thumb_disabled_material_dark = 2131100018;

    public static int switch_thumb_disabled_material_light = 2131100019;

    public static int switch_thumb_material_dark = 2131100020;

    public static int switch_thumb_material_light = 2131100021;

    public static int switch_thumb_normal_material_dark = 2131100022;

    public static int switch_thumb_normal_material_light = 2131100023;

    public static int tab_edit_btn_default_bg = 2131100024;

    public static int tab_layout_selected_bg = 2131100025;

    public static int tab_no_enable_bg = 2131100026;

    /**
     * Its id is 2131100027, which is base plus 379, or 0x7F06017B. The entry is packaged like any
     * other color here, so reading this field resolves a real color entry.
     */
    public static int test_mtrl_calendar_day = 2131100027;

    public static int test_mtrl_calendar_day_selected = 2131100028;

    public static int title_text = 2131100029;

    public static int toolbarAdColor = 2131100030;

    public static int tooltip_background_dark = 2131100031;

    public static int tooltip_background_light = 2131100032;

    public static int translucent = 2131100033;

    /**
     * The id is 2131100034, base plus 386, while z_transparent below is 2131100041. The two names
     * resolve separate entries even though the names overlap.
     */
    public static int transparent = 2131100034;

    public static int video_editor_promote_negative_color = 2131100035;

    public static int waiting_color = 2131100036;

    public static int warn_text = 2131100037;

    public static int white = 2131100038;

    public static int yellow = 2131100039;

    public static int z_dialog_bg_color = 2131100040;

    /**
     * This is the last and highest id, 2131100041, or 0x7F060189, entry index 393. Together with
     * index 0 at the top, this means the 394 fields cover indices 0 through 393 with no gaps.
     * Every color-type id in that range maps to exactly one field here.
     */
    public static int z_transparent = 2131100041;
}
