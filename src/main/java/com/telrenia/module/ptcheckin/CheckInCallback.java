package com.telrenia.module.ptcheckin;

/**
 * Callback for the cancel and confirm actions of the check-in fragment.
 */
public interface CheckInCallback {
    /**
     * Neither method passes any data, so implementers must hold whatever state they need.
     */
    void onCancel();
    void onConfirm();
}
