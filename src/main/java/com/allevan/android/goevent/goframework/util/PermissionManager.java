/*
 * Wraps Android runtime permission requests for one weakly held FragmentActivity behind a shared
 * instance. Each request is a PermissionRequest callback object whose request code is its
 * PermissionType ordinal. A request is queued when asked for. It is then answered at once if
 * already granted, sent to moreExplanationsNeeded when a rationale applies, or passed to the
 * system dialog. The activity must forward its onRequestPermissionsResult here. That method
 * matches pending requests by code, fires the grant or refusal callback, and removes them.
 */
package com.allevan.android.goevent.goframework.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.security.SecurePreferences;
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.LocationOnboardingFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * Held weakly so the shared instance does not keep a destroyed activity alive; methods check
     * get() for null before using it.
     */
    private WeakReference<androidx.fragment.app.FragmentActivity> activityRef;
    /**
     * Created lazily; onRequestPermissionsResult only reaches requests still in this list, so a
     * request removed early receives no system result.
     */
    private List<PermissionRequest> pendingRequests;

    /**
     * getInstance replaces this, dropping all pending requests, when called with a different
     * activity or after the old one has been collected.
     */
    private static PermissionManager instance;

    private PermissionManager(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Stamps the permission and code onto the request before queuing. contains relies on
     * PermissionRequest equality, which is identity unless a subclass overrides equals, so asking
     * again with the same object does not add a duplicate.
     */
    private void addRequest(String permission, int permissionCode, PermissionRequest request) {
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>();
        }

        request.permission = permission;
        request.permissionCode = permissionCode;

        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request);
        }
    }

    public static PermissionManager getInstance(FragmentActivity activity) {
        if (instance == null || instance.activityRef.get() != activity) {
            instance = new PermissionManager(activity);
        }
        return instance;
    }

    public void requestCameraPermission(SimplePermissionRequest listener) {
        showCameraPermissionDialog(listener, false);
    }

    /**
     * Builds an alert without showing it; the alert appears only when a rationale is needed or the
     * permission is refused, and with exiting true its button finishes the activity. On grant both
     * camera flags are stored true and the listener is told. On refusal the flags record
     * set-but-false and the listener is not called.
     */
    public void showCameraPermissionDialog(SimplePermissionRequest listener, Boolean exiting) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(TextManager.getInstance(activity).getText(112))
                    .setMessage(TextManager.getInstance(activity).getText(147))
                    .setPositiveButton(TextManager.getInstance(activity).getText(100), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (exiting) {
                                activity.finish();
                            }
                        }
                    });

            // Uses the CAMERA type's code, so the system result is matched back to this anonymous
            // request.
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    new PermissionRequest(PermissionType.CAMERA) {

                        @Override
                        public void onRequestPermissionsGranted(int requestCode, String permissions[], int[] grantResults) {
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.photoPermissionIsSetKey(), true).apply();
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.photoPermissionKey(), true).apply();
                            listener.onRequestPermissionsGranted(requestCode, permissions, grantResults);
                        }

                        @Override
                        public void moreExplanationsNeeded(String permission, int requestCode) {
                            builder.show();
                        }

                        @Override
                        public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.photoPermissionIsSetKey(), true).apply();
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.photoPermissionKey(), false).apply();
                            builder.show();
                        }
                    });
        }
    }

    /**
     * A single permission with default behaviour: the rationale is honoured and the request is
     * removed once answered.
     */
    public void requestPermission(String permission, PermissionRequest request) {
        requestPermissionsInternal(new String[]{permission}, 0, request, false, false);
    }

    /**
     * overrideAskAgain is passed as the skip-rationale flag, so true goes straight to the system
     * dialog even when a rationale would apply.
     */
    public void requestPermissionSkippingRationale(
            String permission,
            PermissionRequest request,
            Boolean displayNewDialog,
            Boolean overrideAskAgain
    ) {
        requestPermissionsInternal(new String[]{permission}, 0, request, false, overrideAskAgain);
    }

    public void requestPermissions(String[] permissions, PermissionRequest request) {
        requestPermissionsInternal(permissions, 0, request, false, false);
    }

    /**
     * keepRequestPending leaves an already granted request queued, so it also receives the next
     * system result with its code; skipRationaleDialog bypasses moreExplanationsNeeded.
     */
    public void requestPermissionsWithOptions(String[] permissions,
                                              PermissionRequest request,
                                              Boolean keepRequestPending,
                                              Boolean skipRationaleDialog) {
        requestPermissionsInternal(
                permissions, 0, request, keepRequestPending, skipRationaleDialog
        );
    }

    /**
     * Queues a request without prompting, so it receives the result of a prompt started elsewhere
     * with the same code.
     */
    public void registerRequest(String permission, PermissionRequest request) {
        addRequest(permission, request.permissionCode, request);
    }

    public static Boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(
                context,
                permission
        ) == PackageManager.PERMISSION_GRANTED;
    }

    public Boolean isPermissionGranted(String permission) {
        FragmentActivity activity = activityRef.get();
        return activity != null && hasPermission(activity, permission);
    }

    /**
     * Only permissions[0] decides the path: it is the one queued, checked and reported as granted,
     * though the whole array goes to the system dialog. For example, {CAMERA, RECORD_AUDIO} with
     * camera already held reports granted without asking for audio. An empty array does nothing.
     */
    private void requestPermissionsInternal(String[] permissions, 
                                            int requestCode, 
                                            PermissionRequest request, 
                                            Boolean keepRequestPending,
                                            Boolean skipRationaleDialog) {
        if (permissions.length > 0) {
            String permission = permissions[0];

            // Queued before the activity check, so if the activity is gone the request stays
            // pending and no prompt is shown.
            addRequest(permission, request.permissionCode, request);
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // In the rationale case no system dialog is shown and the request stays
                    // queued; the callback decides what happens next.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !skipRationaleDialog) {
                        request.moreExplanationsNeeded(permission, request.permissionCode);
                    } else {
                        request.popupIsDisplayed = true;
                        ActivityCompat.requestPermissions(activity, permissions, request.permissionCode);
                    }
                } else {
                    // Already granted: the callback runs synchronously with a one-entry synthetic
                    // result before this method returns.
                    request.onRequestPermissionsGranted(
                            request.permissionCode,
                            new String[]{permission},
                            new int[]{PackageManager.PERMISSION_GRANTED}
                    );
                    if (!keepRequestPending) {
                        removeRequest(request);
                    }
                }
            }
        }
    }

    public void removeRequest(PermissionRequest request) {
        if (pendingRequests != null) {
            pendingRequests.remove(request);
        }
    }

    /**
     * Iterates over a copy because handleRequestResult and callbacks remove entries. Every pending
     * request with a matching code is answered, so two queued requests of the same type both get
     * the result.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (pendingRequests != null) {
            List<PermissionRequest> pendingRequests = new ArrayList<>(this.pendingRequests); // Copy to allow removals of PermissionRequests while checking permissions

            for (PermissionRequest request : pendingRequests) {
                if (request.permissionCode == requestCode) {
                    handleRequestResult(request, requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Decides on grantResults[0] only; the empty array from a cancelled dialog counts as refused.
     * The request is removed after its callback even if keepRequestPending was set when it was
     * asked.
     */
    private void handleRequestResult(PermissionRequest request, int requestCode, String permissions[], int[] grantResults) {
        if (request != null) {
            request.popupIsDisplayed = false;
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission granted
                request.onRequestPermissionsGranted(requestCode, permissions, grantResults);
            } else {// Permission denied
                request.onRequestPermissionsRefused(requestCode, permissions, grantResults);
            }
            removeRequest(request);
        }
    }

    /**
     * When the stored location never-ask-again flag is true, refusal is reported without a prompt,
     * whatever permission is passed. Otherwise LocationOnboardingFragment is shown with the
     * request if hasExplainedWhyNeeded is true; if it is false, nothing happens. When the
     * permission is already held, grant is reported.
     */
    public void handleDeniedPermission(String permission, boolean hasExplainedWhyNeeded, PermissionRequest request) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            boolean neverAskAgain = new SecurePreferences("goevent", activity).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false);
            if (neverAskAgain) {
                request.onRequestPermissionsRefused(request.permissionCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
            } else if (hasExplainedWhyNeeded){
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                new LocationOnboardingFragment(request).show(transaction, LocationOnboardingFragment.Companion.getTAG());
            }
        } else {
            request.onRequestPermissionsGranted(request.permissionCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public Boolean shouldShowRationale(String permission) {
        FragmentActivity activity = activityRef.get();

        return activity != null && (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }

    /**
     * Funnels grant, refusal and rationale into one onRequestPermissions call, so a subclass
     * cannot tell the outcomes apart from the call alone.
     */
    public static abstract class SimplePermissionRequest extends PermissionRequest {
        public SimplePermissionRequest(PermissionType permissionType) {
            super(permissionType);
        }

        @Override
        public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
            onRequestPermissions();
        }

        @Override
        public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
            onRequestPermissions();
        }

        @Override
        public void moreExplanationsNeeded(String permission, int requestCode) {
            onRequestPermissions();
        }

        public abstract void onRequestPermissions();
    }

    public abstract static class PermissionRequest {
        // Callbacks
        public abstract void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults);
        public abstract void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults);
        public abstract void moreExplanationsNeeded(String permission, int requestCode);

        private String permission;
        /**
         * Protected so subclasses can read or change it. By default it is the PermissionType
         * ordinal, which is sent to the system and matched in onRequestPermissionsResult.
         */
        protected int permissionCode;
        /**
         * True from the moment the request is handed to the system dialog until its result is
         * handled.
         */
        private Boolean popupIsDisplayed;
        private Boolean isRetained;

        public PermissionRequest(PermissionType permissionType) {
            this.popupIsDisplayed = false;
            this.permissionCode = permissionType.ordinal();
        }
    }

    /**
     * Each ordinal is a request code (LOCATION 0 through CAMERA 3), so reordering or inserting
     * constants changes the codes.
     */
    public enum PermissionType {
        LOCATION,
        BLUETOOTH_CONNECT,
        EXTERNAL_STORE,
        CAMERA;
    }
}
