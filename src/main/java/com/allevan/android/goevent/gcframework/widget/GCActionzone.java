/*
 * A horizontal layout that begins with a stretching spacer. It forwards clicks from any view that
 * uses it as its click listener to the one registered listener, together with that view's id.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GCActionzone extends LinearLayout implements View.OnClickListener {
	private OnActionzoneItemSelectionListener listener;
	
	public GCActionzone(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		addSpacer(context);
	}
	
	private void addSpacer(Context c) {
		View view = new View(c);
		// Zero width with weight 1 takes all leftover width, so children added after the spacer
		// are pushed to the end.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(view, params);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemSelected(v, v.getId());
		}
	}


	public void setActionzoneItemSelectionListener(OnActionzoneItemSelectionListener listener) {
		this.listener = listener;
	}

	public interface OnActionzoneItemSelectionListener {
		void onItemSelected(View View, int id);
	}
}
