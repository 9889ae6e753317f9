/*
 * Performs synchronous HTTP requests over HttpURLConnection and reports failures in the return
 * value instead of throwing. GET and GET_BYTE append URL-encoded query parameters and read a 200
 * body as text or bytes. POST writes a multipart/form-data body of string fields and byte-array
 * file parts, optionally reporting upload progress. GET and POST return a str_http_response whose
 * code stays 0 when the request throws or the body read fails, which lets a caller tell a missing
 * connection from a server reply. getPostDataString builds the query string for both GET methods,
 * and each call opens and disconnects its own connection.
 */
package ua.selvevel.qibla.util;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ua.selvevel.qibla.struct.str_http_params;
import ua.selvevel.qibla.struct.str_http_response;

public class HttpRequest {
	
	/**
	 * Returns the status code and the text body, and the body stays empty for any code other than
	 * 200. If parameters is null, no query string is added.
	 */
	public str_http_response GET(String urlStr, HashMap<String, String> parameters){
		HttpURLConnection urlConnection = null;

		// Stays 0 if building the URL, opening the connection or reading the status throws.
		int responseCode = 0;
		String response = "";
		
		try {
			Log.i("HTTP", urlStr + (parameters!=null?("?" + getPostDataString(parameters)):""));
			URL url = new URL(urlStr + (parameters!=null?("?" + getPostDataString(parameters)):""));

			urlConnection = (HttpURLConnection) url.openConnection();

			// Both timeouts are 15 seconds, given in milliseconds.
			urlConnection.setReadTimeout(15000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);

			responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				    // Reading response from input Stream
			    InputStream s = urlConnection.getInputStream();

			    byte[] buffer = new byte[8192];
			    int bytesRead;

			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    try {
				    while ((bytesRead = s.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, bytesRead);
					}
			    } catch (Exception e){
				    e.printStackTrace();
				    // A body cut short counts as a failed connection.
				    responseCode = 0;
				    baos.reset();
			    }
			    // The bytes are decoded with the platform default charset.
			    response = new String(baos.toByteArray());
				baos.close();

			    // Response is ready as string in the response variable
			    s.close();
			} else {
			    response = "";
				Log.i("responseCode", responseCode + "");
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		Log.i("HTTP", response + " " );
		return new str_http_response(responseCode, response);
	}
	
	/**
	 * Joins entries as key=value pairs separated by &, URL-encoding each key and value as UTF-8,
	 * so {q: "a b"} gives q=a+b. The pair order follows HashMap iteration and is not fixed, and an
	 * empty map gives an empty string.
	 */
	public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	    for(Map.Entry<String, String> entry : params.entrySet()){
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}

	/**
	 * Upload progress callback that receives the bytes of file parts written so far and the total
	 * bytes of all file parts.
	 */
	public interface Progress{
		void onProgress(int progress, int full);
	}
	/**
	 * Builds a multipart/form-data body. TYPE_STRING is a String field, TYPE_FILE a byte[] file part,
	 * and other types are skipped. Returns code 0 when the request throws.
	 */
	public str_http_response POST(@NonNull String urlStr, @NonNull ArrayList<str_http_params> parameters, Progress progress){
		HttpURLConnection urlConnection 	= null;

		int responseCode 					= 0;
		String response  					= "";
		
		try {
			// The progress total counts only TYPE_FILE byte arrays, so text fields never advance the
			// progress.
			int completed_download_progress = 0;
			int full_size_download_progress = 0;
			// A TYPE_FILE value must be a byte[], or the cast throws and the method returns code
			// 0.
			for (int i = 0; i < parameters.size(); i++){
				if(parameters.get(i).getType() == str_http_params.TYPE_FILE) {
					full_size_download_progress += ((byte[])parameters.get(i).getValue()).length;
				}
			}

			URL url = new URL(urlStr);

			Log.i("HTTP", urlStr);

			urlConnection = (HttpURLConnection) url.openConnection();

			// Reads time out after 5 seconds here, shorter than the 15 seconds used by the GET
			// methods.
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Encoding", "gzip");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");
			// The boundary set in this header must match the one written before each part and in
			// the closing line.
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"PHUUTIILNO");

			// Send request
			DataOutputStream request = new DataOutputStream(
					urlConnection.getOutputStream());

			// The body begins with a CRLF, which multipart parsers treat as preamble before the
			// first boundary.
			request.writeBytes("\r\n");

			for (int i = 0; i < parameters.size(); i++){

				switch (parameters.get(i).getType()){
					case str_http_params.TYPE_STRING:
						request.writeBytes("--" + "PHUUTIILNO" + "\r\n");
						request.writeBytes("Content-Disposition: form-data; name=\"" +
								parameters.get(i).getName() + "\"\r\n");
						request.writeBytes("\r\n");
						// URL-encoding first keeps the value ASCII, which writeBytes needs because
						// it writes only the low byte of each char, so a space arrives as +.
						request.writeBytes(URLEncoder.encode((String)parameters.get(i).getValue(), "UTF-8"));
						request.writeBytes("\r\n");
						break;

					case str_http_params.TYPE_FILE:
						request.writeBytes("--" + "PHUUTIILNO" + "\r\n");
						// The field name is also used as the file name.
						request.writeBytes("Content-Disposition: form-data; name=\"" + parameters.get(i).getName() + "\";filename=\""
								+ parameters.get(i).getName() + "\"" + "\r\n");
						request.writeBytes("Content-Type: " + parameters.get(i).getContentType() + "\r\n");
						request.writeBytes("\r\n");

						byte[] file = (byte[])parameters.get(i).getValue();

						int bytesRead = file.length;
						int maxBufferSize = 2000;
						int begin = 0;

						// Writes the file in chunks of at most 2000 bytes and reports after each
						// one. A lone 4500-byte file is written as 2000, 2000 and 500 bytes, with
						// callbacks at 2000, 4000 and 4500 of 4500.
						while (bytesRead > 0) {
							int bufferSize = Math.min(bytesRead, maxBufferSize);
							request.write(file, begin, bufferSize);
							completed_download_progress += bufferSize;
							begin += bufferSize;
							bytesRead -= bufferSize;
							if(progress != null){
								progress.onProgress(completed_download_progress, full_size_download_progress);
							}
						}

						request.writeBytes("\r\n");
						break;
				}
			}

			// The boundary followed by -- closes the multipart body.
			request.writeBytes("--" + "PHUUTIILNO" + "--" + "\r\n");

			request.flush();
			request.close();

			// getResponseCode sends the request and waits for the status, and an exception here
			// leaves the code at 0.
			responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				    // Reading response from input Stream
			    InputStream s = urlConnection.getInputStream();

			    byte[] buffer = new byte[8192];
			    int bytesRead;

			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    try {
				    while ((bytesRead = s.read(buffer, 0, buffer.length)) != -1) {
					    baos.write(buffer, 0, bytesRead);
				    }
			    } catch (Exception e){
				    e.printStackTrace();
				    // A body cut short counts as a failed request.
				    responseCode = 0;
				    baos.reset();
			    }
			    response = new String(baos.toByteArray());
			    baos.close();

			    // Response is ready as string in the response variable
			    s.close();
			} else {
			    response = "";
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		Log.i("HTTP", "[" + responseCode + "] " + response);
		return new str_http_response(responseCode, response);
	}

