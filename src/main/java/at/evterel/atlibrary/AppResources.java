/*
 * Gathers the library's Android resource ids into seven nested holder classes, one per resource
 * kind: strings, dimensions, drawables, colors, animations, view ids and layouts. Each field is a
 * public static final int that copies the generated R entry of the same name from the matching R
 * section, so callers can write AppResources.StringRes.str_ok where they would otherwise write
 * R.string.str_ok. Nothing here is computed and no method exists. The values are read from R when
 * each nested class is first initialized, and the nested classes do not depend on one another.
 */
package at.evterel.atlibrary;

/**
 * Acts only as a namespace. Every id lives in one of the nested classes, and no field sits
 * directly on AppResources. R is referenced with no import, so Java resolves it to the R class of
 * this same package. If this file moves to another package, every initializer stops compiling
 * unless R is imported. The nested class names match the simple names of the androidx.annotation
 * annotations StringRes, DimenRes, DrawableRes, ColorRes, AnimRes, IdRes and LayoutRes. A caller
 * that imports both must qualify one of them.
 */
public final class AppResources
{
	/**
	 * Holds string resource ids for lookups such as Context.getString(id) or
	 * Resources.getText(id). Each entry is a plain int with no type annotation. Passing one of
	 * these ids to a color, dimension or layout lookup therefore compiles, and the mismatch only
	 * shows at runtime as a failed resource lookup. Every initializer names an R.string field
	 * directly. Adding an entry requires the string to exist in the resources, and renaming a
	 * string without editing the matching line here breaks the build.
	 */
	public static final class StringRes
	{
		// Library default strings
		public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
		/**
		 * This entry and the next differ from the one above only by suffix. Each points to its own
		 * string resource, and picking the wrong one reads different text.
		 */
		public static final int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;
		public static final int abc_action_bar_home_subtitle_description_format = R.string.abc_action_bar_home_subtitle_description_format;
		public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
		public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
		public static final int abc_action_mode_done = R.string.abc_action_mode_done;
		public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
		public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
		public static final int abc_capital_off = R.string.abc_capital_off;
		public static final int abc_capital_on = R.string.abc_capital_on;
		public static final int abc_search_hint = R.string.abc_search_hint;
		public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
		public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
		public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
		public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
		public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
		public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
		public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
		public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
		/**
		 * Sits under the library heading but uses the status_bar prefix rather than abc. The
		 * grouping comments here are only visual, and lookups behave the same whichever group an
		 * entry is listed under.
		 */
		public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

		// Date-Picker
		public static final int ampm_circle_radius_multiplier = R.string.ampm_circle_radius_multiplier;
		public static final int circle_radius_multiplier = R.string.circle_radius_multiplier;
		public static final int circle_radius_multiplier_24HourMode = R.string.circle_radius_multiplier_24HourMode;
		public static final int day_picker_description = R.string.day_picker_description;
		/**
		 * A string id. The dimension done_label_size and the colors done_text_color and
		 * done_text_color_normal are kept in their own classes, so a change to one resource kind
		 * leaves the others untouched.
		 */
		public static final int done_label = R.string.done_label;
		public static final int hour_picker_description = R.string.hour_picker_description;
		public static final int minute_picker_description = R.string.minute_picker_description;
		public static final int numbers_radius_multiplier_inner = R.string.numbers_radius_multiplier_inner;
		public static final int numbers_radius_multiplier_normal = R.string.numbers_radius_multiplier_normal;
		public static final int numbers_radius_multiplier_outer = R.string.numbers_radius_multiplier_outer;
		/**
		 * A string resource like its neighbours. Whatever reads it receives only the stored text,
		 * and nothing in this file ties it to a typeface object.
		 */
		public static final int radial_numbers_typeface = R.string.radial_numbers_typeface;
		public static final int select_day = R.string.select_day;
		public static final int select_hours = R.string.select_hours;
		public static final int select_minutes = R.string.select_minutes;
		public static final int select_year = R.string.select_year;
		public static final int selection_radius_multiplier = R.string.selection_radius_multiplier;
		/**
		 * These three size multipliers are text resources like the radius multipliers above. They
		 * are separate from the text_size_* entries in DimenRes, which are dimension ids of
		 * another R section with different names.
		 */
		public static final int text_size_multiplier_inner = R.string.text_size_multiplier_inner;
		public static final int text_size_multiplier_normal = R.string.text_size_multiplier_normal;
		public static final int text_size_multiplier_outer = R.string.text_size_multiplier_outer;
		/**
		 * The placeholder and separator are plain string ids. Any formatting that combines them
		 * with hours or minutes is done by the consuming code, not here.
		 */
		public static final int time_placeholder = R.string.time_placeholder;
		public static final int time_separator = R.string.time_separator;
		public static final int year_picker_description = R.string.year_picker_description;

		// App-Library default strings
		public static final int app_name = R.string.app_name;
		public static final int str_cancel = R.string.str_cancel;
		public static final int str_ok = R.string.str_ok;

