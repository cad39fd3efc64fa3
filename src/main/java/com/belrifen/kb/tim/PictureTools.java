package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PictureTools {

	/**
	 * Puts view on the scaled picture: relX and relY are fractions of the reference size
	 * (refW x refH pixels), zoomFaktor is the picture's scale in percent, and the offsets are
	 * what the scaled picture overflows the screen on each side. The view gets the bitmap's
	 * size at that scale, and shows the bitmap when isImage.
	 */
	public static void placeImage(View view, Bitmap bitmap, float relX, float relY,
			int offsetB, int offsetH, float refW, float refH, boolean isImage,
			RelativeLayout parent, float zoomFaktor) {
		// Example: zoomFaktor 150 gives scale 1.5. A 200x100 bitmap becomes 300x150, and relX .2
		// with refW 1000 gives leftMargin 300 minus offsetB.
		float scale = zoomFaktor / 100f;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
		params.leftMargin = Math.round(relX * refW * scale) - offsetB;
		params.topMargin = Math.round(relY * refH * scale) - offsetH;
		if (isImage) {
			ImageView image = (ImageView) view;
			// FIT_XY stretches the bitmap to the rounded view size, so rounding leaves no gap.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(bitmap);
		}
		// The view is added here, so it must not already have a parent.
		parent.addView(view, params);
	}
}
