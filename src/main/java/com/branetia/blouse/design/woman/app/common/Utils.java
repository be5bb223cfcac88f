/*
 * Image and file helpers: stamping a translucent red caption onto a copy of a bitmap, converting
 * dp to pixels, and writing a bitmap as a PNG into a folder on external storage, named from an
 * item's category and id.
 */
package com.branetia.blouse.design.woman.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;

import com.branetia.blouse.design.woman.app.model.ArtItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Utils {
	private static final String text = "Blouse Designs";
	public static final File _BASE_PATH = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ "blouse");

	public static Bitmap writeTextOnDrawable(Bitmap b, Typeface tf) {

		// The source is copied into a mutable ARGB_8888 bitmap so the caption can be drawn without
		// changing the bitmap passed in.
		Bitmap bm = b.copy(Bitmap.Config.ARGB_8888, true);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		paint.setAlpha(90);
		if (tf != null) {
			paint.setTypeface(tf);
		}
		int w = b.getWidth(), h = b.getHeight(), d = w < h ? w : h;

		// Text size is a twentieth of the shorter side, e.g. a 400x600 image gets 20px text.
		float tSize = d / 20.0f;

		paint.setTextSize(tSize);

		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);

		Canvas canvas = new Canvas(bm);
		// Places the caption at the bottom-right corner, inset by half the text size; the baseline
		// is raised by textRect.bottom, the descent, so the lowest glyph ends tSize/2 above the
		// bottom edge.
		canvas.drawText(text, textRect.left + w - tSize / 2
				- paint.measureText(text), h - textRect.bottom - tSize / 2,
				paint);
		return bm;

	}

	public static int convertToPixels(Context context, int nDP)

	{
		final float conversionScale = context.getResources()
				.getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to nearest, e.g. 3dp at density 1.5 gives 4.5 +
		// 0.5, which truncates to 5.
		return (int) ((nDP * conversionScale) + 0.5f);

	}

	public static File onSave(ArtItem item, Bitmap mBitmap) {

		/**
		 * Saves the bitmap as a PNG unless a file for this item already exists.
		 */
		if (!Utils._BASE_PATH.exists()) {
			Utils._BASE_PATH.mkdirs();
		}
		// Category and id are joined with a separator, so the same pair always maps to the same
		// file and no two pairs share one.
		File file = new File(Utils._BASE_PATH, item.getCategory()
				+ "_" + item.getId() + ".png");

		if (!file.exists()) {

			try {
				OutputStream out = new FileOutputStream(file);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Null tells the caller the write failed; an existing file is returned as is,
				// without being rewritten.
				file = null;
			}

		}

		return file;
	}

}