		/**
		 * This block holds twelve month names and seven weekday names, each paired with a _short
		 * entry, mixed in with general UI texts. Entries are sorted alphabetically, not in
		 * calendar order. Code that needs the months from January to December must list the fields
		 * in that order itself and cannot rely on the declaration order here.
		 */
		public static final int str_accept = R.string.str_accept;
		/**
		 * The full and short forms of a month are separate resources. Changing the full text
		 * leaves str_april_short unchanged, so both must be edited to keep them consistent.
		 */
		public static final int str_april = R.string.str_april;
		public static final int str_april_short = R.string.str_april_short;
		public static final int str_august = R.string.str_august;
		public static final int str_august_short = R.string.str_august_short;
		public static final int str_click_back_exit = R.string.str_click_back_exit;
		public static final int str_close = R.string.str_close;
		public static final int str_confirm = R.string.str_confirm;
		public static final int str_day = R.string.str_day;
		public static final int str_december = R.string.str_december;
		public static final int str_december_short = R.string.str_december_short;
		public static final int str_delete = R.string.str_delete;
		/**
		 * The four str_edit_* entries are separate messages. Choosing which one to show, for
		 * example an empty field versus a malformed email, is up to the caller. This file only
		 * supplies the ids.
		 */
		public static final int str_edit_blank = R.string.str_edit_blank;
		public static final int str_edit_fill_all_fields = R.string.str_edit_fill_all_fields;
		public static final int str_edit_invalid_email_input = R.string.str_edit_invalid_email_input;
		public static final int str_edit_invalid_input = R.string.str_edit_invalid_input;
		/**
		 * The feedback title and the wrong-email message are two independent strings, not a title
		 * and body pair built by any code here.
		 */
		public static final int str_error_send_feedback_title = R.string.str_error_send_feedback_title;
		public static final int str_error_send_feedback_wrong_email = R.string.str_error_send_feedback_wrong_email;
		public static final int str_error_unknown = R.string.str_error_unknown;
		public static final int str_february = R.string.str_february;
		public static final int str_february_short = R.string.str_february_short;
		public static final int str_finished = R.string.str_finished;
		/**
		 * The weekday entries follow the same full and _short pattern as the months and are
		 * likewise alphabetical. Friday comes first and wednesday last, so index-based access by
		 * weekday number needs its own mapping.
		 */
		public static final int str_friday = R.string.str_friday;
		public static final int str_friday_short = R.string.str_friday_short;
		public static final int str_hours = R.string.str_hours;
		public static final int str_january = R.string.str_january;
		public static final int str_january_short = R.string.str_january_short;
		public static final int str_july = R.string.str_july;
		public static final int str_july_short = R.string.str_july_short;
		public static final int str_june = R.string.str_june;
		public static final int str_june_short = R.string.str_june_short;
		/**
		 * Five entries relate to pulling to refresh: str_last_refresh_time, str_pull_to_refresh,
		 * str_refresh_time, str_refreshing and str_release_to_refresh. They are spread through the
		 * list by the alphabetical ordering. When adding a related string, search by name rather
		 * than expecting the group to sit together.
		 */
		public static final int str_last_refresh_time = R.string.str_last_refresh_time;
		public static final int str_load_error = R.string.str_load_error;
		public static final int str_load_more = R.string.str_load_more;
		public static final int str_loading = R.string.str_loading;
		public static final int str_loading_message = R.string.str_loading_message;
		public static final int str_march = R.string.str_march;
		public static final int str_march_short = R.string.str_march_short;
		public static final int str_may = R.string.str_may;
		public static final int str_may_short = R.string.str_may_short;
		public static final int str_minutes = R.string.str_minutes;
		public static final int str_monday = R.string.str_monday;
		public static final int str_monday_short = R.string.str_monday_short;
		public static final int str_month = R.string.str_month;
		public static final int str_no = R.string.str_no;
		public static final int str_no_data = R.string.str_no_data;
		/**
		 * Three title and message pairs are listed: Google Play, GPS and network, each as *_title
		 * plus *_msg. Each half is its own resource, so a dialog that shows both has to look up
		 * two ids.
		 */
		public static final int str_no_google_play_msg = R.string.str_no_google_play_msg;
		public static final int str_no_google_play_title = R.string.str_no_google_play_title;
		public static final int str_no_gps_msg = R.string.str_no_gps_msg;
		public static final int str_no_gps_title = R.string.str_no_gps_title;
		public static final int str_no_network_msg = R.string.str_no_network_msg;
		public static final int str_no_network_title = R.string.str_no_network_title;
		public static final int str_nothing_more = R.string.str_nothing_more;
		public static final int str_november = R.string.str_november;
		public static final int str_november_short = R.string.str_november_short;
		public static final int str_october = R.string.str_october;
		public static final int str_october_short = R.string.str_october_short;
		/**
		 * The action labels str_post, str_save and str_send, and the earlier str_delete and
		 * str_confirm, are plain ids with no behaviour attached. Any action tied to them is
		 * implemented wherever they are shown.
		 */
		public static final int str_post = R.string.str_post;
		public static final int str_pull_to_refresh = R.string.str_pull_to_refresh;
		public static final int str_refresh_time = R.string.str_refresh_time;
		public static final int str_refreshing = R.string.str_refreshing;
		public static final int str_release_to_refresh = R.string.str_release_to_refresh;
		public static final int str_reload = R.string.str_reload;
		public static final int str_retry = R.string.str_retry;
		public static final int str_saturday = R.string.str_saturday;
		public static final int str_saturday_short = R.string.str_saturday_short;
		public static final int str_save = R.string.str_save;
		public static final int str_send = R.string.str_send;
		public static final int str_september = R.string.str_september;
		public static final int str_september_short = R.string.str_september_short;
		public static final int str_server_error = R.string.str_server_error;
		public static final int str_sunday = R.string.str_sunday;
		public static final int str_sunday_short = R.string.str_sunday_short;
		public static final int str_thursday = R.string.str_thursday;
		public static final int str_thursday_short = R.string.str_thursday_short;
		public static final int str_time_out = R.string.str_time_out;
		public static final int str_tuesday = R.string.str_tuesday;
		public static final int str_tuesday_short = R.string.str_tuesday_short;
		public static final int str_wednesday = R.string.str_wednesday;
		public static final int str_wednesday_short = R.string.str_wednesday_short;
		public static final int str_year = R.string.str_year;
		public static final int str_yes = R.string.str_yes;
		/**
		 * Uses the string_ prefix instead of the str_ prefix used by its neighbours. The field
		 * must keep the exact R name, so it is listed as it stands and sorts after str_yes.
		 */
		public static final int string_no_content = R.string.string_no_content;

