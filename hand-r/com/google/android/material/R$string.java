/*
 * Holds one int field per string resource name, and the values are identifiers in Android's
 * resource scheme that are handed to resource lookups rather than used as numbers. The class keeps
 * no behaviour or other state, and no call order applies. Because the fields are static but not
 * final, they are not compile-time constants: javac cannot inline them, and they cannot serve as
 * case labels in a switch.
 */
package com.google.android.material;

/**
 * The class is final and its only constructor is private, so it can be neither extended nor
 * instantiated, and the fields are always reached through the class name.
 */
public final class R$string {
  /**
   * Every value in this class starts with the same 0x7f11 prefix, and the values rise in the same
   * order as the field names. Adjacent names often differ by exactly one, as here, where the next
   * field is 0x7f110001.
   */
  public static int abc_action_bar_home_description = 0x7f110000;

  public static int abc_action_bar_up_description = 0x7f110001;

  public static int abc_action_menu_overflow_description = 0x7f110002;

  public static int abc_action_mode_done = 0x7f110003;

  public static int abc_activity_chooser_view_see_all = 0x7f110004;

  public static int abc_activitychooserview_choose_application = 0x7f110005;

  public static int abc_capital_off = 0x7f110006;

  public static int abc_capital_on = 0x7f110007;

  public static int abc_menu_alt_shortcut_label = 0x7f110008;

  public static int abc_menu_ctrl_shortcut_label = 0x7f110009;

  public static int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static int abc_menu_function_shortcut_label = 0x7f11000c;

  public static int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static int abc_menu_space_shortcut_label = 0x7f11000f;

  public static int abc_menu_sym_shortcut_label = 0x7f110010;

  public static int abc_prepend_shortcut_label = 0x7f110011;

  public static int abc_search_hint = 0x7f110012;

  public static int abc_searchview_description_clear = 0x7f110013;

  public static int abc_searchview_description_query = 0x7f110014;

  public static int abc_searchview_description_search = 0x7f110015;

  public static int abc_searchview_description_submit = 0x7f110016;

  public static int abc_searchview_description_voice = 0x7f110017;

  public static int abc_shareactionprovider_share_with = 0x7f110018;

  public static int abc_shareactionprovider_share_with_application = 0x7f110019;

  /**
   * The next field jumps from 0x7f11001a to 0x7f110024, a difference of 10, so the nine values
   * 0x7f11001b through 0x7f110023 belong to no field in this class. Code should never derive one
   * identifier by adding an offset to another.
   */
  public static int abc_toolbar_collapse_description = 0x7f11001a;

  /**
   * This value is an ordinary string identifier like the others, even though the field name ends
   * in "behavior".
   */
  public static int appbar_scrolling_view_behavior = 0x7f110024;

  public static int bottom_sheet_behavior = 0x7f11002e;

  public static int bottomsheet_action_expand_halfway = 0x7f11002f;

  /**
   * Each of the three character_counter fields has its own value (0x7f110036, 0x7f110037,
   * 0x7f110038), so a caller must pick the one it needs rather than compute it from a neighbour.
   */
  public static int character_counter_content_description = 0x7f110036;

  public static int character_counter_overflowed_content_description = 0x7f110037;

  public static int character_counter_pattern = 0x7f110038;

  public static int chip_text = 0x7f11003a;

  public static int clear_text_end_icon_content_description = 0x7f11003c;

  public static int error_icon_content_description = 0x7f110157;

  public static int exposed_dropdown_menu_content_description = 0x7f11015c;

  public static int fab_transformation_scrim_behavior = 0x7f11015d;

  public static int fab_transformation_sheet_behavior = 0x7f11015e;

  public static int hide_bottom_view_on_scroll_behavior = 0x7f11017e;

  public static int icon_content_description = 0x7f110187;

  public static int item_view_role_description = 0x7f110197;

  /**
   * The material_ fields run without gaps from 0x7f1101a3 to 0x7f1101b1, which is fifteen
   * consecutive values for fifteen fields.
   */
  public static int material_clock_display_divider = 0x7f1101a3;

  public static int material_clock_toggle_content_description = 0x7f1101a4;

