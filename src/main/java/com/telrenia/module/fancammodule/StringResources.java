/*
 * Holds a flat set of named int constants that other code refers to by field name instead of by
 * number. There are no methods and no mutable state. Every member is a public static final int set
 * from a literal, so each is a compile-time constant, and the Java compiler copies its value into
 * any class that reads it. In most blocks the values climb together with the names, while the
 * block near the end takes numbers left free in the sequences above it.
 */
package com.telrenia.module.fancammodule;

/**
 * Declared final so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, but an instance carries no data.
 */
public final class StringResources {
    /**
     * The abc_ entries take consecutive values, each one greater than the last, up to
     * abc_toolbar_collapse_description. The next value, 2131820574, belongs to all in the final
     * block, and the three numbers after it are not used anywhere in this class.
     */
    public static final int abc_action_bar_home_description = 2131820547;
    public static final int abc_action_bar_up_description = 2131820548;
    public static final int abc_action_menu_overflow_description = 2131820549;
    public static final int abc_action_mode_done = 2131820550;
    public static final int abc_activity_chooser_view_see_all = 2131820551;
    public static final int abc_activitychooserview_choose_application = 2131820552;
    public static final int abc_capital_off = 2131820553;
    public static final int abc_capital_on = 2131820554;
    public static final int abc_menu_alt_shortcut_label = 2131820555;
    public static final int abc_menu_ctrl_shortcut_label = 2131820556;
    public static final int abc_menu_delete_shortcut_label = 2131820557;
    public static final int abc_menu_enter_shortcut_label = 2131820558;
    public static final int abc_menu_function_shortcut_label = 2131820559;
    public static final int abc_menu_meta_shortcut_label = 2131820560;
    public static final int abc_menu_shift_shortcut_label = 2131820561;
    public static final int abc_menu_space_shortcut_label = 2131820562;
    public static final int abc_menu_sym_shortcut_label = 2131820563;
    public static final int abc_prepend_shortcut_label = 2131820564;
    public static final int abc_search_hint = 2131820565;
    public static final int abc_searchview_description_clear = 2131820566;
    public static final int abc_searchview_description_query = 2131820567;
    public static final int abc_searchview_description_search = 2131820568;
    public static final int abc_searchview_description_submit = 2131820569;
    public static final int abc_searchview_description_voice = 2131820570;
    public static final int abc_shareactionprovider_share_with = 2131820571;
    public static final int abc_shareactionprovider_share_with_application = 2131820572;
    public static final int abc_toolbar_collapse_description = 2131820573;
    /**
     * From app_name through bottom_sheet_behavior the values keep climbing by one. 2131820581 is
     * skipped before the cameraview_ block.
     */
    public static final int app_name = 2131820578;
    public static final int appbar_scrolling_view_behavior = 2131820579;
    public static final int bottom_sheet_behavior = 2131820580;
    /**
     * The cameraview_ entries run consecutively, and the filter_ names are in alphabetical order,
     * so each value is one more than the value of the name before it.
     */
    public static final int cameraview_default_autofocus_marker = 2131820582;
    public static final int cameraview_filter_autofix = 2131820583;
    public static final int cameraview_filter_black_and_white = 2131820584;
    public static final int cameraview_filter_brightness = 2131820585;
    public static final int cameraview_filter_contrast = 2131820586;
    public static final int cameraview_filter_cross_process = 2131820587;
    public static final int cameraview_filter_documentary = 2131820588;
    public static final int cameraview_filter_duotone = 2131820589;
    public static final int cameraview_filter_fill_light = 2131820590;
    public static final int cameraview_filter_gamma = 2131820591;
    public static final int cameraview_filter_grain = 2131820592;
    public static final int cameraview_filter_grayscale = 2131820593;
    public static final int cameraview_filter_hue = 2131820594;
    public static final int cameraview_filter_invert_colors = 2131820595;
    public static final int cameraview_filter_lomoish = 2131820596;
    public static final int cameraview_filter_none = 2131820597;
    public static final int cameraview_filter_posterize = 2131820598;
    public static final int cameraview_filter_saturation = 2131820599;
    public static final int cameraview_filter_sepia = 2131820600;
    public static final int cameraview_filter_sharpness = 2131820601;
    public static final int cameraview_filter_temperature = 2131820602;
    public static final int cameraview_filter_tint = 2131820603;
    public static final int cameraview_filter_vignette = 2131820604;
    /**
     * After the cameraview_ block, 2131820605 and 2131820606 are skipped here. The first of these
     * is used by cancel in the final block.
     */
    public static final int character_counter_content_description = 2131820607;
    public static final int character_counter_overflowed_content_description = 2131820608;
    public static final int character_counter_pattern = 2131820609;
    public static final int chip_text = 2131820610;

    public static final int clear_text_end_icon_content_description = 2131820611;
    /**
     * A gap of 24 unused values separates clear_text_end_icon_content_description from the
     * common_google_play_services_ group. That group then counts up by one through
     * common_signin_button_text_long.
     */
    public static final int common_google_play_services_enable_button = 2131820636;
    public static final int common_google_play_services_enable_text = 2131820637;
    public static final int common_google_play_services_enable_title = 2131820638;

    public static final int common_google_play_services_install_button = 2131820639;
    public static final int common_google_play_services_install_text = 2131820640;
    public static final int common_google_play_services_install_title = 2131820641;
    public static final int common_google_play_services_notification_channel_name = 2131820642;
    public static final int common_google_play_services_notification_ticker = 2131820643;
    public static final int common_google_play_services_unknown_issue = 2131820644;
    public static final int common_google_play_services_unsupported_text = 2131820645;
    public static final int common_google_play_services_update_button = 2131820646;