		/**
		 * These last two string entries follow after a blank line and use neither prefix. They are
		 * still ordinary R.string ids and are looked up like the rest.
		 */
		public static final int deleted_key = R.string.deleted_key;
		public static final int item_is_selected = R.string.item_is_selected;
	}

	/**
	 * Holds dimension resource ids. Resources.getDimension(id) returns the value in pixels as a
	 * float, getDimensionPixelSize rounds to a whole pixel (never below 1 for a non-zero value)
	 * and getDimensionPixelOffset truncates. For example, a 16dp dimension on a screen with
	 * density 2.0 comes back as 32.0 from getDimension and 32 from the other two. Scaling by
	 * density happens inside those calls, not here.
	 */
	public static final class DimenRes
	{
		// Default Android values
		public static final int abc_action_bar_content_inset_material = R.dimen.abc_action_bar_content_inset_material;
		public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
		public static final int abc_action_bar_default_padding_end_material = R.dimen.abc_action_bar_default_padding_end_material;
		public static final int abc_action_bar_default_padding_start_material = R.dimen.abc_action_bar_default_padding_start_material;
		public static final int abc_action_bar_icon_vertical_padding_material = R.dimen.abc_action_bar_icon_vertical_padding_material;
		public static final int abc_action_bar_overflow_padding_end_material = R.dimen.abc_action_bar_overflow_padding_end_material;
		public static final int abc_action_bar_overflow_padding_start_material = R.dimen.abc_action_bar_overflow_padding_start_material;
		public static final int abc_action_bar_progress_bar_size = R.dimen.abc_action_bar_progress_bar_size;
		public static final int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
		public static final int abc_action_bar_stacked_tab_max_width = R.dimen.abc_action_bar_stacked_tab_max_width;
		public static final int abc_action_bar_subtitle_bottom_margin_material = R.dimen.abc_action_bar_subtitle_bottom_margin_material;
		public static final int abc_action_bar_subtitle_top_margin_material = R.dimen.abc_action_bar_subtitle_top_margin_material;
		public static final int abc_action_button_min_height_material = R.dimen.abc_action_button_min_height_material;
		public static final int abc_action_button_min_width_material = R.dimen.abc_action_button_min_width_material;
		public static final int abc_action_button_min_width_overflow_material = R.dimen.abc_action_button_min_width_overflow_material;
		public static final int abc_alert_dialog_button_bar_height = R.dimen.abc_alert_dialog_button_bar_height;
		public static final int abc_button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
		public static final int abc_button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
		public static final int abc_button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
		public static final int abc_button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;
		public static final int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
		public static final int abc_control_corner_material = R.dimen.abc_control_corner_material;
		public static final int abc_control_inset_material = R.dimen.abc_control_inset_material;
		public static final int abc_control_padding_material = R.dimen.abc_control_padding_material;
		public static final int abc_dialog_fixed_height_major = R.dimen.abc_dialog_fixed_height_major;
		public static final int abc_dialog_fixed_height_minor = R.dimen.abc_dialog_fixed_height_minor;
		public static final int abc_dialog_fixed_width_major = R.dimen.abc_dialog_fixed_width_major;
		public static final int abc_dialog_fixed_width_minor = R.dimen.abc_dialog_fixed_width_minor;
		public static final int abc_dialog_min_width_major = R.dimen.abc_dialog_min_width_major;
		public static final int abc_dialog_min_width_minor = R.dimen.abc_dialog_min_width_minor;
		public static final int abc_dialog_padding_material = R.dimen.abc_dialog_padding_material;
		public static final int abc_dialog_padding_top_material = R.dimen.abc_dialog_padding_top_material;
		/**
		 * The alpha entries here and under the next heading are listed among dimensions because
		 * they are R.dimen ids. What getDimension returns for them depends on how each value is
		 * declared, which this file does not fix.
		 */
		public static final int abc_disabled_alpha_material_dark = R.dimen.abc_disabled_alpha_material_dark;
		public static final int abc_disabled_alpha_material_light = R.dimen.abc_disabled_alpha_material_light;
		public static final int abc_dropdownitem_icon_width = R.dimen.abc_dropdownitem_icon_width;
		public static final int abc_dropdownitem_text_padding_left = R.dimen.abc_dropdownitem_text_padding_left;
		public static final int abc_dropdownitem_text_padding_right = R.dimen.abc_dropdownitem_text_padding_right;
		public static final int abc_edit_text_inset_bottom_material = R.dimen.abc_edit_text_inset_bottom_material;
		public static final int abc_edit_text_inset_horizontal_material = R.dimen.abc_edit_text_inset_horizontal_material;
		public static final int abc_edit_text_inset_top_material = R.dimen.abc_edit_text_inset_top_material;
		public static final int abc_floating_window_z = R.dimen.abc_floating_window_z;
		public static final int abc_list_item_padding_horizontal_material = R.dimen.abc_list_item_padding_horizontal_material;
		public static final int abc_panel_menu_list_width = R.dimen.abc_panel_menu_list_width;
		public static final int abc_search_view_preferred_width = R.dimen.abc_search_view_preferred_width;
		public static final int abc_seekbar_track_background_height_material = R.dimen.abc_seekbar_track_background_height_material;
		public static final int abc_seekbar_track_progress_height_material = R.dimen.abc_seekbar_track_progress_height_material;
		public static final int abc_select_dialog_padding_start_material = R.dimen.abc_select_dialog_padding_start_material;
		public static final int abc_switch_padding = R.dimen.abc_switch_padding;
		/**
		 * The text size dimensions come back in pixels from getDimension. Pass them with
		 * TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value). The one-argument setTextSize
		 * treats its argument as sp, so a 14sp size read as 28 px at a font scale of 2.0 would
		 * grow to 56 px.
		 */
		public static final int abc_text_size_body_1_material = R.dimen.abc_text_size_body_1_material;
		public static final int abc_text_size_body_2_material = R.dimen.abc_text_size_body_2_material;
		public static final int abc_text_size_button_material = R.dimen.abc_text_size_button_material;
		public static final int abc_text_size_caption_material = R.dimen.abc_text_size_caption_material;
		public static final int abc_text_size_display_1_material = R.dimen.abc_text_size_display_1_material;
		public static final int abc_text_size_display_2_material = R.dimen.abc_text_size_display_2_material;
		public static final int abc_text_size_display_3_material = R.dimen.abc_text_size_display_3_material;
		public static final int abc_text_size_display_4_material = R.dimen.abc_text_size_display_4_material;
		public static final int abc_text_size_headline_material = R.dimen.abc_text_size_headline_material;
		public static final int abc_text_size_large_material = R.dimen.abc_text_size_large_material;
		public static final int abc_text_size_medium_material = R.dimen.abc_text_size_medium_material;
		public static final int abc_text_size_menu_material = R.dimen.abc_text_size_menu_material;
		public static final int abc_text_size_small_material = R.dimen.abc_text_size_small_material;
		public static final int abc_text_size_subhead_material = R.dimen.abc_text_size_subhead_material;
		public static final int abc_text_size_subtitle_material_toolbar = R.dimen.abc_text_size_subtitle_material_toolbar;
		public static final int abc_text_size_title_material = R.dimen.abc_text_size_title_material;
		public static final int abc_text_size_title_material_toolbar = R.dimen.abc_text_size_title_material_toolbar;

