/*
 * Runs a camera screen that shows a live preview behind a framing overlay, then combines the
 * captured photo with that overlay and passes the saved result to the share screen. Lifecycle
 * callbacks drive the camera: onResume asks for camera permission and starts the preview, the
 * TextureView listener starts or rebinds it when the surface appears, and onPause stops and
 * releases it. The paused, previewing and capturing flags are shared by these paths and keep a
 * preview or capture from starting at the wrong moment. A capture runs from onTake through
 * PictureTakenCallback and a storage permission request to PhotoSaveTask. The task decodes, crops,
 * mirrors or rotates, draws the overlay, saves and optionally scans off the main thread, then
 * opens the share screen or restarts the preview.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.PermissionManager;

import fm.golive.copenhellf6afdf3d.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registers itself as the TextureView's surface listener in onCreate, so the preview can only be
 * bound once the texture exists.
 */
public class PhotoFrameTakeActivity extends GOFragmentActivity implements TextureView.SurfaceTextureListener {

    /**
     * Container around the preview; its measured size places the overlay within the photo, and
     * tapping it requests autofocus.
     */
    private View cameraFrame;
    private ImageView cameraOverlay;
    private TextureView cameraPreview;
    /**
     * Null whenever the camera is released; openCamera opens the one at cameraId lazily.
     */
    private Camera camera;
    private ProgressBar activityIndicator;
    private ImageView btnTake;
    private ImageView btnChangeCamera;
    private ImageView btnChangeOverlay;

    /**
     * Index passed to Camera.open and Camera.getCameraInfo; restored from saved state and cycled
     * by onSwitchCamera.
     */
    private int cameraId;
    /**
     * Set in onPause and cleared only inside the camera permission callback in onResume, so
     * startPreview and openShareScreen do nothing in between.
     */
    private boolean paused;
    /**
     * True only after camera.startPreview succeeded; cleared by stopPreview, releaseCamera and
     * onTake.
     */
    private boolean previewing;
    /**
     * Blocks a second onTake until PhotoSaveTask finishes and setCapturing(false) runs.
     */
    private boolean capturing;

    /**
     * Never empty after onCreate, because a transparent drawable is added when no overlay images
     * are found; the modulo in onSwitchOverlay relies on that.
     */
    private ArrayList<Drawable> overlays;
    private int overlayIndex;

    /**
     * A non-null shutter callback is passed to takePicture on every capture; the raw picture
     * callback below ignores its data.
     */
    private final ShutterSoundCallback shutterCallback = new ShutterSoundCallback();
    private final EmptyPictureCallback pictureCallback = new EmptyPictureCallback();
    private final CameraErrorListener errorCallback = new CameraErrorListener();

