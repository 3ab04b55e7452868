/*
 * Callback for a scanned QR code's text or a cancelled scan.
 */
package com.telrenia.module.scantowin;

public interface ScanToWinListener {
    void onScanned(String qrCodeResult);
    void onCancel();
}