		// Date-Picker
		public static final int ampm_label_size = R.dimen.ampm_label_size;
		public static final int ampm_left_padding = R.dimen.ampm_left_padding;
		public static final int calendar_height = R.dimen.calendar_height;
		public static final int cardview_compat_inset_shadow = R.dimen.cardview_compat_inset_shadow;
		public static final int cardview_default_elevation = R.dimen.cardview_default_elevation;
		public static final int cardview_default_radius = R.dimen.cardview_default_radius;
		public static final int date_picker_component_width = R.dimen.date_picker_component_width;
		public static final int date_picker_header_height = R.dimen.date_picker_header_height;
		public static final int date_picker_header_text_size = R.dimen.date_picker_header_text_size;
		public static final int date_picker_view_animator_height = R.dimen.date_picker_view_animator_height;
		/**
		 * The radius entries from here on are dimensions. Code that draws a circle from one of
		 * them gets a pixel radius and doubles it itself when it needs a diameter. For example, a
		 * radius read as 20 px gives a 40 px wide circle.
		 */
		public static final int day_number_select_circle_radius = R.dimen.day_number_select_circle_radius;
		public static final int day_number_size = R.dimen.day_number_size;
		public static final int disabled_alpha_material_dark = R.dimen.disabled_alpha_material_dark;
		public static final int disabled_alpha_material_light = R.dimen.disabled_alpha_material_light;
		public static final int done_label_size = R.dimen.done_label_size;
		public static final int extra_time_label_margin = R.dimen.extra_time_label_margin;
		public static final int header_height = R.dimen.header_height;
		public static final int header_month_height = R.dimen.header_month_height;
		public static final int highlight_alpha_material_colored = R.dimen.highlight_alpha_material_colored;
		public static final int highlight_alpha_material_dark = R.dimen.highlight_alpha_material_dark;
		public static final int highlight_alpha_material_light = R.dimen.highlight_alpha_material_light;
		/**
		 * A dimension id, separate from IdRes.item_touch_helper_previous_elevation. The two share
		 * a prefix but live in different R sections and hold unrelated ids.
		 */
		public static final int item_touch_helper_max_drag_scroll_per_frame = R.dimen.item_touch_helper_max_drag_scroll_per_frame;
		public static final int minimum_margin_sides = R.dimen.minimum_margin_sides;
		public static final int minimum_margin_top_bottom = R.dimen.minimum_margin_top_bottom;
		public static final int month_day_label_text_size = R.dimen.month_day_label_text_size;
		public static final int month_label_size = R.dimen.month_label_size;
		public static final int month_list_item_header_height = R.dimen.month_list_item_header_height;
		public static final int month_select_circle_radius = R.dimen.month_select_circle_radius;
		public static final int notification_large_icon_height = R.dimen.notification_large_icon_height;
		public static final int notification_large_icon_width = R.dimen.notification_large_icon_width;
		public static final int notification_subtext_size = R.dimen.notification_subtext_size;
		public static final int picker_dimen = R.dimen.picker_dimen;
		public static final int selected_calendar_layout_height = R.dimen.selected_calendar_layout_height;
		public static final int selected_date_day_size = R.dimen.selected_date_day_size;
		public static final int selected_date_month_size = R.dimen.selected_date_month_size;
		public static final int selected_date_year_size = R.dimen.selected_date_year_size;
		public static final int selected_day_radius = R.dimen.selected_day_radius;
		public static final int separator_padding = R.dimen.separator_padding;
		/**
		 * The text_size_* entries here are dimensions and are unrelated to the
		 * text_size_multiplier_* entries in StringRes, apart from the shared prefix.
		 */
		public static final int text_size_day = R.dimen.text_size_day;
		public static final int text_size_day_name = R.dimen.text_size_day_name;
		public static final int text_size_month = R.dimen.text_size_month;
		public static final int time_label_size = R.dimen.time_label_size;
		public static final int year_label_height = R.dimen.year_label_height;
		public static final int year_label_text_size = R.dimen.year_label_text_size;

		// App-Library default values
		public static final int atactionbar_item__default_distance = R.dimen.atactionbar_item__default_distance;
		public static final int atactionbar_title_distance = R.dimen.atactionbar_title_distance;
	}

