/*
 * Holds a fixed table of named int identifiers as public static final fields, read through the
 * class name by other code. The values are all distinct and rise strictly in the order the fields
 * are declared, with gaps between some neighbours. Two fields can therefore be compared by value,
 * but no field's number can be derived from another's. Most fields are set inline, while four are
 * blank finals given their values in the static initializer, which keeps those four from being
 * compile-time constants. Nothing here changes after class initialization.
 */
package com.telrenia.module.formmodule;

/**
 * Final and made only of static fields, so there is no state to extend or share through instances.
 */
public final class IdRes
{

    /**
     * Public and empty; an instance carries nothing, so the fields are read through the class
     * name.
     */
    public IdRes() {
    }

    /**
     * Lowest value in the table, 2131296291; every later field holds a larger number.
     */
    public static final int accessibility_action_clickable_span = 2131296291;

    /**
     * The 32 custom action fields run in the text order of their names, not numeric order: _0 is
     * 2131296292, _1 is 2131296293, and _10 follows at 2131296294.
     */
    public static final int accessibility_custom_action_0 = 2131296292;

    public static final int accessibility_custom_action_1 = 2131296293;

    public static final int accessibility_custom_action_10 = 2131296294;

    public static final int accessibility_custom_action_11 = 2131296295;

    public static final int accessibility_custom_action_12 = 2131296296;

    public static final int accessibility_custom_action_13 = 2131296297;

    public static final int accessibility_custom_action_14 = 2131296298;

    public static final int accessibility_custom_action_15 = 2131296299;

    public static final int accessibility_custom_action_16 = 2131296300;

    public static final int accessibility_custom_action_17 = 2131296301;

    public static final int accessibility_custom_action_18 = 2131296302;

    public static final int accessibility_custom_action_19 = 2131296303;

    /**
     * Because of that ordering, _2 is 2131296304, right after _19, so the value for action n
     * cannot be worked out as _0 plus n.
     */
    public static final int accessibility_custom_action_2 = 2131296304;

    public static final int accessibility_custom_action_20 = 2131296305;

    public static final int accessibility_custom_action_21 = 2131296306;

    public static final int accessibility_custom_action_22 = 2131296307;

    public static final int accessibility_custom_action_23 = 2131296308;

    public static final int accessibility_custom_action_24 = 2131296309;

    public static final int accessibility_custom_action_25 = 2131296310;

    public static final int accessibility_custom_action_26 = 2131296311;

    public static final int accessibility_custom_action_27 = 2131296312;

    public static final int accessibility_custom_action_28 = 2131296313;

    public static final int accessibility_custom_action_29 = 2131296314;

    public static final int accessibility_custom_action_3 = 2131296315;

    public static final int accessibility_custom_action_30 = 2131296316;

    public static final int accessibility_custom_action_31 = 2131296317;

    public static final int accessibility_custom_action_4 = 2131296318;

    public static final int accessibility_custom_action_5 = 2131296319;

    public static final int accessibility_custom_action_6 = 2131296320;

    public static final int accessibility_custom_action_7 = 2131296321;

    public static final int accessibility_custom_action_8 = 2131296322;

    /**
     * _9 closes the run at 2131296323. The unbroken block covers the clickable span field and _0
     * to _31, 33 values from 2131296291 to 2131296323.
     */
    public static final int accessibility_custom_action_9 = 2131296323;

    /**
     * The next value jumps to 2131296328, leaving unused numbers, so neighbouring fields need not
     * differ by one.
     */
    public static final int action_bar = 2131296328;

    public static final int action_bar_activity_content = 2131296329;

    public static final int action_bar_container = 2131296337;

    public static final int action_bar_root = 2131296353;

    public static final int action_bar_spinner = 2131296356;

    public static final int action_bar_subtitle = 2131296358;

    public static final int action_bar_title = 2131296359;

    public static final int action_container = 2131296360;

    public static final int action_context_bar = 2131296361;

    public static final int action_divider = 2131296362;

    public static final int action_image = 2131296363;

    public static final int action_menu_divider = 2131296364;

    public static final int action_menu_presenter = 2131296365;

    public static final int action_mode_bar = 2131296366;

    public static final int action_mode_bar_stub = 2131296367;

    public static final int action_mode_close_button = 2131296368;

    public static final int action_text = 2131296369;

    public static final int actionbar_textview = 2131296370;

    public static final int actions = 2131296371;

    public static final int activity_chooser_view_content = 2131296373;

    public static final int add = 2131296379;

    public static final int alertTitle = 2131296388;

