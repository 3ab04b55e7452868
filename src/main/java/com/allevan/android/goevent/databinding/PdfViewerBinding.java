/*
 * Abstract base for the PDF viewer layout. Its constructor takes the page list and the state view
 * but forwards only the binding component, root and field count, and subclasses must accept the
 * viewer model through setPdfViewerData.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PdfViewerBinding extends ViewDataBinding {

    protected PdfViewerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView pages
        , com.allevan.android.goevent.gcframework.widget.StatefulView stateView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setPdfViewerData(com.allevan.android.goevent.goframework.pdfviewer.PdfViewerViewModel pdfViewerData);

}
