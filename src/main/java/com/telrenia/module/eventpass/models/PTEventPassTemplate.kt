package com.telrenia.module.eventpass.models

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.eventpass.EventPassDrawables
import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage

data class PTEventPassTemplate(
    val background: PTImage, /* The background image that is presented behind the EventPass */
    val qrCodeFrame: PTImage, /* Frame for the QR Code */
    val allowSwipeDownToDismiss: Boolean = false, /* Default: false */
    val scannerTemplate: PTScannerTemplate? = null, /* If provided, enables EventPass scanning functionality */
) : Parcelable {

    /**
     * A scanner template without a scanButton counts as no scanner.
     */
    internal fun hasScanner(): Boolean = scannerTemplate?.scanButton != null

    /**
     * Fields are read back by position, so this write order must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(background, flags)
        parcel.writeParcelable(qrCodeFrame, flags)
        parcel.writeInt(if (allowSwipeDownToDismiss) 1 else 0)

        // This flag is read back in createFromParcel: 0 means no scanner, and 1 means the nested
        // fields follow inline.
        if (scannerTemplate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            scannerTemplate.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    data class PTScannerTemplate(
        val scanButton: PTButton? = null, /* If provided, uses this button to present the scanner */
        val flashlightButton: PTButton? = PTButton(PTImage.Local(EventPassDrawables.ic_flashlight)), /* Use this button to permit flashlight on the scanner UX - Set null to remove flashlight functionality */
        val formatFilter: CodeType = CodeType.QR, /* Default: QR - Sets the CodeType format to search for */
        val overlay: PTImage? = null,
        val allowBackNavigation: Boolean = true, /* Default: True - If set to true, presents a back navigation button within the scanning experience */
    ) : Parcelable {

        /**
         * Keep the same order as the reads in CREATOR below. Nested inside PTEventPassTemplate,
         * these fields have no header of their own.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(scanButton, flags)
            parcel.writeParcelable(flashlightButton, flags)
            // The enum is stored by name, so valueOf throws if the written name is no longer a
            // CodeType constant.
            parcel.writeString(formatFilter.name)
            parcel.writeParcelable(overlay, flags)
            parcel.writeInt(if (allowBackNavigation) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PTScannerTemplate> {
            override fun createFromParcel(parcel: Parcel): PTScannerTemplate {
                return PTScannerTemplate(
                    scanButton = parcel.readParcelable(PTScannerTemplate::class.java.classLoader),
                    flashlightButton = parcel.readParcelable(PTScannerTemplate::class.java.classLoader),
                    formatFilter = CodeType.valueOf(parcel.readString()!!),
                    overlay = parcel.readParcelable(PTScannerTemplate::class.java.classLoader),
                    allowBackNavigation = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PTScannerTemplate?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PTEventPassTemplate> {
        override fun createFromParcel(parcel: Parcel): PTEventPassTemplate {
            return PTEventPassTemplate(
                background = parcel.readParcelable<PTImage>(PTEventPassTemplate::class.java.classLoader)!!,
                qrCodeFrame = parcel.readParcelable<PTImage>(PTEventPassTemplate::class.java.classLoader)!!,
                allowSwipeDownToDismiss = parcel.readInt() != 0,
                scannerTemplate = when (parcel.readInt() == 0) {
                    true -> null
                    false -> PTScannerTemplate.createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<PTEventPassTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
