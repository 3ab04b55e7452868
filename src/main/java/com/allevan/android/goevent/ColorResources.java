/*
 * Holds one int constant per theme colour, each taken from the identically named entry of the
 * imported R.color class. The class has no methods and no instance state. Its only job is to
 * expose these resource ids as public static final fields under stable names.
 */
package com.allevan.android.goevent;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The named theme colours: ThemeDrawables reads every field (name = colour property, value = colour resource).
 */
public final class ColorResources {
    /**
     * Every field follows the same rule, checked line by line: its name is spelled exactly like
     * the R.color entry it holds, mixed case included, as in audioPlayer_artistAndTrack_text. Code
     * that finds a colour by field name therefore lands on the resource of that same name.
     * Renaming a field without renaming the resource breaks that match. A new theme colour needs
     * both a resource and a field with the identical spelling.
     */
    public static final int application_general_background = R.color.application_general_background;
    public static final int audioPlayer_artistAndTrack_text = R.color.audioPlayer_artistAndTrack_text;
    /**
     * The base, _disabled and _selected forms are separate fields backed by separate resources.
     * Each state therefore carries its own colour value rather than one derived from the base. The
     * same split by state recurs for the button_, list_cell_, scheduledatecontainer_ and toolbar_
     * names.
     */
    public static final int audioPlayer_artistAndTrack_text_disabled = R.color.audioPlayer_artistAndTrack_text_disabled;
    public static final int audioPlayer_artistAndTrack_text_selected = R.color.audioPlayer_artistAndTrack_text_selected;
    public static final int audioPlayer_bottom_background = R.color.audioPlayer_bottom_background;
    public static final int audioPlayer_tracksZone_cellItem_pressedBackgroundColor = R.color.audioPlayer_tracksZone_cellItem_pressedBackgroundColor;
    public static final int audioPlayer_tracksZone_cellItem_selectedBackgroundColor = R.color.audioPlayer_tracksZone_cellItem_selectedBackgroundColor;
    /**
     * Normal, pressed and selected each have their own entry here too, so restyling one of the
     * three leaves the other two unchanged.
     */
    public static final int audioPlayerFull_streamingService_buttonBackground_normal = R.color.audioPlayerFull_streamingService_buttonBackground_normal;
    public static final int audioPlayerFull_streamingService_buttonBackground_pressed = R.color.audioPlayerFull_streamingService_buttonBackground_pressed;
    public static final int audioPlayerFull_streamingService_buttonBackground_selected = R.color.audioPlayerFull_streamingService_buttonBackground_selected;
    public static final int audioPlayerFull_trackInfo_text = R.color.audioPlayerFull_trackInfo_text;
    /**
     * Elapsed and total time are two independent colours, so the two parts of the counter can
     * differ or match purely through resources.
     */
    public static final int audioPlayerWidgetFull_radialCounter_elapsedTime = R.color.audioPlayerWidgetFull_radialCounter_elapsedTime;
    public static final int audioPlayerWidgetFull_radialCounter_totalTime = R.color.audioPlayerWidgetFull_radialCounter_totalTime;
    public static final int audioquiz_big_score_text = R.color.audioquiz_big_score_text;
    public static final int audioquiz_progress_bar = R.color.audioquiz_progress_bar;
    public static final int autocolor_pressed = R.color.autocolor_pressed;
    public static final int barcontainer_background = R.color.barcontainer_background;
    public static final int barcontainer_background_pressed = R.color.barcontainer_background_pressed;
    /**
     * Names such as barcontainer_selector and scheduledatecontainer_selector are read from R.color
     * like every other entry. They therefore carry the same int type as plain colours. Nothing in
     * the field type tells whether the resource behind it is a single colour or something else.
     */
    public static final int barcontainer_selector = R.color.barcontainer_selector;
    public static final int barcontainer_text = R.color.barcontainer_text;
    /**
     * The suffixed forms of black and white are ordinary entries with no link to their base field
     * in this class. Changing the resource behind black leaves black_33 and black_75 as they were.
     */
    public static final int black = R.color.black;
    public static final int black_33 = R.color.black_33;
    public static final int black_75 = R.color.black_75;
    public static final int button_background = R.color.button_background;
    public static final int button_background_disabled = R.color.button_background_disabled;
    public static final int button_background_pressed = R.color.button_background_pressed;
    public static final int button_background_selected = R.color.button_background_selected;
    public static final int button_text = R.color.button_text;
    public static final int button_text_disabled = R.color.button_text_disabled;
    public static final int button_text_pressed = R.color.button_text_pressed;
    public static final int deezer_logo_black = R.color.deezer_logo_black;
    public static final int deezer_logo_white = R.color.deezer_logo_white;
    public static final int discover_sectionHeader_background = R.color.discover_sectionHeader_background;
    public static final int discover_sectionHeader_text = R.color.discover_sectionHeader_text;
    public static final int filterbar_button_selected = R.color.filterbar_button_selected;
    public static final int filterbar_text_selected = R.color.filterbar_text_selected;
    public static final int holo_theme = R.color.holo_theme;
    public static final int leftmenu_item_autocolor_pressed = R.color.leftmenu_item_autocolor_pressed;
    public static final int list_cell_pressed = R.color.list_cell_pressed;
    public static final int list_cell_separator = R.color.list_cell_separator;
    public static final int list_cell_text = R.color.list_cell_text;
    public static final int list_cell_text_pressed = R.color.list_cell_text_pressed;
    public static final int list_cell_title = R.color.list_cell_title;
    public static final int list_cell_title_pressed = R.color.list_cell_title_pressed;
    public static final int master_dark_grey_2 = R.color.master_dark_grey_2;
    public static final int menubar_global = R.color.menubar_global;
    public static final int monthcontainer_background = R.color.monthcontainer_background;
    public static final int news_important = R.color.news_important;
    public static final int onboarding_alt_color = R.color.onboarding_alt_color;
    public static final int onboarding_background = R.color.onboarding_background;
    public static final int onboarding_main_color = R.color.onboarding_main_color;
    /**
     * The three ordering_order_ entries are distinct fields and distinct resources, so one status
     * colour can be changed without touching the others.
     */
    public static final int ordering_order_error = R.color.ordering_order_error;
    public static final int ordering_order_failed = R.color.ordering_order_failed;
    public static final int ordering_order_placed = R.color.ordering_order_placed;
    public static final int overlay_text = R.color.overlay_text;
    public static final int popup_overlay_behind = R.color.popup_overlay_behind;
    public static final int rightMenu_favoritesZone_text = R.color.rightMenu_favoritesZone_text;
    public static final int rightMenu_userInfoZone_text = R.color.rightMenu_userInfoZone_text;
    public static final int scheduledatecontainer_background = R.color.scheduledatecontainer_background;
    public static final int scheduledatecontainer_pressed_background = R.color.scheduledatecontainer_pressed_background;
    public static final int scheduledatecontainer_selector = R.color.scheduledatecontainer_selector;
    public static final int scheduledatecontainer_text = R.color.scheduledatecontainer_text;
    public static final int scheduledatecontainer_text_disabled = R.color.scheduledatecontainer_text_disabled;
    public static final int searchcontainer_background = R.color.searchcontainer_background;
    public static final int searchcontainer_background_pressed = R.color.searchcontainer_background_pressed;
    public static final int searchcontainer_text = R.color.searchcontainer_text;
    public static final int spotify_green = R.color.spotify_green;
    public static final int spotify_green_pressed = R.color.spotify_green_pressed;
    public static final int text = R.color.text;
    public static final int text_hint = R.color.text_hint;
    public static final int text_link = R.color.text_link;
    public static final int text_pressed = R.color.text_pressed;
    public static final int timeline_cell_background = R.color.timeline_cell_background;
    public static final int timeline_cell_background_favorited = R.color.timeline_cell_background_favorited;
    public static final int timeline_cell_text_favorited = R.color.timeline_cell_text_favorited;
    public static final int timeline_cell_title_favorited = R.color.timeline_cell_title_favorited;
    public static final int timeline_content_text = R.color.timeline_content_text;
    public static final int timeline_content_title = R.color.timeline_content_title;
    public static final int timeline_hour_header_background = R.color.timeline_hour_header_background;
    public static final int timeline_hour_header_text = R.color.timeline_hour_header_text;
    public static final int timeline_hour_line_indicator = R.color.timeline_hour_line_indicator;
    public static final int timeline_venue_header_background = R.color.timeline_venue_header_background;
    public static final int timeline_venue_header_text = R.color.timeline_venue_header_text;
    public static final int timeline_whatson = R.color.timeline_whatson;
    public static final int toolbar_background = R.color.toolbar_background;
    public static final int toolbar_icon = R.color.toolbar_icon;
    public static final int toolbar_icon_pressed = R.color.toolbar_icon_pressed;
    /**
     * Transparent is listed like any other colour, so code that reads these fields by name sees it
     * as one more property.
     */
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
    public static final int white_33 = R.color.white_33;
    public static final int white_77 = R.color.white_77;

    /**
     * The class is final and this constructor is private, so no instance or subclass can exist.
     * All access goes through the static fields. The body is empty because there is no instance
     * state to set up.
     */
    private ColorResources() {
    }
}
