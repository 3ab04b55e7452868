/*
 * A list cell sized for the map footer whose image is shown either plainly or framed. setImageMode
 * stores the mode and reapplies it at once through updateImageVisibility, which puts a square
 * border drawable behind the image only in Tag mode.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

public class MapPinFooterView extends AccessoryListCell {

	public enum ImageMode {
		Photo,
		Tag;
	}
	
	protected ImageMode imageMode;
	
	public MapPinFooterView(Context context) {
		super(context);
		setSize(ListCell.CellSize.MapFooter);
		imageMode = ImageMode.Photo;
	}
	
	@Override
	protected void updateImageVisibility() {
		super.updateImageVisibility();
		// Any mode other than Tag, including a null one, clears the background.
		if (imageView != null) {
			if (imageMode == ImageMode.Tag) {
				final Drawable d = getResources().getDrawable(R.drawable.square_border_shape);
				imageView.setBackgroundDrawable(d);
			} else {
				imageView.setBackgroundDrawable(null);
			}
		}
	}
	
	public void setImageMode(ImageMode mode) {
		imageMode = mode;
		updateImageVisibility();
	}

}
