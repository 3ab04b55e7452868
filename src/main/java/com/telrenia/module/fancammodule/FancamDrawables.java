/*
 * Holds a fixed table of named int values as public static final fields, with no methods and no
 * instance state, so callers simply read the fields. Most fields are initialized where they are
 * declared. Thirteen are declared blank and get their values from the static block at the end, and
 * that changes how the compiler treats them. Across all fields the values rise strictly in
 * declaration order, so no two fields share a value.
 */
package com.telrenia.module.fancammodule;

/**
 * With no constructor declared, Java supplies a public no-argument one, so instances can be
 * created, but they carry nothing. All useful content is in the static fields.
 */
public final class FancamDrawables {
    /**
     * A static final int with a constant initializer is a constant variable. The compiler copies
     * its value into every class that reads it, so changing a number here has no effect on those
     * classes until they are recompiled. Such a field can serve as a switch case label, and
     * reading it does not trigger initialization of this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165222;

    public static final int abc_action_bar_item_background_material = 2131165223;

    public static final int abc_btn_borderless_material = 2131165224;

    public static final int abc_btn_check_material = 2131165225;

    public static final int abc_btn_check_material_anim = 2131165226;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165227;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165228;

    public static final int abc_btn_colored_material = 2131165229;

    public static final int abc_btn_default_mtrl_shape = 2131165230;

    public static final int abc_btn_radio_material = 2131165231;

    public static final int abc_btn_radio_material_anim = 2131165232;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165233;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165234;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165235;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165236;

    public static final int abc_cab_background_internal_bg = 2131165237;

    public static final int abc_cab_background_top_material = 2131165238;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165239;

    public static final int abc_control_background_material = 2131165240;

    public static final int abc_dialog_material_background = 2131165241;

    public static final int abc_edit_text_material = 2131165242;

    public static final int abc_ic_ab_back_material = 2131165243;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165244;

    public static final int abc_ic_clear_material = 2131165245;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165246;

    public static final int abc_ic_go_search_api_material = 2131165247;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165248;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165249;

    public static final int abc_ic_menu_overflow_material = 2131165250;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165251;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165252;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165253;

    public static final int abc_ic_search_api_material = 2131165254;

    public static final int abc_ic_voice_search_api_material = 2131165255;

    public static final int abc_item_background_holo_dark = 2131165256;

    public static final int abc_item_background_holo_light = 2131165257;

    public static final int abc_list_divider_material = 2131165258;

    public static final int abc_list_divider_mtrl_alpha = 2131165259;

    public static final int abc_list_focused_holo = 2131165260;

    public static final int abc_list_longpressed_holo = 2131165261;

    public static final int abc_list_pressed_holo_dark = 2131165262;

    public static final int abc_list_pressed_holo_light = 2131165263;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165264;

    public static final int abc_list_selector_background_transition_holo_light = 2131165265;

    public static final int abc_list_selector_disabled_holo_dark = 2131165266;

    public static final int abc_list_selector_disabled_holo_light = 2131165267;

    public static final int abc_list_selector_holo_dark = 2131165268;

    public static final int abc_list_selector_holo_light = 2131165269;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165270;

    public static final int abc_popup_background_mtrl_mult = 2131165271;

    public static final int abc_ratingbar_indicator_material = 2131165272;

    public static final int abc_ratingbar_material = 2131165273;

    public static final int abc_ratingbar_small_material = 2131165274;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165275;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165276;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165277;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165278;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165279;

    public static final int abc_seekbar_thumb_material = 2131165280;

    public static final int abc_seekbar_tick_mark_material = 2131165281;

    public static final int abc_seekbar_track_material = 2131165282;

    public static final int abc_spinner_mtrl_am_alpha = 2131165283;

    /**
     * The next value skips from 2131165284 to 2131165287, so the numbering has gaps. Code must not
     * derive one field's value from another by adding an offset.
     */
    public static final int abc_spinner_textfield_background_material = 2131165284;

    public static final int abc_switch_thumb_material = 2131165287;

    public static final int abc_switch_track_mtrl_alpha = 2131165288;

    public static final int abc_tab_indicator_material = 2131165289;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165290;

