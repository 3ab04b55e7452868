/*
 * Builds a popup whose footer holds one themed button that opens the show schedule. The
 * constructor runs setupButton once; it inflates the button, styles it from theme colours, wires
 * the click listener and adds it to the footer. After that, the show, hide and text methods act on
 * that footer. A click puts a SHOW_TIMELINE flag into a Bundle and asks DeepLinkRouter for an
 * intent to the daily or the full schedule fragment, chosen by the configured listing type.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class TimetablePopup extends GCPopup {

    private AutoColorTextView timetableButton;

    public TimetablePopup(Context context) {

        super(context);

        // Field initializers such as timetableClickListener run after super(context) returns and
        // before this line, so the listener already exists when setupButton attaches it.
        setupButton();
    }

    private View.OnClickListener timetableClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // These arguments are passed to whichever schedule fragment is opened; the boolean is
            // stored under the full key string given here.
            Bundle arguments = new Bundle();
            arguments.putBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", true);

            // The listing type is read on every click rather than cached, so a config change takes
            // effect on the next tap. DAILY_LISTING opens DailyShowFragment and any other type
            // opens FullShowFragment.
            Intent
                    intent =
                    DeepLinkRouter
                            .createFragmentIntentWithArgs(TimetablePopup.this.getContext(),
                                                          ConfigManager.getInstance(
                                                                  TimetablePopup.this.getContext()).getListingType()
                                                                  == ConfigManager.ListingType.DAILY_LISTING
                                                                  ? com.allevan.android.goevent.modules.base.schedule.show.daily.DailyShowFragment.class
                                                                  : com.allevan.android.goevent.modules.base.schedule.show.full.FullShowFragment.class,
                                                          arguments);

            TimetablePopup.this.getContext().startActivity(intent);
        }
    };

    private void setupButton() {

        // Inflating against the footer layout with attachToRoot false gives the button layout
        // params for that parent without adding it; addFooterView at the end of this method does
        // the adding.
        timetableButton =
                (AutoColorTextView)LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.whatson_popup_timetable_button, getFooterLayout(), false);
        // The text colour switches between the theme's normal and pressed button text colours.
        timetableButton.setTextColor(ThemeDrawables
                                             .getInstance(getContext())
                                             .createTwoStateColorStateList("button_text",
                                                                           "button_text_pressed"));
        // The icon sits in the left slot; the other three compound drawable slots are null.
        timetableButton.setCompoundDrawablesWithIntrinsicBounds(new ButtonDrawable(getContext(),
                                                                                   "whatsonpopup_button_timetableicon",
                                                                                   "button_text"),
                                                                null,
                                                                null,
                                                                null);
        // While pressed, the theme's pressed background colour is drawn with SRC_ATOP, so it only
        // tints pixels the view has already drawn.
        timetableButton.setPressedColorFilter(new PorterDuffColorFilter(ThemeDrawables
                                                                                .getInstance(
                                                                                        getContext())
                                                                                .getColorValue(
                                                                                        "button_background_pressed"),
                                                                        PorterDuff.Mode.SRC_ATOP));

        timetableButton.setClickable(true);
        // Both states map to "transparent", so the pressed look comes from the text colour list
        // and the colour filter, not from the background.
        ViewUtils.setBackground(timetableButton, GoImageManager.obtain(getContext())
                .getStateDrawable("transparent", "transparent"));

        timetableButton.setOnClickListener(timetableClickListener);

        // This runs after the button is assigned, so the null check inside setButtonText passes.
        setButtonText();

        addFooterView(timetableButton);
    }

    // ************************************************************************
    // CONTROL
    // ************************************************************************

    public void hideFooter() {

        // Hides the whole footer layout, not just the button; the guard makes the call do nothing
        // until setupButton has assigned the button.
        if (timetableButton != null)
            getFooterLayout().setVisibility(View.GONE);
    }

    public void setButtonText() {

        // The label is TextManager text id 50201, looked up again on every call.
        if (timetableButton != null)
            timetableButton
                    .setText(TextManager.getInstance(getContext())
                                     .getText(50201));
    }

    public void showFooter() {

        if (timetableButton != null)
            getFooterLayout().setVisibility(View.VISIBLE);
    }
}
