/*
 * Holds a fixed table of named int identifiers as public static final fields. The values are
 * distinct and rise with field order. Four fields are blank finals assigned in the static
 * initializer, so they are not compile-time constants and are read at run time.
 */
package com.telrenia.module.formmodule;

public final class StringRes
{

    /**
     * Empty public constructor; the class keeps no instance state.
     */
    public StringRes() {
    }

    /**
     * The 27 abc_ fields form an unbroken run from 2131820547 to 2131820573, each one above the
     * last, in field order.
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
     * app_name, at 2131820578, comes after a gap of four unused numbers following
     * abc_toolbar_collapse_description.
     */
    public static final int app_name = 2131820578;

    public static final int appbar_scrolling_view_behavior = 2131820579;

    public static final int bottom_sheet_behavior = 2131820580;

    public static final int character_counter_content_description = 2131820607;

    public static final int character_counter_pattern = 2131820609;

    /**
     * Blank final assigned 2131820656 in the static block, so it is not copied into other classes
     * at compile time and cannot be a switch case label.
     */
    public static final int default_hint;

    /**
     * Also late-assigned; its value 2131820657 is one above default_hint.
     */
    public static final int default_prompt;

    public static final int fab_transformation_scrim_behavior = 2131820670;

    public static final int fab_transformation_sheet_behavior = 2131820671;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820683;

    public static final int mtrl_chip_close_icon_content_description = 2131820748;

    public static final int na = 2131820783;

    public static final int navigation_drawer_close = 2131820784;

    public static final int navigation_drawer_open = 2131820785;

    public static final int password_toggle_content_description = 2131820828;

    public static final int path_password_eye = 2131820829;

    public static final int path_password_eye_mask_strike_through = 2131820830;

    public static final int path_password_eye_mask_visible = 2131820831;

    public static final int path_password_strike_through = 2131820832;

    /**
     * pt_brand_id, pt_endpoint and pt_event_id take consecutive values 2131820873 to 2131820875.
     */
    public static final int pt_brand_id = 2131820873;

    public static final int pt_endpoint = 2131820874;

    public static final int pt_event_id = 2131820875;

    /**
     * Late-assigned to 2131820877, two above pt_event_id, keeping the ascending order.
     */
    public static final int required;

    public static final int search_menu_title = 2131820885;

    public static final int status_bar_notification_info_overflow = 2131820919;

    /**
     * Late-assigned to 2131820938, which lies between status_bar_notification_info_overflow and
     * survey_already_taken.
     */
    public static final int submit;

    public static final int survey_already_taken = 2131820940;

    public static final int survey_already_taken_msg = 2131820941;

    /**
     * type_answer, at 2131820947, is the largest value.
     */
    public static final int type_answer = 2131820947;

    static {
        // Runs once at class initialization, before any outside read of these four fields; each
        // must receive exactly one assignment here.
        default_hint = 2131820656;
        default_prompt = 2131820657;
        required = 2131820877;
        submit = 2131820938;
    }
}