    /**
     * Another gap follows, from 2131165291 to 2131165295. Neighbouring names are not guaranteed to
     * have consecutive values.
     */
    public static final int abc_text_cursor_material = 2131165291;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165295;

    public static final int abc_textfield_default_mtrl_alpha = 2131165296;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165297;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165298;

    public static final int abc_textfield_search_material = 2131165299;

    public static final int abc_vector_test = 2131165300;

    public static final int avd_hide_password = 2131165304;

    public static final int avd_show_password = 2131165305;

    public static final int background_black_circle = 2131165306;

    public static final int background_bubble = 2131165307;

    /**
     * This is a blank final, so it is not a constant variable. Its value, 2131165308, is set in
     * the static block below and sits between its neighbours' values, 2131165307 and 2131165316.
     * Reading it is a real field access that first runs class initialization, it cannot be a
     * switch case label, and readers see a change without being recompiled.
     */
    public static final int background_grey_circle_border;

    /**
     * Also blank. The static block assigns 2131165309, one above the field before it, so the
     * ascending order still holds.
     */
    public static final int background_grey_rect;

    /**
     * Also blank and set to 2131165310. The next inline value, 2131165316, leaves a gap after it.
     */
    public static final int background_white_circle_border;

    public static final int btn_checkbox_checked_mtrl = 2131165316;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165317;

    public static final int btn_checkbox_unchecked_mtrl = 2131165318;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165319;

    public static final int btn_radio_off_mtrl = 2131165320;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165321;

    public static final int btn_radio_on_mtrl = 2131165322;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165323;

    public static final int cameraview_focus_marker_fill = 2131165329;

    public static final int cameraview_focus_marker_outline = 2131165330;

    public static final int common_full_open_on_phone = 2131165360;

    public static final int common_google_signin_btn_icon_dark = 2131165361;

    public static final int common_google_signin_btn_icon_dark_focused = 2131165362;

    public static final int common_google_signin_btn_icon_dark_normal = 2131165363;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165364;

    public static final int common_google_signin_btn_icon_disabled = 2131165365;

    public static final int common_google_signin_btn_icon_light = 2131165366;

    public static final int common_google_signin_btn_icon_light_focused = 2131165367;

    public static final int common_google_signin_btn_icon_light_normal = 2131165368;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131165369;

    public static final int common_google_signin_btn_text_dark = 2131165370;

    public static final int common_google_signin_btn_text_dark_focused = 2131165371;

    public static final int common_google_signin_btn_text_dark_normal = 2131165372;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131165373;

    public static final int common_google_signin_btn_text_disabled = 2131165374;

    public static final int common_google_signin_btn_text_light = 2131165375;

    public static final int common_google_signin_btn_text_light_focused = 2131165376;

    public static final int common_google_signin_btn_text_light_normal = 2131165377;

    public static final int common_google_signin_btn_text_light_normal_background = 2131165378;

    /**
     * The numbering jumps here from 2131165378 to 2131165675. Values only need to be distinct and
     * ascending, not dense.
     */
    public static final int design_fab_background = 2131165675;

    public static final int design_ic_visibility = 2131165676;

    public static final int design_ic_visibility_off = 2131165677;

    public static final int design_password_eye = 2131165678;

    public static final int design_snackbar_background = 2131165679;

    public static final int googleg_disabled_color_18 = 2131166107;

    public static final int googleg_standard_color_18 = 2131166108;

    public static final int hamburger = 2131166110;

    /**
     * The blank finals from here down to ic_take_photo follow the same pattern as the background
     * fields above. Each value arrives at class initialization and fills a gap between inline
     * neighbours; here 2131166112 sits between 2131166110 and 2131166117.
     */
    public static final int ic_arrow_back_24px;

    public static final int ic_camera;

    public static final int ic_camera_front_24px = 2131166117;

    public static final int ic_camera_rear_24px = 2131166118;

    /**
     * Set in the static block to 2131166120. Together with ic_delete (…121) and ic_done (…122), it
     * fills the run between 2131166118 and the inline 2131166123.
     */
    public static final int ic_close;

    public static final int ic_delete;

    public static final int ic_done;

    public static final int ic_fan_cam = 2131166123;

