/*
 * Stores two integer settings in a private SharedPreferences file: the distance unit and an ad
 * display counter. Each setter writes asynchronously with apply and returns this so calls can be
 * chained, and each getter reads the file again.
 */
package ua.selvevel.qibla.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
	private final String pref_file 				= "preference.dat";

	private final String pref_setting_metric 	= "pref_setting_metric";
	public static final int METRIC_KM	 		= 0;
	public static final int METRIC_MILES 		= 1;

	private final String pref_ads_show 			= "pref_ads_show";

	private Context context;

	public Preference(Context context){
		this.context = context;
	}

	public Preference setSettingsMetric(int m){
		SharedPreferences preferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(pref_setting_metric, m);
		editor.apply();
		return this;
	}

	public int getSettingsMetric(){
		SharedPreferences preferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		// Returns METRIC_KM when nothing has been stored yet.
		return preferences.getInt(pref_setting_metric, METRIC_KM);
	}

	public Preference setAdsShow(int count){
		SharedPreferences preferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Values of 3 or more wrap to 0, so passing 3 stores 0 and the count cycles through 0, 1
		// and 2.
		editor.putInt(pref_ads_show, count >= 3 ? 0 : count);
		editor.apply();
		return this;
	}

	public int getAdsShow(){
		SharedPreferences preferences = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		return preferences.getInt(pref_ads_show, 0);
	}
}