    public static final int common_google_play_services_update_text = 2131820647;
    public static final int common_google_play_services_update_title = 2131820648;
    public static final int common_google_play_services_updating_text = 2131820649;
    public static final int common_google_play_services_wear_update_text = 2131820650;
    public static final int common_open_on_phone = 2131820651;
    public static final int common_signin_button_text = 2131820652;

    public static final int common_signin_button_text_long = 2131820653;
    /**
     * Between common_signin_button_text_long and this entry, the values 2131820659 to 2131820662
     * belong to the delete_ and dont_allow entries in the final block.
     */
    public static final int error_icon_content_description = 2131820667;

    public static final int exposed_dropdown_menu_content_description = 2131820669;
    public static final int fab_transformation_scrim_behavior = 2131820670;

    public static final int fab_transformation_sheet_behavior = 2131820671;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820683;
    public static final int icon_content_description = 2131820684;

    /**
     * The mtrl_ names mostly count up by one, but several numbers inside their range are not
     * assigned to any field here. A value therefore cannot be worked out from a name's position in
     * the list.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820747;

    public static final int mtrl_chip_close_icon_content_description = 2131820748;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131820750;

    public static final int mtrl_picker_a11y_next_month = 2131820751;

    public static final int mtrl_picker_a11y_prev_month = 2131820752;

    public static final int mtrl_picker_announce_current_selection = 2131820753;
    public static final int mtrl_picker_cancel = 2131820754;
    public static final int mtrl_picker_confirm = 2131820755;
    public static final int mtrl_picker_date_header_selected = 2131820756;
    public static final int mtrl_picker_date_header_title = 2131820757;
    public static final int mtrl_picker_date_header_unselected = 2131820758;
    public static final int mtrl_picker_day_of_week_column_header = 2131820759;

    public static final int mtrl_picker_invalid_format = 2131820760;
    public static final int mtrl_picker_invalid_range = 2131820763;

    public static final int mtrl_picker_navigate_to_year_description = 2131820764;
    public static final int mtrl_picker_out_of_range = 2131820765;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820766;

    public static final int mtrl_picker_range_header_only_start_selected = 2131820767;

    public static final int mtrl_picker_range_header_selected = 2131820768;
    public static final int mtrl_picker_range_header_title = 2131820769;
    public static final int mtrl_picker_range_header_unselected = 2131820770;

    public static final int mtrl_picker_save = 2131820771;
    public static final int mtrl_picker_text_input_date_hint = 2131820772;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820773;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820774;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820778;

    public static final int mtrl_picker_toggle_to_day_selection = 2131820779;


    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820780;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820781;


    /**
     * my_photos, in the final block, holds 2131820782, just below this pair. no_photos_here_yet
     * holds 2131820786, just above it.
     */
    public static final int navigation_drawer_close = 2131820784;

    public static final int navigation_drawer_open = 2131820785;

    /**
     * The password_ and path_password_ entries end at 2131820832, and places_ starts at
     * 2131820834. The value between them belongs to photo_was_deleted in the final block.
     */
    public static final int password_toggle_content_description = 2131820828;
    public static final int path_password_eye = 2131820829;
    public static final int path_password_eye_mask_strike_through = 2131820830;
    public static final int path_password_eye_mask_visible = 2131820831;
    public static final int path_password_strike_through = 2131820832;
    public static final int places_autocomplete_clear_button = 2131820834;
    public static final int places_autocomplete_label = 2131820835;
    public static final int places_autocomplete_no_results_for_query = 2131820836;
    public static final int places_autocomplete_search_hint = 2131820837;
    public static final int places_cancel = 2131820838;
    public static final int places_powered_by_google = 2131820839;

    public static final int places_search_error = 2131820840;
    public static final int places_try_again = 2131820841;




    /**
     * pt_share_msg, in the final block, continues this pt_ run with the next value, 2131820876.
     */
    public static final int pt_brand_id = 2131820873;
    public static final int pt_endpoint = 2131820874;
    public static final int pt_event_id = 2131820875;
    public static final int search_menu_title = 2131820885;

    /**
     * share_photo and share_publically, from the final block, hold the two values just below this
     * one.
     */
    public static final int share_with_the_event_s_social_hub = 2131820889;
    public static final int status_bar_notification_info_overflow = 2131820919;


    /**
     * taken_by_me and tall, from the final block, hold the two values just below
     * tap_below_to_start.
     */
    public static final int tap_below_to_start = 2131820944;
    public static final int tutorial_overlay = 2131820945;
    public static final int tutorial_review = 2131820946;

    /**
     * Entries from here down follow neither name order nor value order. Each takes a value left
     * free in the sequences above, so both parts of the class must be checked to find out whether
     * a number is already in use.
     */
    public static final int _1_1 = 2131820546;
    public static final int all = 2131820574;
    public static final int cancel = 2131820605;
    public static final int delete=2131820659;
    public static final int delete_prompt=2131820660;
    public static final int delete_title=2131820661;
    public static final int dont_allow=2131820662;
    public static final int ok_dont_prompt_again=2131820794;
    public static final int on_site=2131820795;
    public static final int photo_was_deleted=2131820833;
    public static final int pt_share_msg=2131820876;
    public static final int share_photo=2131820887;
    public static final int share_publically=2131820888;
    public static final int taken_by_me=2131820942;
    public static final int tall=2131820943;


    public static final int my_photos = 2131820782;


    public static final int no_photos_here_yet = 2131820786;


}
