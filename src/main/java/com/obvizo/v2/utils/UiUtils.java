/*
 * Colour, size and bitmap helpers used when building views from the settings. The bitmap helpers
 * never change their input: each draws it into a new ARGB_8888 bitmap of the same size, through
 * drawWith or a Canvas of its own, with a paint that carries the effect (alpha, colour filter or
 * texture shader). Size conversions go through metrics, which falls back to the application
 * context when the caller passes none.
 */
package com.obvizo.v2.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Locale;

/**
 * Static helpers for colours, sizes and the bitmaps built from the settings (tinted, textured,
 * pressed and disabled variants). Every bitmap helper answers null for a null bitmap.
 */
public class UiUtils {

	/** Thickness in dp of a list separator line */
	private static final float SEPARATOR_DP = 1f;

	/**
	 * The color with its alpha replaced by the opacity (0 transparent .. 1 opaque; values out of
	 * range are clamped).
	 */
	public static int addOpacity(int color, float opacity) {
		// Example: opacity 0.5 gives alpha round(127.5) = 128, so 0xFF336699 becomes 0x80336699;
		// the source alpha is replaced, not multiplied.
		float o = Math.max(0f, Math.min(1f, opacity));
		return Color.argb(Math.round(o * 255), Color.red(color), Color.green(color), Color.blue(color));
	}

	/** A copy of the bitmap drawn with the given alpha (0..255) */
	public static Bitmap adjustOpacity(Bitmap b, int alpha) {
		if (b == null)
			return null;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The paint alpha multiplies each pixel's own alpha, so transparent areas stay
		// transparent.
		paint.setAlpha(alpha);
		return drawWith(b, paint);
	}

	/** Shows a message; OK or back cancels the dialog, which calls onCancel */
	public static void alert(Context c, String message, DialogInterface.OnCancelListener onCancel) {
		new AlertDialog.Builder(c).setMessage(message).setOnCancelListener(onCancel)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/** CSS form of a colour, alpha included: rgba(r,g,b,a) */
	public static String colorForCss(int color) {
		// Locale.US keeps a dot as the decimal separator in any device language; alpha 128 prints
		// as 0.50.
		return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color),
				Color.alpha(color) / 255f);
	}

	public static int convertDpToPixel(float dp, Context c) {
		// Rounded to the nearest pixel: 1.5 dp at density 2 gives 3 px, 1 dp at density 1.5 gives
		// 2 px.
		return Math.round(dp * metrics(c).density);
	}

	public static float convertPixelsToDp(float px, Context c) {
		return px / metrics(c).density;
	}

	/** The mask's shape (its alpha) filled with the colour */
	public static Bitmap createColoredBitmap(Bitmap mask, int color) {
		if (mask == null)
			return null;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_IN keeps each mask pixel's alpha and replaces its colour by the given one, so only
		// the shape survives.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawWith(mask, paint);
	}

	/** The mask's shape filled with the repeated texture, or with the colour when there is none */
	public static Bitmap createTexturedOrColoredBitmap(Bitmap mask, Bitmap texture, int color) {
		if (mask == null || texture == null)
			return createColoredBitmap(mask, color);
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The mask is drawn first so the SRC_IN rectangle below keeps the texture only where the
		// mask has alpha; REPEAT tiles a small texture over the whole mask.
		canvas.drawBitmap(mask, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawRect(0, 0, mask.getWidth(), mask.getHeight(), paint);
		return result;
	}

	/** A darker copy, for the pressed state */
	public static Bitmap createPressedBitmap(Bitmap b) {
		if (b == null)
			return null;
		ColorMatrix m = new ColorMatrix();
		// RGB channels are scaled to 70% and alpha kept: a channel of 200 becomes 140.
		m.setScale(0.7f, 0.7f, 0.7f, 1f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		return drawWith(b, paint);
	}

	/** A grey, half transparent copy, for the disabled state */
	public static Bitmap createDisabledBitmap(Bitmap b) {
		if (b == null)
			return null;
		ColorMatrix m = new ColorMatrix();
		// Saturation 0 turns each pixel grey; the paint alpha of 128 then halves its opacity, an
		// opaque pixel ending at 128.
		m.setSaturation(0);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		paint.setAlpha(128);
		return drawWith(b, paint);
	}

	/**
	 * A horizontal line of the colour: solid for PLAIN, dashes for DASHED, dots for POINT (PLAIN
	 * when the type is null).
	 */
	public static Drawable getListSeparator(Context c, SettingsConstants.SeparatorType type, int color) {
		// At least one pixel, so a low density never rounds the line away.
		final int thickness = Math.max(1, convertDpToPixel(SEPARATOR_DP, c));
		ShapeDrawable line = new ShapeDrawable(new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				// The line runs across the middle of the shape's size, which ShapeDrawable sets
				// from its bounds.
				canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
			}
		});
		Paint paint = line.getPaint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		// Dash lengths scale with the thickness: at 2 px, DASHED draws 12 px on and 8 px off,
		// POINT 2 px on and 4 px off.
		if (type == SettingsConstants.SeparatorType.DASHED)
			paint.setPathEffect(new DashPathEffect(new float[] { 6 * thickness, 4 * thickness }, 0));
		else if (type == SettingsConstants.SeparatorType.POINT)
			paint.setPathEffect(new DashPathEffect(new float[] { thickness, 2 * thickness }, 0));
		line.setIntrinsicHeight(thickness);
		return line;
	}

	/** The nine-patch (or plain bitmap) with its opaque pixels turned to the colour */
	public static Drawable getNinePatchColored(Bitmap ninePatch, int color) {
		if (ninePatch == null)
			return new ColorDrawable(color);
		Drawable d;
		byte[] chunk = ninePatch.getNinePatchChunk();
		// Only a bitmap carrying a valid nine-patch chunk stretches as a nine-patch; the empty
		// Rect gives it no padding.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk))
			d = new NinePatchDrawable(GBApplication.getAppResources(), ninePatch, chunk, new Rect(), null);
		else
			d = new BitmapDrawable(GBApplication.getAppResources(), ninePatch);
		// SRC_IN keeps the drawable's alpha and paints its pixels in the colour.
		d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return d;
	}

	/** x = screen width, y = screen height, in pixels */
	public static Point getScreenDimensions(Context c) {
		DisplayMetrics m = metrics(c);
		return new Point(m.widthPixels, m.heightPixels);
	}

	/** Ends the process; killSafely runs pending finalizers first */
	public static void killApp(boolean killSafely) {
		if (killSafely)
			System.runFinalization();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Clears the list's platform look: no divider, selector or cache colour */
	public static void reinitListView(ListView lv) {
		// A null divider and a zero height together remove the list's own separators; the
		// transparent selector and cache hint keep the list from painting a background on press or
		// scroll.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private static DisplayMetrics metrics(Context c) {
		// A null context falls back to the application context, whose display metrics serve all
		// conversions.
		return (c != null ? c : GBApplication.getAppContext()).getResources().getDisplayMetrics();
	}

	private static Bitmap drawWith(Bitmap b, Paint paint) {
		// The source is drawn at the origin through the paint into a new bitmap of the same size,
		// and is itself left as it is.
		Bitmap result = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(b, 0, 0, paint);
		return result;
	}
}
