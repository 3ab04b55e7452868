/*
 * Adapts a ClickCallback to a View click listener, tagging each click with the bindingId given at
 * construction so one callback can tell many views apart.
 */
package com.allevan.android.goevent.generated.callback;

public final class ViewClickListener implements android.view.View.OnClickListener {
    final ClickCallback callback;
    final int bindingId;
    public ViewClickListener(ClickCallback callback, int bindingId) {
        this.callback = callback;
        this.bindingId = bindingId;
    }

    @Override
    public void onClick(android.view.View view) {
        callback.onViewClicked(bindingId, view);
    }

    public interface ClickCallback {
        void onViewClicked(int bindingId, android.view.View view);
    }
}
