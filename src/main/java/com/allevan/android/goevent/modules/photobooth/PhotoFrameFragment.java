/*
 * Builds a two-button screen: one button goes through the camera permission flow and opens
 * PhotoFrameTakeActivity, and the other pushes PhotosFragment set up as a read-only album. The
 * fragment is the shared click listener for both buttons. It keeps them in fields so onClick can
 * tell them apart by reference. Both buttons get the same theme styling, a left icon from
 * AutocolorDrawable and a label looked up through TextManager.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.modules.photos.PhotosFragment;

import fm.golive.copenhellf6afdf3d.R;

public class PhotoFrameFragment extends BaseFragment implements View.OnClickListener {
    /*                                                                  ####################################################################
     * -------------------------------------------------------------    LIFE CYCLE
     * ------------------------------------------------------------- */
    private Button takePictureButton;
    /**
     * Set in onCreateView alongside takePictureButton and null before it runs; onClick compares
     * the clicked view against these references.
     */
    private Button galleryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.photoframe, container, false);

        final TextManager textsManager = TextManager.getInstance(getActivity());

        takePictureButton = root.findViewById(R.id.btn_take_picture);
        // Only the left compound slot gets an icon, and the other three slots are cleared with
        // null. The drawable is given an image name plus the same two theme color names used for
        // button text.
        takePictureButton.setCompoundDrawablesWithIntrinsicBounds(
            new AutocolorDrawable(getContext(), "photoframe_take_picture", "button_text_pressed", "button_text"), null, null, null
        );
        takePictureButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(takePictureButton, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        takePictureButton.setText(textsManager.getText(106000));
        takePictureButton.setOnClickListener(this);

        galleryButton = root.findViewById(R.id.btn_see_gallery);
        galleryButton.setCompoundDrawablesWithIntrinsicBounds(
            new AutocolorDrawable(getContext(), "photoframe_see_gallery", "button_text_pressed", "button_text"), null, null, null
        );
        galleryButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(galleryButton, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        galleryButton.setText(textsManager.getText(106001));
        galleryButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the branch depends on which button instance was
        // clicked; any other view falls through and does nothing.
        if (v == takePictureButton) {
            // The activity is started only inside the callback handed to requestCameraPermission,
            // so launching depends on how PermissionManager runs the permission flow.
            PermissionManager.getInstance(getActivity()).requestCameraPermission(new PermissionManager.SimplePermissionRequest(
                PermissionManager.PermissionType.CAMERA) {
                @Override
                public void onRequestPermissions() {
                    final Intent intent = new Intent(getActivity(), PhotoFrameTakeActivity.class);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
                    startActivity(intent);
                }
            });
        } else if (v == galleryButton) {
            final String title = TextManager.getInstance(getActivity()).getText(102100);

            // The gallery opens with album id 0, an empty remote album id and uploads disabled,
            // titled with the text looked up just above.
            final Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", title);
            args.putInt("com.allevan.android.goevent.extra.ALBUM_ID", 0);
            args.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", "");
            args.putBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", false);

            startFragment(this, PhotosFragment.class, args);
        }
    }
}