	/**
	 * Holds drawable resource ids for lookups such as ContextCompat.getDrawable(context, id) or
	 * View.setBackgroundResource(id). Each lookup can return a fresh Drawable object, so state
	 * changed on one returned instance is not guaranteed to reach views that loaded the same id
	 * separately.
	 */
	public static final class DrawableRes
	{
		// App-Library default values
		public static final int placeholder = R.drawable.placeholder;
		public static final int arrow = R.drawable.arrow;
		/**
		 * The hide and display indicators are two separate drawables. Code that switches between
		 * them must set the matching id each time, because no shared state here tracks which one
		 * is shown.
		 */
		public static final int indicator_hide = R.drawable.indicator_hide;
		public static final int indicator_display = R.drawable.indicator_display;
	}

	/**
	 * Holds color resource ids. ContextCompat.getColor(context, id) returns a packed ARGB int. For
	 * example, 0x80000000 has an alpha byte of 0x80, which is 128 of 255 or about half opaque,
	 * over black. If an entry is defined as a color state list, getColor returns only its default
	 * color, and getColorStateList is needed to keep the per-state colors.
	 */
	public static final class ColorRes
	{
		// App-Library default values
		public static final int TRANSPARENT = R.color.TRANSPARENT;
		public static final int transparent_black = R.color.transparent_black;
		public static final int blue = R.color.blue;
		public static final int white = R.color.white;

		public static final int ANDROID_DARK_GRAY = R.color.ANDROID_DARK_GRAY;
		/**
		 * These entries are plain color ids named as they stand. Their actual color values live in
		 * the resource definitions, not in this file.
		 */
		public static final int EVTEREL_BLACK = R.color.EVTEREL_BLACK;
		public static final int EVTEREL_YELLOW = R.color.EVTEREL_YELLOW;
		/**
		 * Most colors come in pairs of a base name and a _DEEP variant, for example AQUA and
		 * AQUA_DEEP. BLACK and WHITE have no _DEEP partner. Code that derives the deep name from a
		 * base name by adding a suffix would therefore fail for those two.
		 */
		public static final int AQUA = R.color.AQUA;
		public static final int AQUA_DEEP = R.color.AQUA_DEEP;
		public static final int BLACK = R.color.BLACK;
		public static final int BLUE = R.color.BLUE;
		public static final int BLUE_DEEP = R.color.BLUE_DEEP;
		public static final int DARK_GRAY = R.color.DARK_GRAY;
		public static final int DARK_GRAY_DEEP = R.color.DARK_GRAY_DEEP;
		public static final int GREEN = R.color.GREEN;
		public static final int GREEN_DEEP = R.color.GREEN_DEEP;
		/**
		 * LAVANDER is spelled the way the R field is named. Changing the spelling here alone
		 * breaks the reference to R.
		 */
		public static final int LAVANDER = R.color.LAVANDER;
		public static final int LAVANDER_DEEP = R.color.LAVANDER_DEEP;
		public static final int LIGHT_GRAY = R.color.LIGHT_GRAY;
		public static final int LIGHT_GRAY_DEEP = R.color.LIGHT_GRAY_DEEP;
		public static final int MEDIUM_GRAY = R.color.MEDIUM_GRAY;
		public static final int MEDIUM_GRAY_DEEP = R.color.MEDIUM_GRAY_DEEP;
		public static final int MINT = R.color.MINT;
		public static final int MINT_DEEP = R.color.MINT_DEEP;
		public static final int ORANGE = R.color.ORANGE;
		public static final int ORANGE_DEEP = R.color.ORANGE_DEEP;
		public static final int PURPLE = R.color.PURPLE;
		public static final int PURPLE_DEEP = R.color.PURPLE_DEEP;
		public static final int RED = R.color.RED;
		public static final int RED_DEEP = R.color.RED_DEEP;
		public static final int WHITE = R.color.WHITE;
		public static final int YELLOW = R.color.YELLOW;
		public static final int YELLOW_DEEP = R.color.YELLOW_DEEP;

