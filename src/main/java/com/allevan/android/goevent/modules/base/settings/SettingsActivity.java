/*
 * Hosts the settings screen: onCreate inflates the preference_activity layout and then builds a
 * menu bar whose single image button finishes the activity, so closing is the only action this
 * class adds.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;

import fm.golive.copenhellf6afdf3d.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Takes a View so its signature fits View.OnClickListener and it can be passed as a method
     * reference; the clicked view is ignored.
     */
    private void closeActivity(View view) {
        finish();
    }

    protected void addMenuBar() {
        final ImageView closeButton = new ImageView(this);

        // Set the menubar icon
        closeButton.setImageDrawable(new ButtonDrawable(this, "menubar_button_modalarrow",
                "menubar_global"));
        // The content description gives screen readers a label for this icon-only button, taken
        // from the TextManager text table.
        closeButton.setContentDescription(
                TextManager.getInstance(this).getText(100101));

        // Set on click listener
        closeButton.setOnClickListener(this::closeActivity);

        // Set up the MenuBar
        new MenuBar(this,
                closeButton,
                null,
                false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_activity);
        addMenuBar();
    }
}