	/**
	 * Returns the 200 body as bytes, or null when the code is not 200, the request throws or the
	 * body read fails. Unlike GET, it does not report the status code to the caller.
	 */
	public byte[] GET_BYTE(String urlStr, HashMap<String, String> parameters){
		HttpURLConnection urlConnection = null;

		int responseCode = 0;
		byte[] response = null;

		try {
			URL url;
			if(parameters!=null){
				Log.i("HTTP", urlStr + "?" + getPostDataString(parameters));
				url = new URL(urlStr + "?" + getPostDataString(parameters));
			} else{
				Log.i("HTTP", urlStr);
				url = new URL(urlStr);
			}

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setReadTimeout(15000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);

			responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Reading response from input Stream
				InputStream s = urlConnection.getInputStream();

				byte[] buffer = new byte[8192];
				int bytesRead;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					while ((bytesRead = s.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, bytesRead);
					}
				} catch (Exception e){
					e.printStackTrace();
					// A body cut short is no body: the outer catch leaves null.
					throw e;
				}
				response = baos.toByteArray();
				baos.close();

				// Response is ready as bytes in the response variable
				s.close();
			} else {
				response = null;
				Log.i("responseCode", responseCode + "");
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Logs the array reference, not its contents.
		Log.i("HTTP", response + " " );
		return response;
	}
}
