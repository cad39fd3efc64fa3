/*
 * Caches decoded drawables by resource id. getBitmap decodes on a miss, or when the cached bitmap
 * was recycled, then stores it. A second call with the same id returns the same object.
 * recycleBitmaps recycles every cached bitmap and empties the map. The active flag is only stored
 * and read back here.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes each drawable of a page once and keeps it until the page is left.
 */
public class ImageManager {
	private final Context context;
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private boolean active = true;

	public ImageManager(Context context) {
		this.context = context;
	}

	public Bitmap getBitmap(int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		// A null from decoding is stored, but it is decoded again on the next call because of this
		// check.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			bitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void recycleBitmaps() {
		for (Bitmap bitmap : bitmaps.values()) {
			bitmap.recycle();
		}
		bitmaps.clear();
	}
}