		// Date-Picker
		public static final int accent_material_dark = R.color.accent_material_dark;
		public static final int accent_material_light = R.color.accent_material_light;
		public static final int ampm_text_color = R.color.ampm_text_color;
		public static final int background_floating_material_dark = R.color.background_floating_material_dark;
		public static final int background_floating_material_light = R.color.background_floating_material_light;
		public static final int background_material_dark = R.color.background_material_dark;
		public static final int background_material_light = R.color.background_material_light;
		public static final int bright_foreground_disabled_material_dark = R.color.bright_foreground_disabled_material_dark;
		public static final int bright_foreground_disabled_material_light = R.color.bright_foreground_disabled_material_light;
		public static final int bright_foreground_inverse_material_dark = R.color.bright_foreground_inverse_material_dark;
		public static final int bright_foreground_inverse_material_light = R.color.bright_foreground_inverse_material_light;
		public static final int bright_foreground_material_dark = R.color.bright_foreground_material_dark;
		public static final int bright_foreground_material_light = R.color.bright_foreground_material_light;
		public static final int button_material_dark = R.color.button_material_dark;
		public static final int button_material_light = R.color.button_material_light;
		public static final int circle_background = R.color.circle_background;
		/**
		 * The four date_picker_* colors are plain ids. Whether each is a single color or a state
		 * list is set by its resource definition, which decides between getColor and
		 * getColorStateList as noted at the top of this class.
		 */
		public static final int date_picker_selector = R.color.date_picker_selector;
		public static final int date_picker_text_normal = R.color.date_picker_text_normal;
		public static final int date_picker_view_animator = R.color.date_picker_view_animator;
		public static final int date_picker_year_selector = R.color.date_picker_year_selector;
		public static final int dim_foreground_disabled_material_dark = R.color.dim_foreground_disabled_material_dark;
		public static final int dim_foreground_disabled_material_light = R.color.dim_foreground_disabled_material_light;
		public static final int dim_foreground_material_dark = R.color.dim_foreground_material_dark;
		public static final int dim_foreground_material_light = R.color.dim_foreground_material_light;
		/**
		 * done_text_color and done_text_color_normal are listed here, while
		 * done_text_color_disabled is declared separately at the end of this class. All three must
		 * be searched for when changing that set.
		 */
		public static final int done_text_color = R.color.done_text_color;
		public static final int done_text_color_normal = R.color.done_text_color_normal;
		public static final int foreground_material_dark = R.color.foreground_material_dark;
		public static final int foreground_material_light = R.color.foreground_material_light;
		public static final int highlighted_text_material_dark = R.color.highlighted_text_material_dark;
		public static final int highlighted_text_material_light = R.color.highlighted_text_material_light;
		public static final int numbers_text_color = R.color.numbers_text_color;
		public static final int primary_dark_material_dark = R.color.primary_dark_material_dark;
		public static final int primary_dark_material_light = R.color.primary_dark_material_light;
		public static final int primary_material_dark = R.color.primary_material_dark;
		public static final int primary_material_light = R.color.primary_material_light;
		public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
		public static final int primary_text_default_material_light = R.color.primary_text_default_material_light;
		public static final int primary_text_disabled_material_dark = R.color.primary_text_disabled_material_dark;
		public static final int primary_text_disabled_material_light = R.color.primary_text_disabled_material_light;
		public static final int ripple_material_dark = R.color.ripple_material_dark;
		public static final int ripple_material_light = R.color.ripple_material_light;
		public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
		public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
		public static final int secondary_text_disabled_material_dark = R.color.secondary_text_disabled_material_dark;
		public static final int secondary_text_disabled_material_light = R.color.secondary_text_disabled_material_light;
		public static final int switch_thumb_disabled_material_dark = R.color.switch_thumb_disabled_material_dark;
		public static final int switch_thumb_disabled_material_light = R.color.switch_thumb_disabled_material_light;
		public static final int switch_thumb_material_dark = R.color.switch_thumb_material_dark;
		public static final int switch_thumb_material_light = R.color.switch_thumb_material_light;
		public static final int switch_thumb_normal_material_dark = R.color.switch_thumb_normal_material_dark;
		public static final int switch_thumb_normal_material_light = R.color.switch_thumb_normal_material_light;

		// Default Android values
		public static final int abc_background_cache_hint_selector_material_dark = R.color.abc_background_cache_hint_selector_material_dark;
		public static final int abc_background_cache_hint_selector_material_light = R.color.abc_background_cache_hint_selector_material_light;
		public static final int abc_color_highlight_material = R.color.abc_color_highlight_material;
		public static final int abc_input_method_navigation_guard = R.color.abc_input_method_navigation_guard;
		public static final int abc_primary_text_disable_only_material_dark = R.color.abc_primary_text_disable_only_material_dark;
		public static final int abc_primary_text_disable_only_material_light = R.color.abc_primary_text_disable_only_material_light;
		public static final int abc_primary_text_material_dark = R.color.abc_primary_text_material_dark;
		public static final int abc_primary_text_material_light = R.color.abc_primary_text_material_light;
		public static final int abc_search_url_text = R.color.abc_search_url_text;
		public static final int abc_search_url_text_normal = R.color.abc_search_url_text_normal;
		public static final int abc_search_url_text_pressed = R.color.abc_search_url_text_pressed;
		public static final int abc_search_url_text_selected = R.color.abc_search_url_text_selected;
		public static final int abc_secondary_text_material_dark = R.color.abc_secondary_text_material_dark;
		public static final int abc_secondary_text_material_light = R.color.abc_secondary_text_material_light;
		public static final int cardview_dark_background = R.color.cardview_dark_background;
		public static final int cardview_light_background = R.color.cardview_light_background;
		public static final int cardview_shadow_end_color = R.color.cardview_shadow_end_color;
		public static final int cardview_shadow_start_color = R.color.cardview_shadow_start_color;
		/**
		 * These calendar and day colors sit under the Default Android heading but follow the same
		 * rule as every entry. Each copies the R.color id of the same name, whatever heading it is
		 * listed under.
		 */
		public static final int calendar_header = R.color.calendar_header;
		public static final int darker_blue = R.color.darker_blue;
		public static final int line_background = R.color.line_background;
		public static final int normal_day = R.color.normal_day;
		public static final int selected_day_text = R.color.selected_day_text;
		public static final int selected_day_background = R.color.selected_day_background;

		/**
		 * The numeric suffixes are part of the resource names and are copied exactly. They are not
		 * computed or compared anywhere in this file.
		 */
		public static final int material_blue_grey_800 = R.color.material_blue_grey_800;
		public static final int material_blue_grey_900 = R.color.material_blue_grey_900;
		public static final int material_blue_grey_950 = R.color.material_blue_grey_950;
		public static final int material_deep_teal_200 = R.color.material_deep_teal_200;
		public static final int material_deep_teal_500 = R.color.material_deep_teal_500;
		public static final int material_grey_100 = R.color.material_grey_100;
		public static final int material_grey_300 = R.color.material_grey_300;
		public static final int material_grey_50 = R.color.material_grey_50;
		public static final int material_grey_600 = R.color.material_grey_600;
		public static final int material_grey_800 = R.color.material_grey_800;
		public static final int material_grey_850 = R.color.material_grey_850;
		public static final int material_grey_900 = R.color.material_grey_900;
		/**
		 * Sits at the end of the class rather than beside the two other done_text_color entries
		 * under the picker heading. Its position has no effect on lookups.
		 */
		public static final int done_text_color_disabled = R.color.done_text_color_disabled;
	}

