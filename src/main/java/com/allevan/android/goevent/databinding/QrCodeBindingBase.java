/*
 * Abstract base for a QR code layout binding that exposes the action button and the message text
 * view to callers.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class QrCodeBindingBase extends ViewDataBinding {
    public final AppCompatButton actionButton;
    public final TextView message;

    /**
     * Receives every mapped view of the layout but keeps only the action button and the message as
     * public fields.
     */
    protected QrCodeBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout codeUnavailableLayout, ConstraintLayout mainConstraint, AppCompatButton actionButton, AppCompatTextView qrCodeText, AppCompatImageView qrImageView, TextView message) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.message = message;
    }
}