    public static final int async = 2131296420;

    public static final int auto = 2131296443;

    public static final int blocking = 2131296486;

    public static final int bottom = 2131296488;

    public static final int buttonPanel = 2131296539;

    public static final int center = 2131296585;

    public static final int centerCrop = 2131296586;

    public static final int centerInside = 2131296587;

    public static final int checkbox = 2131296597;

    public static final int checked = 2131296598;

    public static final int chronometer = 2131296609;

    public static final int container = 2131296654;

    public static final int content = 2131296655;

    public static final int contentPanel = 2131296656;

    public static final int coordinator = 2131296666;

    public static final int custom = 2131296679;

    public static final int customPanel = 2131296680;

    public static final int decor_content_parent = 2131296693;

    public static final int default_activity_button = 2131296695;

    public static final int design_bottom_sheet = 2131296701;

    public static final int design_menu_item_action_area = 2131296702;

    public static final int design_menu_item_action_area_stub = 2131296703;

    public static final int design_menu_item_text = 2131296704;

    public static final int design_navigation_view = 2131296705;

    public static final int dialog_button = 2131296714;

    public static final int edit_query = 2131296764;

    public static final int edittext = 2131296766;

    public static final int end = 2131296782;

    /**
     * The five epoxy_ fields are consecutive, 2131296787 to 2131296791, and sit between end and
     * expand_activities_button.
     */
    public static final int epoxy_model_group_child_container = 2131296787;

    public static final int epoxy_recycler_view_child_initial_size_id = 2131296788;

    public static final int epoxy_saved_view_style = 2131296789;

    public static final int epoxy_touch_helper_selection_status = 2131296790;

    public static final int epoxy_visibility_tracker = 2131296791;

    public static final int expand_activities_button = 2131296801;

    public static final int expanded_menu = 2131296802;

    public static final int fill = 2131296815;

    public static final int filled = 2131296822;

    public static final int fixed = 2131296836;

    public static final int forever = 2131296849;

    /**
     * Declared without an initializer and assigned once in the static block, so it is not a
     * constant expression. Other classes read it at run time instead of having 2131296851 copied
     * in, and it cannot serve as a switch case label.
     */
    public static final int formView;

    /**
     * ghost_view, at 2131296887, is 36 above formView's 2131296851; the late-assigned values are
     * interleaved with inline ones, not grouped.
     */
    public static final int ghost_view = 2131296887;

    public static final int glide_custom_view_target_tag = 2131296891;

    public static final int gone = 2131296895;

    public static final int group_divider = 2131296900;

    public static final int home = 2131296934;

    public static final int icon = 2131296942;

    public static final int icon_group = 2131296944;

    public static final int image = 2131296949;

    public static final int info = 2131296962;

    public static final int invisible = 2131296968;

    public static final int italic = 2131296971;

    public static final int item_touch_helper_previous_elevation = 2131296990;

    public static final int labeled = 2131296995;

    /**
     * Another late-assigned field; its value 2131297007 still sits between labeled (2131296995)
     * and left (2131297010), keeping the ascending order.
     */
    public static final int layout;

    public static final int left = 2131297010;

    /**
     * line1 and line3 hold consecutive values, 2131297025 and 2131297026, even though their names
     * skip a digit; values follow field order, not the digits in a name.
     */
    public static final int line1 = 2131297025;

    public static final int line3 = 2131297026;

    public static final int listMode = 2131297032;

    public static final int list_item = 2131297033;

    public static final int masked = 2131297059;

    public static final int message = 2131297118;

    public static final int mini = 2131297121;

    public static final int mtrl_child_content_container = 2131297145;

    public static final int mtrl_internal_children_alpha_tag = 2131297146;

    public static final int multiply = 2131297159;

    public static final int navigation_header_container = 2131297169;

    public static final int none = 2131297178;

    public static final int normal = 2131297179;

    public static final int notification_background = 2131297181;

    public static final int notification_main_column = 2131297182;

    public static final int notification_main_column_container = 2131297183;

    public static final int off = 2131297198;

    public static final int on = 2131297199;

    public static final int outline = 2131297283;

    public static final int packed = 2131297289;

    public static final int parallax = 2131297295;

    public static final int parent = 2131297296;

    public static final int parentPanel = 2131297297;

    public static final int parent_matrix = 2131297305;

    public static final int percent = 2131297318;

    public static final int pin = 2131297337;

    /**
     * Late-assigned like formView; 2131297377 falls between pin and progress_circular.
     */
    public static final int progressView;