	/**
	 * Holds animation resource ids for AnimationUtils.loadAnimation(context, id) or for transition
	 * calls such as Activity.overridePendingTransition(enterId, exitId). Those transition calls
	 * take two ids, so an enter and an exit entry must be chosen together.
	 */
	public static final class AnimRes
	{
		// App-Library default values
		public static final int slide_bottom_out = R.anim.slide_bottom_out;
		// Default Android values
		public static final int abc_fade_in = R.anim.abc_fade_in;
		public static final int abc_fade_out = R.anim.abc_fade_out;
		public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
		public static final int abc_popup_enter = R.anim.abc_popup_enter;
		public static final int abc_popup_exit = R.anim.abc_popup_exit;
		public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
		public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
		public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
		public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
		public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
	}

	/**
	 * Holds view id resources for View.findViewById(id) and Activity.findViewById(id). Those
	 * return null when no view with the id is in the searched hierarchy. Because several layouts
	 * can reuse one id, the result depends on which view or activity the search starts from.
	 */
	public static final class IdRes
	{
		// App-Library default values
		public static final int ATActionBarID = R.id.ATActionBarID;
		public static final int ATAlertDialogButtonID = R.id.ATAlertDialogButtonID;
		public static final int ATAlertDialogTitleID = R.id.ATAlertDialogTitleID;
		public static final int ATActionBarContentID = R.id.ATActionBarContentID;
		public static final int ATFixedTabTabViewViewPagerID = R.id.ATFixedTabTabViewViewPagerID;
		public static final int ATFixedTabViewTabBarID = R.id.ATFixedTabViewTabBarID;
		public static final int ATInnerViewPagerID = R.id.ATInnerViewPagerID;
		public static final int ATRecyclerViewLoadMoreViewID = R.id.ATRecyclerViewLoadMoreViewID;
		public static final int ATSlidingTabViewTabBarID = R.id.ATSlidingTabViewTabBarID;
		public static final int ATSlidingTabViewViewPagerID = R.id.ATSlidingTabViewViewPagerID;

		// Default Android values
		public static final int action0 = R.id.action0;
		public static final int action_bar = R.id.action_bar;
		public static final int action_bar_activity_content = R.id.action_bar_activity_content;
		public static final int action_bar_container = R.id.action_bar_container;
		public static final int action_bar_root = R.id.action_bar_root;
		public static final int action_bar_spinner = R.id.action_bar_spinner;
		public static final int action_bar_subtitle = R.id.action_bar_subtitle;
		public static final int action_bar_title = R.id.action_bar_title;
		public static final int action_context_bar = R.id.action_context_bar;
		public static final int action_divider = R.id.action_divider;
		public static final int action_menu_divider = R.id.action_menu_divider;
		public static final int action_menu_presenter = R.id.action_menu_presenter;
		public static final int action_mode_bar = R.id.action_mode_bar;
		public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
		public static final int action_mode_close_button = R.id.action_mode_close_button;
		public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
		public static final int alertTitle = R.id.alertTitle;
		public static final int always = R.id.always;
		public static final int buttonPanel = R.id.buttonPanel;
		public static final int cancel_action = R.id.cancel_action;
		public static final int checkbox = R.id.checkbox;
		public static final int chronometer = R.id.chronometer;
		public static final int collapseActionView = R.id.collapseActionView;
		public static final int contentPanel = R.id.contentPanel;
		public static final int custom = R.id.custom;
		public static final int customPanel = R.id.customPanel;
		public static final int decor_content_parent = R.id.decor_content_parent;
		public static final int default_activity_button = R.id.default_activity_button;
		public static final int disableHome = R.id.disableHome;
		public static final int edit_query = R.id.edit_query;
		public static final int end = R.id.end;
		public static final int end_padder = R.id.end_padder;
		public static final int expand_activities_button = R.id.expand_activities_button;
		public static final int expanded_menu = R.id.expanded_menu;
		public static final int home = R.id.home;
		public static final int homeAsUp = R.id.homeAsUp;
		public static final int horizontal = R.id.horizontal;
		public static final int icon = R.id.icon;
		public static final int ifRoom = R.id.ifRoom;
		public static final int image = R.id.image;
		public static final int info = R.id.info;
		public static final int insideInset = R.id.insideInset;
		public static final int insideOverlay = R.id.insideOverlay;
		public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
		public static final int line1 = R.id.line1;
		public static final int line3 = R.id.line3;
		public static final int listMode = R.id.listMode;
		public static final int list_item = R.id.list_item;
		public static final int media_actions = R.id.media_actions;
		public static final int middle = R.id.middle;
		public static final int multiply = R.id.multiply;
		public static final int never = R.id.never;
		public static final int none = R.id.none;
		public static final int normal = R.id.normal;
		public static final int outsideInset = R.id.outsideInset;
		public static final int outsideOverlay = R.id.outsideOverlay;
		public static final int parentPanel = R.id.parentPanel;
		public static final int progress_circular = R.id.progress_circular;
		public static final int progress_horizontal = R.id.progress_horizontal;
		public static final int radio = R.id.radio;
		public static final int recyclerview_swipe = R.id.recyclerview_swipe;
		/**
		 * right is listed here, while left, top and bottom appear under the picker heading below.
		 * The split follows the grouping headings, not any relationship between the ids.
		 */
		public static final int right = R.id.right;
		public static final int screen = R.id.screen;
		public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
		public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
		public static final int scrollView = R.id.scrollView;
		public static final int search_badge = R.id.search_badge;
		public static final int search_bar = R.id.search_bar;
		public static final int search_button = R.id.search_button;
		public static final int search_close_btn = R.id.search_close_btn;
		public static final int search_edit_frame = R.id.search_edit_frame;
		public static final int search_go_btn = R.id.search_go_btn;
		public static final int search_mag_icon = R.id.search_mag_icon;
		public static final int search_plate = R.id.search_plate;
		public static final int search_src_text = R.id.search_src_text;
		public static final int search_voice_btn = R.id.search_voice_btn;
		public static final int select_dialog_listview = R.id.select_dialog_listview;
		public static final int separator = R.id.separator;
		public static final int shortcut = R.id.shortcut;
		public static final int showCustom = R.id.showCustom;
		public static final int showHome = R.id.showHome;
		public static final int showTitle = R.id.showTitle;
		public static final int spacer = R.id.spacer;
		public static final int split_action_bar = R.id.split_action_bar;
		public static final int src_atop = R.id.src_atop;
		public static final int src_in = R.id.src_in;
		public static final int src_over = R.id.src_over;
		public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
		public static final int submit_area = R.id.submit_area;
		public static final int tabMode = R.id.tabMode;
		public static final int text = R.id.text;
		public static final int text2 = R.id.text2;
		public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
		public static final int time = R.id.time;
		public static final int title = R.id.title;
		public static final int title_template = R.id.title_template;
		public static final int topPanel = R.id.topPanel;
		public static final int up = R.id.up;
		public static final int useLogo = R.id.useLogo;
		public static final int vertical = R.id.vertical;
		public static final int withText = R.id.withText;
		public static final int wrap_content = R.id.wrap_content;

