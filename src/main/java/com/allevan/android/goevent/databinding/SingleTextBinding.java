/*
 * Abstract binding for a layout with one text view and a String variable mText readable through
 * getText; setText is left to a subclass, which decides how mText reaches textView.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
    protected String mText;
    public final AppCompatTextView textView;

    protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public String getText() {
        return mText;
    }

    public abstract void setText(String text);
}