  public static int material_hour_selection = 0x7f1101a5;

  public static int material_hour_suffix = 0x7f1101a6;

  public static int material_minute_selection = 0x7f1101a7;

  public static int material_minute_suffix = 0x7f1101a8;

  public static int material_slider_range_end = 0x7f1101a9;

  public static int material_slider_range_start = 0x7f1101aa;

  public static int material_timepicker_am = 0x7f1101ab;

  public static int material_timepicker_clock_mode_description = 0x7f1101ac;

  public static int material_timepicker_hour = 0x7f1101ad;

  public static int material_timepicker_minute = 0x7f1101ae;

  public static int material_timepicker_pm = 0x7f1101af;

  public static int material_timepicker_select_time = 0x7f1101b0;

  public static int material_timepicker_text_input_mode_description = 0x7f1101b1;

  /**
   * The mtrl_ fields continue from 0x7f1101b7 through 0x7f1101d9 in steps of one.
   */
  public static int mtrl_badge_numberless_content_description = 0x7f1101b7;

  public static int mtrl_chip_close_icon_content_description = 0x7f1101b8;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f1101b9;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f1101ba;

  public static int mtrl_picker_a11y_next_month = 0x7f1101bb;

  public static int mtrl_picker_a11y_prev_month = 0x7f1101bc;

  public static int mtrl_picker_announce_current_selection = 0x7f1101bd;

  public static int mtrl_picker_cancel = 0x7f1101be;

  public static int mtrl_picker_confirm = 0x7f1101bf;

  public static int mtrl_picker_date_header_selected = 0x7f1101c0;

  public static int mtrl_picker_date_header_title = 0x7f1101c1;

  public static int mtrl_picker_date_header_unselected = 0x7f1101c2;

  public static int mtrl_picker_day_of_week_column_header = 0x7f1101c3;

  public static int mtrl_picker_invalid_format = 0x7f1101c4;

  public static int mtrl_picker_invalid_format_example = 0x7f1101c5;

  public static int mtrl_picker_invalid_format_use = 0x7f1101c6;

  public static int mtrl_picker_invalid_range = 0x7f1101c7;

  public static int mtrl_picker_navigate_to_year_description = 0x7f1101c8;

  public static int mtrl_picker_out_of_range = 0x7f1101c9;

  public static int mtrl_picker_range_header_only_end_selected = 0x7f1101ca;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f1101cb;

  public static int mtrl_picker_range_header_selected = 0x7f1101cc;

  public static int mtrl_picker_range_header_title = 0x7f1101cd;

  public static int mtrl_picker_range_header_unselected = 0x7f1101ce;

  public static int mtrl_picker_save = 0x7f1101cf;

  public static int mtrl_picker_text_input_date_hint = 0x7f1101d0;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f1101d1;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f1101d2;

  public static int mtrl_picker_text_input_day_abbr = 0x7f1101d3;

  public static int mtrl_picker_text_input_month_abbr = 0x7f1101d4;

  public static int mtrl_picker_text_input_year_abbr = 0x7f1101d5;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1101d6;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f1101d7;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1101d8;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f1101d9;

  /**
   * The value here, 0x7f110204, is 43 above the previous field's 0x7f1101d9, so 42 values between
   * them are absent from this class.
   */
  public static int password_toggle_content_description = 0x7f110204;

  public static int path_password_eye = 0x7f110205;

  public static int path_password_eye_mask_strike_through = 0x7f110206;

  public static int path_password_eye_mask_visible = 0x7f110207;

  public static int path_password_strike_through = 0x7f110208;

  /**
   * The gap widens here: the value 0x7f110306 is 254 above the previous field's 0x7f110208.
   */
  public static int search_menu_title = 0x7f110306;

  /**
   * This is the highest value in the class. Because the fields are not final, any code that
   * assigns one of them changes the identifier seen by every reader of this class.
   */
  public static int status_bar_notification_info_overflow = 0x7f110321;

  /**
   * The constructor is private and empty, and nothing inside the class calls it, so no instance
   * ever exists.
   */
  private R$string() {}
}