    /**
     * Set to 2131166124, the only value between ic_fan_cam (2131166123) and ic_flash_off_24px
     * (2131166125).
     */
    public static final int ic_flash;

    public static final int ic_flash_off_24px = 2131166125;

    public static final int ic_flash_on_24px = 2131166126;

    public static final int ic_gallery_placeholder = 2131166128;

    public static final int ic_gallery_style = 2131166129;

    public static final int ic_grid = 2131166130;

    public static final int ic_mtrl_checked_circle = 2131166133;

    public static final int ic_mtrl_chip_checked_black = 2131166134;

    public static final int ic_mtrl_chip_checked_circle = 2131166135;

    public static final int ic_mtrl_chip_close_circle = 2131166136;

    /**
     * Set to 2131166138. With ic_select_filter (…139) and ic_share_android (…140), it falls
     * between ic_mtrl_chip_close_circle (2131166136) and the later ic_wall (2131166144).
     */
    public static final int ic_retry;

    public static final int ic_select_filter;

    public static final int ic_share_android;

    /**
     * Set to 2131166143, one below ic_wall, so the blank finals in this group also keep the
     * ascending order.
     */
    public static final int ic_take_photo;

    public static final int ic_wall = 2131166144;

    public static final int ic_whatson = 2131166145;

    public static final int mtrl_dialog_background = 2131166173;

    public static final int mtrl_dropdown_arrow = 2131166174;

    public static final int mtrl_ic_arrow_drop_down = 2131166175;

    public static final int mtrl_ic_arrow_drop_up = 2131166176;

    public static final int mtrl_ic_cancel = 2131166177;

    public static final int mtrl_ic_error = 2131166178;

    public static final int mtrl_popupmenu_background = 2131166180;

    public static final int mtrl_popupmenu_background_dark = 2131166181;

    public static final int mtrl_tabs_default_indicator = 2131166182;

    public static final int navigation_empty_icon = 2131166183;

    public static final int notification_action_background = 2131166184;

    public static final int notification_bg = 2131166185;

    public static final int notification_bg_low = 2131166186;

    public static final int notification_bg_low_normal = 2131166187;

    public static final int notification_bg_low_pressed = 2131166188;

    public static final int notification_bg_normal = 2131166189;

    public static final int notification_bg_normal_pressed = 2131166190;

    public static final int notification_icon_background = 2131166191;

    public static final int notification_template_icon_bg = 2131166192;

    public static final int notification_template_icon_low_bg = 2131166193;

    public static final int notification_tile_bg = 2131166194;

    public static final int notify_panel_notification_icon_bg = 2131166195;

    public static final int openhamburger = 2131166196;

    public static final int places_autocomplete_toolbar_shadow = 2131166224;

    public static final int places_powered_by_google_dark = 2131166225;

    public static final int places_powered_by_google_light = 2131166226;

    public static final int quantum_ic_arrow_back_grey600_24 = 2131166230;

    public static final int quantum_ic_clear_grey600_24 = 2131166231;

    public static final int quantum_ic_cloud_off_vd_theme_24 = 2131166232;

    public static final int quantum_ic_search_grey600_24 = 2131166233;

    /**
     * A large gap follows, from 2131166296 to 2131166511 for the tooltip fields.
     */
    public static final int test_custom_background = 2131166296;

    public static final int tooltip_frame_dark = 2131166511;

    public static final int tooltip_frame_light = 2131166512;

    static {
        // Java requires each blank static final to be assigned exactly once in a static
        // initializer. Leaving one out, or assigning one twice, fails compilation. Nothing in this
        // block reads a field, so the order of the assignments does not change any result.
        background_grey_circle_border = 2131165308;
        background_grey_rect = 2131165309;
        background_white_circle_border = 2131165310;
        ic_arrow_back_24px = 2131166112;
        ic_camera = 2131166116;
        ic_close = 2131166120;
        ic_delete = 2131166121;
        ic_done = 2131166122;
        ic_flash = 2131166124;
        // The last four assignments complete the ic_ group declared with no initializer. Any new
        // blank field needs its own line here, or the class will not compile.
        ic_retry = 2131166138;
        ic_select_filter = 2131166139;
        ic_share_android = 2131166140;
        ic_take_photo = 2131166143;
    }
}
