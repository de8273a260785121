/*
 * Static helpers for an Android UI: downloading an image over HTTP into a Drawable, cutting
 * bitmaps to a rounded-corner frame, opening a share chooser, drawing text on a Canvas and
 * formatting a duration given in hundredths of a second. getHttpImage reports failures through the
 * ErrorEx it is passed and returns null. The Drawable form of arrodonirMarc unwraps the bitmap and
 * delegates to the Bitmap form.
 */
package cat.meteo3.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AppUtils {

	public static Object buffer = null;
	
	/**
	 * The ErrorEx is checked after the connection and stream steps, so the caller must read it and
	 * handle a null result. Decoding failures, out-of-memory included, are recorded in the ErrorEx
	 * and leave d null.
	 */
	public static Drawable getHttpImage(String url, String srcName, ErrorEx error) {
		HttpURLConnection conn = HttpUtils.requestUrlConnection(url, 0, null, null, null, 5000 , error);
		Drawable d = null;
		if (error.getError() == null) {
			InputStream in = HttpUtils.getInputStream(conn, url, error);
			if (in != null) {
				if (error.getError() == null) {
					try {
						d = Drawable.createFromStream(in, srcName);
					} catch (java.lang.OutOfMemoryError e) {
						error.setError("OUT_OF_MEMORY","CODE: OUT_OF_MEMORY","DESCRIPTION: No s'ha pogut carregar la imatge","EXCEPTION: " + e.getMessage());
					} catch (Exception e) {
						error.setError("UNKNOW_ERROR","DESCRIPTION: No s'ha pogut carregar la imatge","EXCEPTION: " + e.getMessage());
						}
					}
				}
			}
		// Runs on success and on failure, so any connection that was opened is released.
		if (conn != null)
			conn.disconnect();
		return(d);
		} 

	/**
	 * Returns a new ARGB_8888 copy of the same size with corners of radius 12 px made transparent,
	 * or null if the input is null.
	 */
	public static Bitmap arrodonirMarc(Bitmap bitmap) {
		// embellir dibuix
		Bitmap output = null;
		if (bitmap != null) {
			output = Bitmap.createBitmap(bitmap.getWidth(),
		
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			if (output != null) {
				Canvas canvas = new Canvas(output);

				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = 12;

				paint.setAntiAlias(true);
				// Clears the new bitmap to fully transparent, so pixels outside the rounded
				// rectangle stay see-through.
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

				// SRC_IN keeps source pixels only where the rounded rectangle already set alpha,
				// so the grey colour is never visible and only the shape matters.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
			}
		}
		
		return(output);
		}
	
	public static Drawable arrodonirMarc(Context context, Drawable d) {
		// embelleix el dibuix
		if (d != null) {
			// The cast requires a BitmapDrawable. If either bitmap step yields null, the original
			// drawable is returned unchanged.
			BitmapDrawable bd = (BitmapDrawable)d;
			// fer arrodonir marc del dibuix
			Bitmap bitmap = bd.getBitmap();
			if (bitmap != null) {
				bitmap = AppUtils.arrodonirMarc(bitmap);
				if (bitmap != null) {
					d = new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			}
		return(d);
		}
	
	public static void shareToSocialApps(Context context, String subject, String message) {
    Intent i = new Intent(android.content.Intent.ACTION_SEND);
    i.setType("text/plain");
    i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    i.putExtra(android.content.Intent.EXTRA_TEXT, message);
    context.startActivity(Intent.createChooser(i, "Compartir"));
    }
	
	public static void drawText(String text, float x, float y, int TextSize,
			Canvas canvas, Paint.Align align) {
		Paint paint = new Paint();
		paint.setARGB(255, 200, 200, 200);
		paint.setTextAlign(align);
		paint.setTextSize(TextSize);
		canvas.drawText(text, x, y, paint);
		}

	/**
	 * Example: temps 370125 gives segons 3701 and decimes 25, then minuts 61 and segons 41, then
	 * hores 1 and minuts 1, so the result is "1h 1m 41s", plus " 25\"" when ShowDecimes is true.
	 */
	public static String tempsAsString(int temps, boolean ShowDecimes) {
		// temps en centesimes: separa segons, minuts, hores i dies
		int segons = temps / 100;
		int minuts = 0;
		int hores = 0;
		int dies = 0;
		int decimes = temps - segons * 100;
		if (segons >= 60) {
			minuts = segons / 60;
			segons -= minuts * 60;
		}
		if (minuts >= 60) {
			hores = minuts / 60;
			minuts -= hores * 60;
		}
		if (hores >= 24) {
			dies = hores / 24;
			hores -= dies * 24;
		}
		// format
		String diesStr = NumberToString.toString(dies);
		String horesStr = NumberToString.toString(hores);
		String minutsStr = NumberToString.toString(minuts);
		String segonsStr = NumberToString.toString(segons);
		String decimesStr = NumberToString.toString(decimes, 2);

		String ResultatTemps;
		// Only leading zero units are dropped. A zero inside the range is still printed, as in "1h
		// 0m 5s".
		if (dies > 0) {
			ResultatTemps = diesStr + "d " + horesStr + "h " + minutsStr + "m " + segonsStr + "s";
		} else {
			if (hores > 0) {
				ResultatTemps = horesStr + "h " + minutsStr + "m " + segonsStr + "s";
			} else {
				if (minuts > 0) {
					ResultatTemps = minutsStr + "m " + segonsStr + "s";
				} else {
					ResultatTemps = segonsStr + "s";
				}
			}
		}

		if (ShowDecimes) {
			ResultatTemps += " " + decimesStr + "\"";
		}

		return (ResultatTemps);
	}
	
}