    /**
     * Shows the progress indicator and hides the take, switch-camera and switch-overlay buttons
     * while a capture runs; the overlay button also stays hidden with fewer than two overlays,
     * matching the check in onCreate.
     */
    private void setCapturing(boolean capturing) {

        this.capturing = capturing;

        activityIndicator.setVisibility(capturing ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_take).setVisibility(capturing ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_change_overlay).setVisibility(capturing || overlays.size() < 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_change_camera).setVisibility(capturing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overlays are loaded before any view work because setCapturing and onSwitchOverlay read
        // the list size.
        overlays = loadOverlays();
        if (overlays.size() <= 0) {
            // With no overlay images, a transparent square sized by photoframe_default_image is
            // used, so index 0 is always valid and the final image has nothing drawn over the
            // photo.
            GradientDrawable transparent = new GradientDrawable();
            transparent.setColor(Color.TRANSPARENT);
            transparent.setSize(
                    getResources().getDimensionPixelSize(R.dimen.photoframe_default_image),
                    getResources().getDimensionPixelSize(R.dimen.photoframe_default_image)
            );
            overlays.add(transparent);
        }

        // Restores the camera and overlay chosen before a configuration change, under the keys
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            cameraId = savedInstanceState.getInt("CURRENT_CAMERA_ID", 0);
            overlayIndex = savedInstanceState.getInt("CURRENT_OVERLAY_INDEX", 0);
        } else {
            cameraId = 0;
            overlayIndex = 0;
        }

        setContentView(R.layout.photoframe_take);

        cameraPreview = (TextureView) findViewById(R.id.camera_preview);
        cameraPreview.setSurfaceTextureListener(this);

        activityIndicator = (ProgressBar) findViewById(R.id.activity_indicator);
        btnTake = (ImageView) findViewById(R.id.btn_take);
        btnChangeCamera = (ImageView) findViewById(R.id.btn_change_camera);
        btnChangeOverlay = (ImageView) findViewById(R.id.btn_change_overlay);
        cameraFrame = findViewById(R.id.camera_frame);
        cameraOverlay = (ImageView) findViewById(R.id.camera_overlay);

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The overlay is a square of 80% of the shorter screen side, e.g. 1080x1920 gives 864x864;
        // PhotoSaveTask later crops the photo to this same on-screen size.
        int req = (int) (Math.min(screenSize.x, screenSize.y) * 0.8f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(req, req);
        params.gravity = Gravity.CENTER;
        cameraOverlay.setLayoutParams(params);

        btnTake.setImageDrawable(GoImageManager.obtain(this).getPressedAutocolorDrawable("photoframe_toolbar_camera_button"));
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTake(v);
            }
        });
        btnTake.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106000));

        btnChangeOverlay.setImageDrawable(GoImageManager.obtain(this).getPressedAutocolorDrawable("photoframe_change_overlay"));
        btnChangeOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchOverlay(v);
            }
        });
        btnChangeOverlay.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106002));

        btnChangeCamera.setImageDrawable(GoImageManager.obtain(this).getPressedAutocolorDrawable("photoframe_change_camera"));
        btnChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchCamera(v);
            }
        });
        btnChangeCamera.setContentDescription(TextManager.getInstance(getApplicationContext()).getText(106003));

        // Tapping the preview area triggers autofocus only while a preview is running; the focus
        // result is ignored.
        cameraFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewing) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });
                }
            }
        });

        if (overlays.size() < 2) {
            btnChangeOverlay.setVisibility(View.GONE);
        }

        //create the overlay shape once the view has been laid out
        final ImageView overlayShape = (ImageView) findViewById(R.id.camera_overlay_shape);
        // createOverlayBitmap needs the laid-out sizes of both the shape view and cameraOverlay,
        // so the mask is built on the first global layout and the listener removes itself so it
        // runs once.
        ViewTreeObserver vto = overlayShape.getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    overlayShape.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    overlayShape.setImageDrawable(
                            new BitmapDrawable(
                                getResources(),
                                createOverlayBitmap(overlayShape.getWidth(), overlayShape.getHeight())
                            )
                    );
                }
            });
        }

        ViewUtils.setDrawable(cameraOverlay, overlays.get(overlayIndex));

        GOAnalyticsManager.Companion.from(this).trackMetrics(MetricsEvent.PhotoframeMetrics.createCaptureScreenView());
    }

    @Override
    protected void onPause() {
        // paused is set first so callbacks arriving during teardown do not restart the preview;
        // the camera is released so other apps can open it.
        paused = true;
        stopPreview();
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview starts only from the permission grant callback; if the texture is not
        // available yet, startPreview just opens the camera and onSurfaceTextureAvailable finishes
        // the job. Any failure shows the error dialog, which finishes the activity.
        PermissionManager.getInstance(this).showCameraPermissionDialog(
                new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.CAMERA) {
                    @Override
                    public void onRequestPermissions() {
                        paused = false;
                        activityIndicator.setVisibility(View.INVISIBLE);
                        if (!previewing) {
                            try {
                                startPreview();
                            } catch (Exception e) {
                                showCameraErrorDialog();
                            }
                        }
                    }
                },
                true
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read in onCreate.
        outState.putInt("CURRENT_OVERLAY_INDEX", overlayIndex);
        outState.putInt("CURRENT_CAMERA_ID", cameraId);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Acts only when onResume has already opened the camera: a preview not yet running is
        // started, while a running one is just moved to the new texture.
        if (camera == null) return;
        if (!paused && !isFinishing()) {
            if (!previewing) {
                startPreviewOrShowError();
            } else {
                try {
                    camera.setPreviewTexture(surface);
                } catch (IOException e) {
                    showCameraErrorDialog();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself; the preview stops but
     * the camera stays open until onPause.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Sizes the preview to the camera preview's width/height ratio along the screen's fixed side.
     * Example with a 1280x720 preview (ratio 1.78): landscape on a 1080-tall screen gives
     * 1919x1080; portrait on a 1080-wide screen multiplies by the same ratio and gives 1080x1919.
     */
    private void updatePreviewLayout() {
        updateDisplayOrientation();

        final Camera.Size preview = camera.getParameters().getPreviewSize();
        final double ratio = preview.width / (double) preview.height;

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        int w, h;
        if (isLandscape()) {
            h = screenSize.y;
            w = (int) Math.floor(h * ratio);

            cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            // When the preview is narrower than the frame, the frame shrinks to it, the button
            // area takes the rest of the screen width, and the dimming mask is rebuilt at the new
            // size.
            if (w < cameraFrame.getWidth()) {
                cameraFrame.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
                findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(screenSize.x - w, LinearLayout.LayoutParams.MATCH_PARENT));
                ImageView shape = (ImageView) findViewById(R.id.camera_overlay_shape);
                shape.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                shape.setImageDrawable(new BitmapDrawable(getResources(), createOverlayBitmap(w, h)));
            }
        } else {
            w = screenSize.x;
            h = (int) Math.floor(w * ratio);

            cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            // Same adjustment vertically: the frame takes the preview height and the buttons get
            // the remaining screen height.
            if (h < cameraFrame.getHeight()) {
                cameraFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
                findViewById(R.id.buttons_group_frame_layout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenSize.y - h));
                ImageView shape = (ImageView) findViewById(R.id.camera_overlay_shape);
                shape.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                shape.setImageDrawable(new BitmapDrawable(getResources(), createOverlayBitmap(w, h)));
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the neutral button, which finishes
     * the activity.
     */
    private void showCameraErrorDialog() {
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        TextManager textManager = TextManager.getInstance(this);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(textManager.getText(112))
                .setMessage(textManager.getText(106105))
                .setNeutralButton(textManager.getText(100), dismissListener)
                .show();
    }

    /**
     * Order matters: the camera is opened before the texture check so it is ready when the surface
     * appears, a running preview is stopped before orientation and layout change, and texture and
     * error callback are set before starting. Throws PhotoBoothException when opening or starting
     * fails; callers turn that into the error dialog.
     */
    private void startPreview() throws PhotoBoothException, IOException {
        if (paused || isFinishing()) return;
        openCamera();
        if (!cameraPreview.isAvailable() || camera == null) return;
        if (previewing) stopPreview();
        updatePreviewLayout(); //also updates display orientation
        camera.setPreviewTexture(cameraPreview.getSurfaceTexture());
        camera.setErrorCallback(errorCallback);
        try {
            camera.startPreview();
        } catch (Throwable t) {
            //release the camera if the preview cannot start
            releaseCamera();
            // The camera is released before throwing so a later retry opens it from scratch.
            throw new PhotoBoothException(null);
        }
        previewing = true;
    }

    /**
     * Used after a failed save and after switching cameras; any failure ends in the error dialog.
     */
    private void restartPreview() {
        try {
            startPreview();
        } catch (Exception e) {
            showCameraErrorDialog();
        }
    }

    //launches the share activity (success state)
    private void openShareScreen(String filePath) {
        // Skipped when paused or finishing, so a save that completes after the user left does not
        // open the share screen.
        if (paused || isFinishing()) return;
        Intent intent = new Intent(this, PhotoFrameShareActivity.class);
        intent.putExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME", filePath);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        startActivity(intent);
    }

    //stops the preview if it is running
    private void stopPreview() {
        // previewing is cleared even when no camera is open, keeping the flag consistent after
        // releaseCamera.
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    private void releaseCamera() {
        // release the camera for other applications
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * View sizes are read here on the main thread because the background task must not touch
     * views; the timestamp taken now names the saved file.
     */
    private void processPhoto(byte[] imageBytes, Boolean mediaStoreEnable) {
        //composes the photo with the current overlay and saves the result in the background

        PhotoSaveTask processTask = new PhotoSaveTask(
                this,
                overlays.get(overlayIndex),
                cameraOverlay.getWidth(),
                cameraOverlay.getHeight(),
                cameraPreview.getWidth(),
                cameraPreview.getHeight(),
                cameraFrame.getWidth(),
                cameraFrame.getHeight(),
                getCameraFacing(),
                isLandscape(),
                imageBytes,
                System.currentTimeMillis(),
                mediaStoreEnable
        );

        processTask.execute();
    }

    /**
     * Logs the capture, then asks for external storage write permission; composition starts only
     * once it is granted, always with media scanning requested.
     */
    private final class PictureTakenCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(final byte[] photoBytes, Camera camera) {

            Bundle b = new Bundle();
            b.putString("event_type", "photoframe");
            GOAnalyticsManager.Companion.from(PhotoFrameTakeActivity.this).trackEvent("photo_taken", b);
            GOAnalyticsManager.Companion.from(PhotoFrameTakeActivity.this).trackMetrics(MetricsEvent.PhotoframeMetrics.createCaptureEvent(null, null));

            PermissionManager.getInstance(PhotoFrameTakeActivity.this).requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.EXTERNAL_STORE) {
                        @Override
                        public void onRequestPermissions() {
                            processPhoto(photoBytes, true);
                        }
                    });

        }
    }

    /**
     * Registered on the camera in startPreview to receive asynchronous camera errors.
     */
    private final class CameraErrorListener implements Camera.ErrorCallback {

        @Override
        public void onError(int error, Camera camera) {
            String message = "A camera error occured: " + error;
        }
    }

    /**
     * Ignored while a capture runs or no camera is open. The last callback passed to takePicture
     * receives the JPEG bytes; previewing is cleared so later code treats the preview as stopped.
     */
    public void onTake(View v) {
        if (!capturing && camera != null) {
            setCapturing(true);
            camera.takePicture(shutterCallback, pictureCallback, new PictureTakenCallback());
            previewing = false;
        }
    }

    public void onSwitchCamera(View v) {
        // Cycles through the device's cameras; with two, ids go 0, 1, 0. With a single camera (0 +
        // 1) % 1 is 0, equal to cameraId, so nothing is restarted.
        int newId = (cameraId + 1) % Camera.getNumberOfCameras();
        if (newId != cameraId) {
            stopPreview();
            releaseCamera();
            cameraId = newId;
            restartPreview();
        }
    }

    public void onSwitchOverlay(View v) {
        // Wraps around, e.g. with three overlays index 2 becomes 0.
        overlayIndex = (overlayIndex + 1) % overlays.size();
        ViewUtils.setDrawable(cameraOverlay, overlays.get(overlayIndex));
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        return false;
    }

    /**
     * Fills the bitmap with translucent black, then draws a rect in CLEAR mode to cut a
     * transparent hole of cameraOverlay's size in the middle. Example: 1080x1919 with an 864x864
     * overlay clears (108, 527) to (972, 1391). If cameraOverlay is not laid out yet its size is
     * zero and no hole appears.
     */
    private Bitmap createOverlayBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawColor(Color.parseColor("#aa000000"));
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        //clears a centered hole the size of the camera overlay
        canvas.drawRect((w - cameraOverlay.getWidth()) / 2, (h - cameraOverlay.getHeight()) / 2, (w + cameraOverlay.getWidth()) / 2, (h + cameraOverlay.getHeight()) / 2, paint);
        return bitmap;
    }

    /**
     * Throws PhotoBoothException both when Camera.open throws and when it returns null, so callers
     * only need one catch.
     */
    private void openCamera() throws PhotoBoothException {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                throw new PhotoBoothException(e);
            }
            if (camera == null) throw new PhotoBoothException(null);
        }
    }

    /**
     * Queried fresh on every call for the current cameraId, so it follows a switch made by
     * onSwitchCamera.
     */
    private Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo;
    }

    private int getCameraFacing() {
        return getCameraInfo().facing;
    }

    private int getCameraOrientation() {
        return getCameraInfo().orientation;
    }

    /**
     * Fetches cached drawables named photoframe_0, photoframe_1 and so on, stopping at the first
     * missing index; images after a gap are never loaded, and the result may be empty.
     */
    private ArrayList<Drawable> loadOverlays() {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        boolean success = true;
        int i = 0;
        while (success) {
            Drawable drawable = GoImageManager.obtain(this).getCachedDrawable(String.format(Locale.US, "photoframe_%d", i));
            success &= drawable != null;
            if (success) {
                drawables.add(drawable);
                ++i;
            }
        }
        return drawables;
    }

    private boolean isLandscape() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // A square screen counts as landscape.
        return screenSize.x >= screenSize.y;
    }

    private void startPreviewOrShowError() {
        try {
            startPreview();
        } catch (Exception e) {
            showCameraErrorDialog();
        }
    }

    /**
     * Combines the camera's mounting angle with the display rotation into the angle for
     * setDisplayOrientation. Back camera: (deg - degrees + 360) % 360, e.g. mounted at 90 with the
     * display at 90 gives 0. Front camera: e.g. mounted at 270 with the display at 0 gives (360 -
     * 270) % 360 = 90.
     */
    private void updateDisplayOrientation() {

        int deg = getCameraOrientation();
        int facing = getCameraFacing();
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int rotation;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (360 - (deg + degrees) % 360) % 360;
        } else {
            rotation = (deg - degrees + 360) % 360;
        }

        // The preview is stopped around setDisplayOrientation and started again; startPreview
        // calls this through updatePreviewLayout before its own camera.startPreview.
        camera.stopPreview();
        camera.setDisplayOrientation(rotation);
        camera.startPreview();
    }

    /**
     * Takes every input as a value captured on the main thread, so doInBackground reads no views.
     * Results are integer codes: 51968 leads to the share screen, while 51966 and 51953 log an
     * error and restart the preview.
     */
    private final class PhotoSaveTask extends AsyncTask<Void, Void, Integer> implements MediaScannerConnection.MediaScannerConnectionClient {

        private final byte[] jpegBytes;
        private final Drawable overlay;
        private final int previewWidth, previewHeight;
        private final int frameWidth, frameHeight;
        private final int overlayWidth, overlayHeight;
        private final BitmapFactory.Options decodeOptions;
        private final int cameraFacing;
        private final boolean landscape;
        private final long timestamp;
        /**
         * Written by decodeAndComposite and read by saveToStorage; the file branch recycles it
         * after compressing.
         */
        private Bitmap outputBitmap;
        private final Context appContext;
        /**
         * Set by saveToStorage and read by onMediaScannerConnected and by onPostExecute for the
         * share screen.
         */
        private String savedPath;
        private Boolean scanAfterSave;
        private MediaScannerConnection mediaScanner;

        public PhotoSaveTask(
                Context context,
                Drawable overlay,
                int overlayWidth,
                int overlayHeight,
                int previewWidth,
                int previewHeight,
                int frameWidth,
                int frameHeight,
                int cameraFacing,
                boolean landscape,
                byte[] jpegBytes,
                long timestamp,
                Boolean scanAfterSave
        ) {
            this.overlay = overlay;
            this.overlayWidth = overlayWidth;
            this.overlayHeight = overlayHeight;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.decodeOptions = new BitmapFactory.Options();
            this.jpegBytes = jpegBytes;
            // Only the application context is kept, for resources and storage calls.
            this.appContext = context.getApplicationContext();
            this.timestamp = timestamp;
            this.cameraFacing = cameraFacing;
            this.landscape = landscape;
            this.scanAfterSave = scanAfterSave;
        }

        private Integer decodeAndComposite() {
            try {
                // Half the overlay size is the center of the output bitmap, used as the pivot for
                // the portrait rotation.
                int dst_xu = overlayWidth / 2;
                int dst_yu = overlayHeight / 2;

                //read the photo bounds first
                BitmapFactory.Options o = decodeOptions;
                // The first decode fills outWidth and outHeight without allocating pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, decodeOptions);

                o.inJustDecodeBounds = false;

                //sample size from the photo width and the overlay height
                o.inSampleSize = (int) Math.floor((float) o.outWidth / (float) overlayHeight);
                // Example: a 4000-pixel-wide photo with an 864-pixel overlay gives floor(4.63) =
                // 4. After this decode, outWidth and outHeight describe the sampled bitmap used in
                // the ratios below.
                Bitmap decodedPhoto = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, o);

                Canvas canvas;

                // In portrait, width and height are swapped: the photo is scaled so its width
                // matches the preview's height, cropped, then drawn rotated by 90 degrees.
                if (!landscape) {
                    //================ PORTRAIT MODE ==================
                    //store the largest possible image with fixed width
                    int scaleWidth = previewHeight;
                    // Example: a 1000x750 decode with a 1919-tall preview gives 1919x1439; the
                    // 1080 preview width is below 1439, so no refit is needed.
                    int scaleHeight = Math.round((float) scaleWidth * o.outHeight / o.outWidth); //scaling by ratio

                    //if the height is smaller than the preview width it would not fill it
                    if (previewWidth > scaleHeight) {
                        //scale height to preview width instead
                        scaleHeight = previewWidth;
                        scaleWidth = Math.round((float) scaleHeight * o.outWidth / o.outHeight);
                    }

                    // createScaledBitmap may return the same object when sizes already match, so
                    // the source is recycled only when a new bitmap was made.
                    Bitmap scaledPhoto = Bitmap.createScaledBitmap(decodedPhoto, scaleWidth, scaleHeight, true);
                    if (scaledPhoto != decodedPhoto) {
                        decodedPhoto.recycle();
                    }

                    // Front-camera photos are mirrored horizontally by scaling x by -1 before
                    // cropping.
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        Bitmap oldScaledPhoto = scaledPhoto;
                        scaledPhoto = Bitmap.createBitmap(scaledPhoto, 0, 0, scaledPhoto.getWidth(), scaledPhoto.getHeight(), matrix, true);
                        oldScaledPhoto.recycle();
                    }

                    //crop the area under the overlay
                    int sat_xl = (scaleWidth - previewHeight) / 2;                  //preview offset
                    int sat_yl = (scaleHeight - previewWidth) / 2;
                    int sat_xu = sat_xl + (frameHeight - overlayHeight) / 2;    //overlay offset
                    int sat_yu = sat_yl + (frameWidth - overlayWidth) / 2;

                    // Continuing the example: sat_yl = (1439 - 1080) / 2 = 179; with a 1080x1919
                    // frame and an 864x864 overlay the crop starts at (0 + 527, 179 + 108) = (527,
                    // 287) and is overlayHeight wide and overlayWidth tall.
                    Bitmap croppedPhoto = Bitmap.createBitmap(scaledPhoto, sat_xu, sat_yu, overlayHeight, overlayWidth);
                    scaledPhoto.recycle();

                    //the output bitmap has the overlay's dimensions; the crop is drawn rotated by 90 degrees
                    outputBitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.RGB_565);
                    canvas = new Canvas(outputBitmap);
                    // The canvas moves to the output's center and rotates 90 degrees; the bounds
                    // span plus or minus dst_yu across and dst_xu down around that origin, so the
                    // rotated crop exactly fills the overlayWidth x overlayHeight output.
                    canvas.save();
                    canvas.translate(dst_xu, dst_yu);
                    canvas.rotate(90f);

                    BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), croppedPhoto);
                    drawable.setBounds(dst_yu * -1, dst_xu * -1, dst_yu, dst_xu);
                    drawable.setDither(true);
                    drawable.draw(canvas);
                    croppedPhoto.recycle();

                    // Restoring before overlay.draw keeps the frame unrotated.
                    canvas.restore();
                } else {
                    //================ LANDSCAPE MODE ===================
                    //store the largest possible image with fixed width
                    int scaleWidth = previewWidth;
                    // Same fit without swapping, e.g. 1000x750 with a 1919x1080 preview gives
                    // 1919x1439.
                    int scaleHeight = Math.round((float) scaleWidth * o.outHeight / o.outWidth); //scaling by ratio

                    //if the height is smaller than the preview height it would not fill it
                    if (previewHeight > scaleHeight) {
                        //scale height to preview height instead
                        scaleHeight = previewHeight;
                        scaleWidth = Math.round((float) scaleHeight * o.outWidth / o.outHeight);
                    }

                    Bitmap scaledPhoto = Bitmap.createScaledBitmap(decodedPhoto, scaleWidth, scaleHeight, true);
                    if (scaledPhoto != decodedPhoto) {
                        decodedPhoto.recycle();
                    }

                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        Bitmap oldScaledPhoto = scaledPhoto;
                        scaledPhoto = Bitmap.createBitmap(scaledPhoto, 0, 0, scaledPhoto.getWidth(), scaledPhoto.getHeight(), matrix, true);
                        oldScaledPhoto.recycle();
                    }

                    //crop the area under the overlay
                    int sat_xl = (scaleWidth - previewWidth) / 2;                  //preview offset
                    int sat_yl = (scaleHeight - previewHeight) / 2;
                    int sat_xu = sat_xl + (frameWidth - overlayWidth) / 2;    //overlay offset
                    int sat_yu = sat_yl + (frameHeight - overlayHeight) / 2;

                    // Continuing the landscape example: sat_yl = (1439 - 1080) / 2 = 179, and the
                    // crop is offset further by half the difference between frame and overlay on
                    // each axis.
                    Bitmap croppedPhoto = Bitmap.createBitmap(scaledPhoto, sat_xu, sat_yu, overlayWidth, overlayHeight);
                    scaledPhoto.recycle();

                    //the output bitmap has the overlay's dimensions
                    outputBitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.RGB_565);
                    canvas = new Canvas(outputBitmap);

                    BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), croppedPhoto);
                    drawable.setBounds(0, 0, overlayWidth, overlayHeight);
                    drawable.setDither(true);
                    drawable.draw(canvas);
                    croppedPhoto.recycle();
                }
                // The overlay is drawn last, on top of the photo, using the drawable's current
                // bounds, which this method does not set.
                overlay.draw(canvas);
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError is caught here; this code makes onPostExecute log an error
                // and restart the preview.
                return 51953;
            }
            return 51968;
        }

        /**
         * Returns the success code right after starting the connection; the scan itself finishes
         * later through onMediaScannerConnected and onScanCompleted, so the share screen may open
         * before it completes.
         */
        private Integer scanMediaFile() {
            try {
                mediaScanner = new MediaScannerConnection(this.appContext, this);
                mediaScanner.connect(); //completes on onMediaScannerConnected
            } catch (Exception e) {
                //don't handle.
            }
            return 51968;
        }

        private Integer saveToStorage() {
            // On Android 10 and above the bitmap goes to the gallery through PhotoStorage, and
            // savedPath becomes the returned Uri string; if the Uri is null savedPath stays unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Uri fileUri = PhotoStorage.INSTANCE.saveBitmapToGallery(appContext, outputBitmap);
                    if (fileUri != null) {
                        savedPath = fileUri.toString();
                    }
                } catch (Exception ex) {
                    return 51966;
                }
                return 51968;
            }

            //falls back to a temporary file when the public storage is not used
            File imagePath;
            // Older versions write a file: a named public image path when scanning is requested
            // and storage is available, otherwise a temp file.
            if (scanAfterSave && PhotoStorage.isStorageAvailable(appContext, true)) {
                imagePath = new File(savedPath = PhotoStorage.buildImageFilePath(appContext, timestamp));
            } else {
                try {
                    imagePath = PhotoStorage.createTempImageFile(appContext);
                } catch (IOException e) {
                    return 51966;
                }
            }
            // savedPath is overwritten with a file Uri string in both branches, so scanning and
            // the share screen receive the same form.
            savedPath = Uri.fromFile(imagePath).toString();
            FileOutputStream fileOut;
            try {
                fileOut = new FileOutputStream(imagePath);
                // Written as JPEG at quality 90.
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOut);
            } catch (FileNotFoundException e) {
                return 51953;
            }
            outputBitmap.recycle();
            return 51968;
        }

        //do the image composition in background
        @Override
        protected Integer doInBackground(Void... params) {
            // Stops at the first code other than 51968; scanning runs only when requested and the
            // save returned 51968, and its code then replaces the save result.
            Integer decoded = decodeAndComposite();
            if (decoded != 51968) return decoded;
            Integer out = saveToStorage();
            return scanAfterSave && out == 51968 ? scanMediaFile() : out;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Runs on the main thread; setCapturing(false) follows every code, restoring the
            // buttons, and codes not listed do nothing else.
            switch (code) {
                case 51968:
                    if (scanAfterSave) {
                        ErrorReporter.logInfo(appContext, TextManager.getInstance(appContext).getText(106107), "DEFAULT_BACKGROUND");
                    }
                    PhotoFrameTakeActivity.this.openShareScreen(savedPath);
                    break;
                case 51966:
                    ErrorReporter.logError(appContext, TextManager.getInstance(appContext).getText(106106), "ERROR_DEFAULT");
                    PhotoFrameTakeActivity.this.restartPreview();
                    break;
                case 51953:
                    ErrorReporter.logError(appContext, TextManager.getInstance(appContext).getText(112), "ERROR_DEFAULT");
                    PhotoFrameTakeActivity.this.restartPreview();
                    break;
            }
            PhotoFrameTakeActivity.this.setCapturing(false);
        }

        @Override
        public void onMediaScannerConnected() {
            // Scans the path recorded by saveToStorage; the connection is closed in
            // onScanCompleted.
            mediaScanner.scanFile(savedPath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScanner.disconnect();
        }
    }

    /**
     * Does nothing itself; it exists so takePicture always gets a shutter callback.
     */
    private final class ShutterSoundCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
        }
    }

    /**
     * Passed as the raw-data callback in onTake; the photo is handled only by
     * PictureTakenCallback.
     */
    private final class EmptyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }
}
