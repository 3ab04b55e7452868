/*
 * Shows a picked photo next to title and author fields and, once both pass validation, hands the
 * upload to PhotoSendService and closes. Before that, onCreate may launch a terms-of-use screen
 * for result. onActivityResult then records acceptance in encrypted preferences, or finishes the
 * activity if the terms were declined. Large photos are downscaled and re-saved in place as JPEG
 * before display, so the upload later reads the smaller file. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, shows the feedback text the upload service broadcasts when it
 * ends.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.EditTextStyler;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import fm.golive.copenhellf6afdf3d.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

public class PhotoSendActivity extends GOFragmentActivity {

    /**
     * Created and registered in onCreate, unregistered in onDestroy, so it only reports uploads
     * that finish while this activity exists.
     */
    private BroadcastReceiver sentReceiver;

    /*                                              ####################################################################
     * ----------------------------------       LIFE CYCLE
     * ---------------------------------- */

    private static float maxDimension = 1000;

    private EditText titleInput;

    private EditText authorInput;

    /**
     * Path read from the intent; onCreate may overwrite this file with a downscaled JPEG, and the
     * same path is later uploaded.
     */
    private String photoPath;

    /**
     * Album id from the intent, forwarded unchanged to the upload service.
     */
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** REgister a receiver for the update */
        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Show feedback
                ErrorReporter.showMessage(
                    PhotoSendActivity.this,
                    intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT"),
                    "DEFAULT_BACKGROUND"
                );
            }
        };

        // Listens for the action PhotoSendService broadcasts after each upload attempt, whether it
        // succeeded or failed.
        registerReceiver(sentReceiver, new IntentFilter("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND"));

        // Check Terms of Use
        final EncryptedSharedPreferences preferences = new EncryptedSharedPreferences("goevent", this);
        // The terms screen is shown until accepted once, since the flag is only written on
        // RESULT_OK in onActivityResult. The rest of onCreate still runs, so the form is built
        // behind the terms screen.
        if (!preferences.getBoolean(PreferenceKeys.termsOfUseKey(), false)) {
            final Bundle arguments = new Bundle();

            final TextManager textManager = TextManager.getInstance(this);
            final String content = textManager.getText(105100);
            arguments.putString("com.allevan.android.goevent.extra.CONTENT", content);
            arguments.putString("com.allevan.android.goevent.extra.ALBUMS_ID", getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID"));
            final Intent intent = DeepLinkRouter.createFragmentIntentWithArgs(this, TermsOfUseFragment.class, arguments);

            // This request code must match the one checked in onActivityResult.
            startActivityForResult(intent, 64254);
        }

        final ThemeDrawables themeDrawables = ThemeDrawables.getInstance(this);
        final TextManager textManager = TextManager.getInstance(this);

        setTitle(textManager.getText(102407));
        setContentView(R.layout.photo_send);

        photoPath = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");

        final BitmapFactory.Options operations = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels, to decide whether
        // to downscale.
        operations.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, operations);

        final float originalWidth = operations.outWidth;
        final float originalHeight = operations.outHeight;

        Bitmap myPhoto;
        // Downscaling applies when the shorter side exceeds maxDimension. For 3000x4000,
        // round(3000/1000) = 3 is requested as sample size. For 1400x1800, round(1.4) = 1, so the
        // photo decodes at full size but is still re-encoded.
        if (Math.min(originalWidth, originalHeight) > maxDimension) {
            final int inSampleSize = Math.round(Math.min(originalWidth, originalHeight) / maxDimension);
            final BitmapFactory.Options resizeOperations = new BitmapFactory.Options();
            resizeOperations.inSampleSize = inSampleSize;
            myPhoto = BitmapFactory.decodeFile(photoPath, resizeOperations);
            try {
                // Overwrites the original file with the decoded bitmap as JPEG at quality 90, so
                // the upload sends this version. A FileNotFoundException here is swallowed.
                myPhoto.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photoPath));
            } catch (FileNotFoundException e) {

            }
        } else {
            // Reuses the same options object for a full-size decode once bounds-only mode is
            // turned off.
            operations.inJustDecodeBounds = false;
            myPhoto = BitmapFactory.decodeFile(photoPath, operations);
        }

        ((ImageView) findViewById(R.id.photo_send_image)).setImageBitmap(myPhoto);

        albumId = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID");

        titleInput = findViewById(R.id.photo_send_title);
        EditTextStyler.styleEditText(titleInput);
        titleInput.setHint(textManager.getText(103));

        final TextView authorLabel = findViewById(R.id.photo_send_author_label);
        authorLabel.setTextColor(themeDrawables.getColorValue("list_cell_title"));
        authorLabel.setText(textManager.getText(102409));

        authorInput = findViewById(R.id.photo_send_author_value);
        EditTextStyler.styleEditText(authorInput);
        authorInput.setHint(textManager.getText(102408));

        final Date datetime = new Date();
        final TextView dateTimeLabel = findViewById(R.id.photo_send_datetime_label);
        dateTimeLabel.setText(textManager.getText(102410));
        dateTimeLabel.setTextColor(themeDrawables.getColorValue("list_cell_title"));
        final TextView dateTimeValue = findViewById(R.id.photo_send_datetime_value);
        dateTimeValue.setTextColor(themeDrawables.getColorValue("list_cell_text"));
        // The time shown is when the form was opened, not when the photo was taken or sent.
        dateTimeValue.setText(DateUtils2.formatDate(this, DateUtils2.DateFormatStyle.EEdMMMMHHmm, datetime));

        final String albumTitle = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");
        final TextView albumLabel = findViewById(R.id.photo_send_album_label);
        albumLabel.setTextColor(themeDrawables.getColorValue("list_cell_title"));
        albumLabel.setText(textManager.getText(102411));
        final TextView albumValue = findViewById(R.id.photo_send_album_value);
        albumValue.setTextColor(themeDrawables.getColorValue("list_cell_text"));
        albumValue.setText(albumTitle);

        findViewById(R.id.separator).setBackgroundColor(themeDrawables.getColorValue("list_cell_separator"));
        findViewById(R.id.toolbar).setBackgroundColor(themeDrawables.getColorValue("toolbar_background"));

        final Button validate = findViewById(R.id.photo_send_validate);
        validate.setTextColor(themeDrawables.createButtonTextColorList());
        ViewUtils.setBackground(validate, themeDrawables.createButtonDrawable(true));
        validate.setText(textManager.getText(100));
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title or author is rejected before the length check.
                if (TextUtils.getTrimmedLength(titleInput.getText()) == 0
                    || TextUtils.getTrimmedLength(authorInput.getText()) == 0) {
                    ErrorReporter.showMessage(
                        PhotoSendActivity.this,
                        TextManager.getInstance(PhotoSendActivity.this).getText(102412),
                        "ERROR_DEFAULT"
                    );
                } else if (titleInput.getText().length() > 200 || authorInput.getText().length() > 50) {
                    // Lengths are checked on the untrimmed text: a title may be at most 200
                    // characters and an author at most 50. Both numbers are filled into the
                    // localized error template.
                    final String errorText = String.format(
                        Locale.US,
                        TextManager.getInstance(PhotoSendActivity.this).getText(102413),
                        200,
                        50
                    );
                    ErrorReporter.showMessage(
                        PhotoSendActivity.this,
                        errorText,
                        "ERROR_DEFAULT"
                    );
                } else {
                    // Everything the upload needs travels as extras; the service reads the photo
                    // from photoPath itself.
                    final Intent intent = new Intent(PhotoSendActivity.this, PhotoSendService.class);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE", titleInput.getText().toString());
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT", authorInput.getText().toString());
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumId);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photoPath);
                    startService(intent);
                    // finish() only schedules closing, so the rest of this handler still runs and
                    // can show the optional message.
                    finish();
                    final Intent activityIntent = getIntent();

                    // Callers opt in to a confirmation message with this extra; it defaults to
                    // false.
                    if (activityIntent.getBooleanExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false)) {
                        ErrorReporter.showMessage(
                            PhotoSendActivity.this,
                            TextManager.getInstance(PhotoSendActivity.this).getText(121),
                            "DEFAULT_BACKGROUND"
                        );
                    }
                }
            }
        });

        final Button cancel = findViewById(R.id.photo_send_cancel);
        cancel.setTextColor(themeDrawables.createButtonTextColorList());
        ViewUtils.setBackground(cancel, themeDrawables.createButtonDrawable(true));
        cancel.setText(textManager.getText(101));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(sentReceiver);
    }

    /*                                              ####################################################################
     * ----------------------------------       DATA
     * ---------------------------------- */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the terms-of-use request is handled; any other request code is ignored.
        if (requestCode == 64254) {

            if (resultCode == RESULT_OK) {
                // Mark the ToS as read undefinitely
                final EncryptedSharedPreferences preferences =
                    new EncryptedSharedPreferences("goevent", this);

                preferences.edit()
                           .putBoolean(PreferenceKeys.termsOfUseKey(), true)
                           .apply();
            } else {
                // Declining or backing out of the terms closes the photo form without sending
                // anything.
                this.finish();
            }
        }
    }
}
