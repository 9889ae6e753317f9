/*
 * Groups static helpers for tinting a bitmap, building a readable device name from Build fields,
 * and computing the great-circle distance between two latitude/longitude points. capitalize serves
 * getDeviceName, and deg2rad and rad2deg serve distance.
 */
package ua.selvevel.qibla.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

public class Utils {

	/**
	 * Copies the source into a mutable ARGB_8888 bitmap, which leaves the source unchanged, and
	 * redraws the copy onto itself. The LightingColorFilter multiplies each channel by color and
	 * adds 1 to blue.
	 */
	public static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		LightingColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);

		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		return resultBitmap;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model already begins with the manufacturer, as with "Foo" and "Foo X1", only
		// the model is used, which avoids "Foo Foo X1". In the other branch, the model is appended
		// without capitalizing.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases the first letter at the start and after each whitespace, so "a b" gives "A B".
	 * Null or empty input is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	//:: This function converts decimal degrees to radians :://
	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	//:: This function converts radians to decimal degrees :://
	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}


	/**
	 * Calculates the distance between two points on Earth, in miles,
	 * or in kilometres for unit 'K' and nautical miles for unit 'N'.
	 */
	public static double distance(double lat1, double lon1, double lat2,
	                       double lon2, char unit) {
		double theta = lon1 - lon2;
		// Spherical law of cosines: dist is the cosine of the central angle, and acos below turns
		// it into the angle.
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		// One degree is 60 nautical miles, and 1.1515 converts that to statute miles, so 1 degree
		// gives about 69.09 miles.
		dist = dist * 60 * 1.1515;
		// Any unit other than 'K' or 'N' leaves the result in miles.
		if (unit == 'K') {
			dist = dist * 1.609344;
		} else if (unit == 'N') {
			dist = dist * 0.8684;
		}
		return (dist);
	}
}
