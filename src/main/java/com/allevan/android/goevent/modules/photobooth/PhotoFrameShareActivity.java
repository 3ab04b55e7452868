/*
 * Shows a framed photo, whose URI string arrives in the EXTRA_PHOTO_FRAME extra, above two
 * buttons, and logs a share-screen view metric. onCreate parses the extra into photoUri, decodes
 * the picture into an ImageView and builds the whole layout in code. Both buttons use onClick. The
 * share button passes photoUri through shareableUri and sends an ACTION_SEND intent through a
 * ShareSheet dialog. The retake button only finishes the activity.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.share.ShareSheet;

import java.io.IOException;
import java.io.InputStream;

/**
 * The success screen of the photo booth: shows the framed photo that {@link PhotoFrameTakeActivity} saved
 * (extra "...EXTRA_PHOTO_FRAME", a file or content URI) and shares it, or goes back to take another one.
 */
public class PhotoFrameShareActivity extends GOFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_PHOTO_FRAME = "com.allevan.android.goevent.EXTRA_PHOTO_FRAME";

    private Uri photoUri;
    private Button btnShare;
    private Button btnRetake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String path = getIntent().getStringExtra(EXTRA_PHOTO_FRAME);
        // With no extra, or an empty one, the activity closes before any view is built, so share()
        // can never run with a null photoUri.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        photoUri = Uri.parse(path);

        final TextManager textManager = TextManager.getInstance(this);
        final ThemeDrawables theme = ThemeDrawables.getInstance(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        ImageView photo = new ImageView(this);
        photo.setAdjustViewBounds(true);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The content resolver opens both file and content URIs. An unreadable stream gives a null
        // bitmap and an empty view. An exception while opening shows an error message instead, and
        // the buttons are still built.
        try (InputStream in = getContentResolver().openInputStream(photoUri)) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            ErrorReporter.showMessage(this, textManager.getText(106106), "ERROR_DEFAULT");
        }
        // A height of 0 with weight 1 gives the photo all the vertical space the two buttons
        // leave.
        root.addView(photo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        btnShare = createButton(theme, textManager.getText(114));
        root.addView(btnShare);
        btnRetake = createButton(theme, textManager.getText(106000));
        root.addView(btnRetake);

        setContentView(root);

        GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PhotoframeMetrics.createShareScreenView());
    }

    private Button createButton(ThemeDrawables theme, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(theme.createButtonTextColorList());
        ViewUtils.setBackground(button, theme.createButtonDrawable(true));
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their listener, so they are told apart by identity.
        if (v == btnShare) {
            share();
        } else if (v == btnRetake) {
            finish();
        }
    }

    private void share() {
        Uri stream = shareableUri(photoUri);
        // Null means neither the MediaStore lookup nor the insert produced a URI, so an error is
        // shown and no intent is sent.
        if (stream == null) {
            ErrorReporter.showMessage(this, TextManager.getInstance(this).getText(112), "ERROR_DEFAULT");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        // The read grant lets the receiving app open a content URI that it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        new ShareSheet(this, intent, "photoframe", stream.getLastPathSegment()).createDialog(this).show();
    }

    /**
     * Other apps can't read a file URI from Android 7 on: the picture is shared through its MediaStore entry
     * (added when the media scanner has not seen it).
     */
    @SuppressWarnings("deprecation")
    private Uri shareableUri(Uri uri) {
        // Content URIs, and any URI before Android 7, are returned unchanged. For example, a
        // content URI returns at once, while a file URI on Android 8 goes on to the MediaStore
        // lookup.
        if (!"file".equals(uri.getScheme()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return uri;
        }
        String filePath = uri.getPath();
        // Looks for an existing image row whose DATA column equals the file path, and appends the
        // first match's id to the images collection URI. A null cursor, no row or a query
        // exception all fall through to the insert.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // fall back to adding it
        }
        try {
            // Adds the file's picture as a new MediaStore image titled with its file name. The
            // returned URI string is parsed, and a null result or any exception makes this method
            // return null.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), filePath, uri.getLastPathSegment(), null);
            return inserted != null ? Uri.parse(inserted) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