    /**
     * 2131297380 is three above progressView's 2131297377, so even fields with close names are not
     * adjacent.
     */
    public static final int progress_circular = 2131297380;

    public static final int progress_horizontal = 2131297381;

    public static final int radio = 2131297418;

    public static final int right = 2131297441;

    public static final int right_icon = 2131297444;

    public static final int right_side = 2131297446;

    public static final int save_non_transition_alpha = 2131297460;

    public static final int screen = 2131297468;

    public static final int scrollIndicatorDown = 2131297470;

    public static final int scrollIndicatorUp = 2131297471;

    public static final int scrollView = 2131297472;

    public static final int scrollable = 2131297473;

    /**
     * The search_ fields share a prefix but not a continuous range (2131297489, 2131297490, then
     * 2131297492), so a range test on the prefix would miss or wrongly include values.
     */
    public static final int search_badge = 2131297489;

    public static final int search_bar = 2131297490;

    public static final int search_button = 2131297492;

    public static final int search_close_btn = 2131297493;

    public static final int search_edit_frame = 2131297495;

    public static final int search_go_btn = 2131297496;

    public static final int search_mag_icon = 2131297497;

    public static final int search_plate = 2131297498;

    public static final int search_src_text = 2131297500;

    public static final int search_voice_btn = 2131297502;

    public static final int select_dialog_listview = 2131297507;

    public static final int selected = 2131297508;

    public static final int shortcut = 2131297524;

    public static final int snackbar_action = 2131297540;

    public static final int snackbar_text = 2131297541;

    public static final int spacer = 2131297546;

    public static final int split_action_bar = 2131297551;

    public static final int spread = 2131297553;

    public static final int spread_inside = 2131297554;

    public static final int src_atop = 2131297557;

    public static final int src_in = 2131297558;

    public static final int src_over = 2131297559;

    public static final int start = 2131297561;

    public static final int stretch = 2131297581;

    public static final int submenuarrow = 2131297589;

    /**
     * Last of the four late-assigned fields; 2131297590 is exactly one above submenuarrow and one
     * below submit_area.
     */
    public static final int submitBtn;

    public static final int submit_area = 2131297591;

    public static final int tabMode = 2131297618;

    /**
     * The four tag_accessibility_ fields are consecutive, 2131297622 to 2131297625, and the other
     * tag_ fields resume at 2131297630 after a gap.
     */
    public static final int tag_accessibility_actions = 2131297622;

    public static final int tag_accessibility_clickable_spans = 2131297623;

    public static final int tag_accessibility_heading = 2131297624;

    public static final int tag_accessibility_pane_title = 2131297625;

    public static final int tag_screen_reader_focusable = 2131297630;

    public static final int tag_transition_group = 2131297632;

    public static final int tag_unhandled_key_event_manager = 2131297633;

    public static final int tag_unhandled_key_listeners = 2131297634;

    public static final int text = 2131297648;

    public static final int text2 = 2131297649;

    public static final int textSpacerNoButtons = 2131297651;

    public static final int textSpacerNoTitle = 2131297652;

    public static final int textinput_counter = 2131297669;

    public static final int textinput_error = 2131297670;

    public static final int textinput_helper_text = 2131297671;

    public static final int time = 2131297682;

    public static final int title = 2131297692;

    public static final int titleDividerNoCustom = 2131297693;

    public static final int title_template = 2131297696;

    public static final int top = 2131297700;

    public static final int topPanel = 2131297701;

    public static final int touch_outside = 2131297710;

    /**
     * The five transition_ fields are consecutive, 2131297714 to 2131297718.
     */
    public static final int transition_current_scene = 2131297714;

    public static final int transition_layout_save = 2131297715;

    public static final int transition_position = 2131297716;

    public static final int transition_scene_layoutid_cache = 2131297717;

    public static final int transition_transform = 2131297718;

    public static final int unchecked = 2131297775;

    public static final int uniform = 2131297776;

    public static final int unlabeled = 2131297778;

    public static final int up = 2131297779;

    public static final int view_model_state_saving_id = 2131297836;

    public static final int view_offset_helper = 2131297837;

    public static final int visible = 2131297843;

    public static final int wrap = 2131297860;

    /**
     * Highest value in the table, 2131297861.
     */
    public static final int wrap_content = 2131297861;

    static {
        // Runs once when the class is initialized, before any outside read of these four fields.
        // Each blank final must get exactly one assignment here, or the class does not compile.
        formView = 2131296851;
        layout = 2131297007;
        progressView = 2131297377;
        submitBtn = 2131297590;
    }
}
