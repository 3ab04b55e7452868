/*
 * Shows a web-content screen with a themed scan button. Once camera permission is granted, the
 * button launches the barcode scanner's CaptureActivity in QR mode with request code 0. If there
 * is no camera at facing index 0, an alert is shown instead. The scan comes back through
 * onActivityResult, which opens http or https results with LinkHandler. Any other text, or a link
 * that fails to open, goes to showScanError. The layout's WebView starts hidden, with JavaScript
 * on and a LocalContentWebViewClient attached.
 */
package com.allevan.android.goevent.modules.quickresponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.CameraUtils;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.TitleHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.util.LinkHandler;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.journeyapps.barcodescanner.CaptureActivity;

import fm.golive.copenhellf6afdf3d.R;

public class QrCodeFragment extends WebContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment returns no view, and nothing below runs, so the
        // scan button is never set up in that case.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.qrcode, container, false);

        StatefulView statefulView = (StatefulView) v.findViewById(R.id.stateful_view);
        WebView webView = (WebView) v.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVisibility(View.GONE);
        // The WebView background takes the theme's application_general_background color.
        webView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("application_general_background"));
        webView.setWebViewClient(new LocalContentWebViewClient());

        TextManager texts = TextManager.getInstance(getContext());

        statefulView.setLoadingText(texts.getText(110));
        statefulView.setState(669);

        Button scanBtn = (Button) v.findViewById(R.id.btn_qrcode_scan);
        // The scan icon goes in the left slot of setCompoundDrawablesWithIntrinsicBounds as a
        // pressed-state auto-colored drawable. Text color and background come from the theme's
        // button styles.
        scanBtn.setCompoundDrawablesWithIntrinsicBounds(GoImageManager.obtain(getContext()).getPressedAutocolorDrawable("qrcode_scan"), null, null, null);
        scanBtn.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(scanBtn, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        scanBtn.setText(texts.getText(103700));

        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera check and scanner launch live in onRequestPermissions of a CAMERA
                // SimplePermissionRequest handed to PermissionManager, so they run from that
                // callback rather than directly from the click.
                PermissionManager.getInstance(QrCodeFragment.this.getActivity()).requestCameraPermission(new PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.CAMERA) {
                    @Override
                    public void onRequestPermissions() {
                        // Without a camera at facing index 0, the user gets an alert instead of
                        // the scanner.
                        if (CameraUtils.hasCameraFacing(0)) {
                            try {
                                Intent intent = new Intent(QrCodeFragment.this.getActivity(), CaptureActivity.class);
                                // SCAN_MODE QR_CODE_MODE limits the scanner to QR codes, and
                                // request code 0 must match the check in onActivityResult. If
                                // starting the activity throws ActivityNotFoundException, the
                                // exception is swallowed and the tap shows nothing.
                                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                                QrCodeFragment.this.startActivityForResult(intent, 0);
                            } catch (ActivityNotFoundException mE) {
                            }
                        } else {
                            DialogInterface.OnClickListener mOkClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };

                            TextManager texts = TextManager.getInstance(QrCodeFragment.this.getActivity());

                            // The alert cannot be cancelled by back or outside taps, and its
                            // single neutral button only dismisses it.
                            new AlertDialog.Builder(QrCodeFragment.this.getActivity())
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(texts.getText(112))
                                .setMessage(texts.getText(106105))
                                .setNeutralButton(texts.getText(100), mOkClickListener)
                                .show();
                        }
                    }
                });
            }
        });

        // The toolbar title is text 103701, set through TitleHelper for this fragment.
        String qrCodeTitle = TextManager.getInstance(getContext()).getText(103701);
        TitleHelper.setTitle(getContext(), qrCodeTitle, this);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the scanner's request code 0 with RESULT_OK is handled, so a cancelled scan is
        // silently ignored.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String result = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");

                // Only results starting with http: or https: count as links. For example, a code
                // holding the plain text hello goes to showScanError. If LinkHandler.openUrl
                // throws for a link, the same error is shown.
                if (result.startsWith("http:") || result.startsWith("https:")) {
                    try {
                        new LinkHandler().openUrl(getContext(), this, result);
                    } catch (Exception mE) {
                        showScanError();
                    }
                } else {
                    showScanError();
                }
            }
        }
    }

    /**
     * This error path is shared by non-link results and failed opens; it shows text 103702 through
     * ErrorReporter with the ERROR_DEFAULT key.
     */
    private void showScanError() {
        TextManager texts = TextManager.getInstance(getContext());
        ErrorReporter.show(getContext(), texts.getText(103702), "ERROR_DEFAULT");
    }

}