		// Date-Picker
		public static final int animator = R.id.animator;
		public static final int beginning = R.id.beginning;
		public static final int center_view = R.id.center_view;
		public static final int date_done_button = R.id.date_done_button;
		public static final int date_picker_day = R.id.date_picker_day;
		public static final int date_picker_header = R.id.date_picker_header;
		public static final int date_picker_month = R.id.date_picker_month;
		public static final int date_picker_month_and_day = R.id.date_picker_month_and_day;
		public static final int date_picker_year = R.id.date_picker_year;
		public static final int day_picker_selected_date_layout = R.id.day_picker_selected_date_layout;
		public static final int downtoup = R.id.downtoup;
		/**
		 * The month ids in IdRes are separate from the str_* month strings in StringRes. An id
		 * locates a view, and a string id supplies its text, so the two are never interchangeable.
		 */
		public static final int july = R.id.july;
		public static final int done = R.id.done;
		public static final int pull_out = R.id.pull_out;
		public static final int month_text_view = R.id.month_text_view;
		public static final int hours = R.id.hours;
		public static final int hour_space = R.id.hour_space;
		public static final int uptodown = R.id.uptodown;
		public static final int bottom = R.id.bottom;
		public static final int view_recycler_view = R.id.view_recycler_view;
		public static final int top = R.id.top;
		public static final int lay_down = R.id.lay_down;
		public static final int april = R.id.april;
		public static final int august = R.id.august;
		public static final int december = R.id.december;
		public static final int february = R.id.february;
		public static final int ampm_label = R.id.ampm_label;
		public static final int minutes_space = R.id.minutes_space;
		public static final int ampm_hitspace = R.id.ampm_hitspace;
		public static final int january = R.id.january;
		public static final int june = R.id.june;
		public static final int left = R.id.left;
		public static final int march = R.id.march;
		public static final int may = R.id.may;
		/**
		 * time_done_button and date_done_button are distinct ids. A dialog that finds its done
		 * button must use the one its own layout declares.
		 */
		public static final int time_done_button = R.id.time_done_button;
		public static final int minutes = R.id.minutes;
		public static final int time_picker = R.id.time_picker;
		public static final int november = R.id.november;
		public static final int october = R.id.october;
		public static final int september = R.id.september;
		/**
		 * Shares its simple name with LayoutRes.time_picker_dialog, but this one reads R.id and
		 * that one reads R.layout. Both are plain ints, so passing this one to an inflater
		 * compiles but asks for the wrong kind of resource.
		 */
		public static final int time_picker_dialog = R.id.time_picker_dialog;
	}

	/**
	 * Holds layout resource ids for LayoutInflater.inflate(id, parent, attachToRoot) or
	 * Activity.setContentView(id). With attachToRoot false, the parent is only used to build
	 * layout parameters and the inflated view is not added to it.
	 */
	public static final class LayoutRes
	{
		// App-Library default values
		public static final int activity_container = R.layout.activity_container;
		/**
		 * Vertical and horizontal are separate layouts. Switching a list's direction by changing
		 * the inflated id replaces the whole view tree, not just an orientation setting.
		 */
		public static final int recyclerview_vertical = R.layout.recyclerview_vertical;
		public static final int recyclerview_horizontal = R.layout.recyclerview_horizontal;

		// Date-Picker
		public static final int date_picker_dialog = R.layout.date_picker_dialog;
		public static final int date_picker_header_view = R.layout.date_picker_header_view;
		public static final int time_header_label = R.layout.time_header_label;
		public static final int time_picker_dialog = R.layout.time_picker_dialog;
		public static final int year_label_text_view = R.layout.year_label_text_view;

		// Default Android values
		public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
		public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
		public static final int abc_action_bar_view_list_nav_layout = R.layout.abc_action_bar_view_list_nav_layout;
		public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
		public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
		public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
		public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
		public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
		public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
		public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
		public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
		public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
		public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
		public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
		public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
		public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
		public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
		public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
		public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
		public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
		public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
		public static final int abc_screen_simple = R.layout.abc_screen_simple;
		public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
		public static final int abc_search_view = R.layout.abc_search_view;
		public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
		/**
		 * The notification_* layouts are used like any other layout id. When built into a
		 * RemoteViews for a notification, they are inflated by the system process rather than by
		 * the calling code.
		 */
		public static final int notification_media_action = R.layout.notification_media_action;
		public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
		public static final int notification_template_big_media = R.layout.notification_template_big_media;
		public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
		public static final int notification_template_media = R.layout.notification_template_media;
		public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
		public static final int notification_template_part_time = R.layout.notification_template_part_time;
		public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
		public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
		public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
		public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
	}
}
