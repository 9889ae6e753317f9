/*
 * Fetches a list of recommended apps from the server and turns every outcome into a str_api_apps:
 * the parsed JSON on HTTP 200, or an object built from a code otherwise. getRecommendedApps posts
 * the os and lang fields through HttpRequest.POST. If the POST fails, it probes a test URL with
 * HttpRequest.GET to decide which code to return.
 */
package ua.selvevel.qibla.util;

import android.content.Context;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.struct.str_api_apps;
import ua.selvevel.qibla.struct.str_http_params;
import ua.selvevel.qibla.struct.str_http_response;

public class ApiServer {

	private Context context;
	public ApiServer(Context context) {
		this.context = context;
	}
	
	public str_api_apps getRecommendedApps(){
		String url = context.getString(R.string.url_base) + context.getString(R.string.url_app);
		
		ArrayList<str_http_params> parameters = new ArrayList<>();
		parameters.add(new str_http_params("os", "0"));
		// The language is the default locale's language code, for example "en".
		parameters.add(new str_http_params("lang", Locale.getDefault().getLanguage()));
		
		HttpRequest httpRequest = new HttpRequest();
		
		str_http_response httpResponse = httpRequest.POST(url, parameters, null);
		
		if(httpResponse.getCode()==HttpURLConnection.HTTP_OK){
			try{
				Gson gson = new Gson();
				str_api_apps response = gson.fromJson(httpResponse.getData(), str_api_apps.class);
				// Gson gives null for an empty body.
				return response != null ? response : new str_api_apps(-2);
			} catch(Exception e){
				e.printStackTrace();
				return new str_api_apps(-2);
			}
		} else {
			
			// A test request tells a server-side failure (-2) from a missing connection (-1)
			str_http_response httpTestResponse = httpRequest.GET(context.getString(R.string.url_test), null);
			
			// GET leaves its code at 0 only when the request throws or the body read fails, so a
			// nonzero code means the server answered.
			if(httpTestResponse.getCode()!=0){
				return new str_api_apps(-2);
			} else {
				return new str_api_apps(-1);
			}
		}
	}
}
