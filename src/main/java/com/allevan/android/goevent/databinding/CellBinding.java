/*
 * Abstract data-binding base that keeps a tag cell's tag view and its text view as public final
 * fields, plus a protected Tag slot for subclasses to bind.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.manager.TagManager.Tag;

public abstract class CellBinding extends ViewDataBinding {
    public final View tagView;
    public final TextView tagText;
    protected Tag viewData;

    protected CellBinding(Object dataBindingComponent, View root, int localFieldCount, View tagView, TextView tagText) {
        super(dataBindingComponent, root, localFieldCount);
        this.tagView = tagView;
        this.tagText = tagText;
    }

}
