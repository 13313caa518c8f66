/*
 * Sends a JSON payload to a URL as a GET or POST and returns the status code and body as a
 * RequestManager.HttpResult. Before sending, execute calls createAuthTime, which takes the time
 * from the payload's common.request_datetime or the current time. That call also rotates
 * SdkConfig.secretKey by an hour-based offset into SdkConfig.authKey. encryptJson then signs the
 * Base64-encoded payload with that key, so the two calls must stay in that order. HTTPS URLs get a
 * TLS socket factory and hostname verifier that are created lazily and cached per instance. Errors
 * are logged, not thrown.
 */
package com.igaworks.v2.core.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.igaworks.v2.core.SdkConfig;
import com.igaworks.v2.core.logging.Base64Util;
import com.igaworks.v2.core.logging.LogHelper;
import com.igaworks.v2.core.logging.TextUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpsUrlConnection {
	/**
	 * execute uses "GET" only for GET_METHOD and "POST" for every other value, but only exactly 1
	 * gets the User-Agent, Content-Type and body.
	 */
	public static final int GET_METHOD = 0;
	public static final int POST_METHOD = 1;
	private String logTag = "AbxUrlConnection";
	private String url = "";
	private int requestMethod;
	private JSONObject json;
	/**
	 * Assigned at the start of execute and set back to null in its finally block, so it refers to
	 * a live connection only during one call.
	 */
	private HttpURLConnection connection;
	private Context context;
	/**
	 * Used for both the connect and the read timeout of HttpURLConnection, which measures them in
	 * milliseconds.
	 */
	private int timeout;
	private SSLSocketFactory sslSocketFactory;
	private HostnameVerifier hostnameVerifier;
	private boolean isTestMode;

	/**
	 * Sets a JVM-wide system property, so on API levels below 8 it turns off keep-alive for every
	 * HTTP connection in the process, not just this one.
	 */
	private void configureKeepAlive() {

		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			System.setProperty("http.keepAlive", "false");
		}

	}

	/**
	 * Passing null key and trust managers to init makes the context use the platform defaults. If
	 * creation fails, null is returned and the field stays null, so the next call tries again.
	 */
	private SSLSocketFactory getSslSocketFactory() {
		if (sslSocketFactory == null) {
			SSLContext ctx;
			try {

				ctx = SSLContext.getInstance("TLS");

				// default trust managers validate the server's certificate chain
				ctx.init(null, null, new SecureRandom());
				sslSocketFactory = ctx.getSocketFactory();

			} catch (GeneralSecurityException e) {
				Log.e("Adbrix_QA",
						"JsonHttpsUrlConnection > SSL Error: " + e.getMessage());
			}
		}

		return sslSocketFactory;
	}

	private HostnameVerifier getHostnameVerifier() {
		if (hostnameVerifier == null) {
			hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		}
		return hostnameVerifier;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Hashes the Base64 text of the JSON and signs it with SdkConfig.authKey, which createAuthTime
	 * must have set first. Any exception, including a null json, yields an empty string, which is
	 * then sent as the header value.
	 */
	private String encryptJson(JSONObject json) {
		String rtnkey = "";
		try {
			rtnkey = TextUtil2.sign(
					TextUtil2.hash(Base64Util.encode(json.toString())), SdkConfig.authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnkey;
	}

	public RequestManager.HttpResult execute() {

		RequestManager.HttpResult result = null;
		InputStream is = null;
		BufferedReader in = null;
		OutputStream os = null;
		// Stays -1 when an exception happens before the server answers, and that value reaches the
		// returned result.
		int responseCode = -1;
		String lines = "";
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (requestMethod == GET_METHOD) {
				connection.setRequestMethod("GET");
			} else {
				connection.setRequestMethod("POST");
			}

			if (SdkConfig.getInstance().isQaServer) {
				LogHelper.logInternal(
						context,
						"Adbrix_QA",
						"QA서버로 전송합니다. url : "
								+ url, 2, true);
			}

			if (SdkConfig.getInstance().prettyLogEnabled) {
				LogHelper.logPretty("Adbrix_QA", json, "HTTP POST > Param");
			} else {
				LogHelper.logInternal(
						context,
						"Adbrix_QA",
						logTag
								+ ": HTTP POST > Param: : "
								+ json, 2, true);
			}

			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);

			// The prefix test is case-sensitive, and the casts below rely on openConnection
			// returning an HttpsURLConnection for https URLs.
			if (url.startsWith("https")) {
				if (Build.VERSION.SDK_INT < 21) {
					installSecurityProvider(this.context);
				}
				((HttpsURLConnection) connection)
						.setHostnameVerifier(getHostnameVerifier());
				((HttpsURLConnection) connection)
						.setSSLSocketFactory(getSslSocketFactory());

			}

			if (1 == requestMethod) {
				String userAgent = String.format(
						"IGAWorks/%s (Android %s; U; %s Build/%s)",
						"1.1.2110", SdkConfig.getInstance().deviceInfo
								.getOsVersion(),
						SdkConfig.getInstance().deviceInfo.getModel(), "" + Build.ID);

				connection.setRequestProperty("User-Agent", userAgent);

				connection.setRequestProperty("Content-Type",
						"application/octet-stream; charset=utf-8");

			}

			connection.setInstanceFollowRedirects(false);

			configureKeepAlive();

			LogHelper.logInternal(context, "Adbrix_QA", "DSK will be applied",
					2, true);
			
			// createAuthTime overwrites SdkConfig.authKey as a side effect, and the next line
			// signs with it. Swapping these two lines would sign with the previous request's key.
			connection.setRequestProperty("abx-auth-time", createAuthTime(json));
			connection.setRequestProperty("abx-auth-cs", encryptJson(json));

			if (1 == requestMethod) {

				connection.setDoInput(true);
				connection.setDoOutput(true);

				connection.setRequestProperty("Accept-Charset", "UTF-8");

				os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The body is the same Base64 text that encryptJson hashes, so the signature
				// covers exactly what is sent.
				writer.write(Base64Util.encode(json.toString()));
				writer.flush();
				writer.close();
			}

			responseCode = connection.getResponseCode();

			// Only a 200 response has its body read. The lines are joined without separators, and
			// any other code leaves the body empty.
			if (responseCode == 200) {
				LogHelper.logInternal(context, "Adbrix_QA", logTag
						+ ": HTTP POST >> responseCode: " + responseCode, 2,
						true);
				LogHelper.logInternal(context, "Adbrix_QA", logTag
						+ ": HTTP RESULT : SUCCESS", 2, false);
				is = connection.getInputStream();
				in = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while ((line = in.readLine()) != null) {
					lines += line;
				}
			} else {
				LogHelper.logInternal(context, "Adbrix_QA", logTag
						+ ": HTTP POST >> responseCode: " + responseCode, 5,
						false);
			}
		} catch (Exception e) {
			LogHelper.logInternal(context, "Adbrix_QA",
					"Exception : " + e.getMessage(), 5, false);
		} finally {
			// Built in finally so that a result is returned even after an exception.
			result = new RequestManager.HttpResult(responseCode, lines);
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
			if (null != connection) {
				if (null != os) {
					try {
						os.close();
					} catch (Exception e) {

					}
				}

				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {

					}
				}
				try {
					// The error stream is closed before disconnect so that a failed response's
					// stream is released too.
					InputStream err = connection.getErrorStream();
					if (err != null)
						err.close();
				} catch (Exception e) {
				}
				connection.disconnect();
				connection = null;
			}
		}

		return result;
	}

	/**
	 * Returns the timestamp string sent as abx-auth-time and sets SdkConfig.authKey. The offset is
	 * (hour × 189 + 90168) mod 32, which is always in 0..31. For hour 10: 1890 + 90168 = 92058,
	 * and 92058 mod 32 = 26. For hour 0 it is 24.
	 */
	private String createAuthTime(JSONObject p) {

		SimpleDateFormat timeFormatter = TextUtil2.createDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		SimpleDateFormat hourFormatter = TextUtil2.createDateFormat("HH");

		Date timeToUse = null;

		try {
			if (p.has("common")) {
				JSONObject commonObject = (JSONObject) p.get("common");
				if (commonObject != null) {
					if (commonObject.has("request_datetime")) {
						Object dateTimeObject = commonObject
								.get("request_datetime");
						if (dateTimeObject instanceof String) {
							timeToUse = timeFormatter.parse((String) dateTimeObject);
						}
					}
				}
			}
			// Falls back to the current time when common or request_datetime is absent, or when
			// request_datetime is not a string.
			if (timeToUse == null) {
				timeToUse = new Date();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			timeToUse = new Date();
		} catch (ParseException e) {
			e.printStackTrace();
			timeToUse = new Date();
		}

		String r = timeFormatter.format(timeToUse);
		int x = 0;
		x = Integer.parseInt(hourFormatter.format(timeToUse));
		x = (x * 189) + 90168;

		x = x % 32;

		// rotate the key by an offset derived from the request hour
		String a1 = appendKeySuffix(SdkConfig.secretKey);
		// The suffixed key must be at least x characters long, or substring throws here. For x =
		// 2, "abcdef" becomes "cdef" + "ab".
		String a2 = a1.substring(0, x);
		String a3 = a1.substring(x, a1.length());

		SdkConfig.authKey = a3 + a2;

		return r;
	}

	public JsonHttpsUrlConnection(Context context, int requestMethod,
			String url, JSONObject json, int timeout, boolean isTestMode) {
		this.url = url;
		this.requestMethod = requestMethod;
		this.json = json;
		this.context = context;
		this.timeout = timeout;
		this.isTestMode = isTestMode;
	}

	/**
	 * Test mode is derived rather than passed in: it is true whenever SdkConfig.secretKey is
	 * non-empty.
	 */
	public JsonHttpsUrlConnection(Context context, int requestMethod,
			String url, JSONObject json, int timeout) {
		this.url = url;
		this.requestMethod = requestMethod;
		this.json = json;
		this.context = context;
		this.timeout = timeout;
		isTestMode = !TextUtil2.isEmpty(SdkConfig.secretKey);
	}

	/**
	 * Leaves url empty, so execute fails on new URL and returns a result with code -1 and an empty
	 * body.
	 */
	public JsonHttpsUrlConnection() {
	}

	/**
	 * Appends the Base64-decoded text of a fixed character array to the key. createAuthTime then
	 * rotates the combined string.
	 */
	private String appendKeySuffix(String key){
		char[] suffixKey = new char[]{'P','L','A','C','E','H','O','L','D','E','R','0','0','0','0','0'};
		key = key + Base64Util.decode(String.valueOf(suffixKey));
		return key;
	}

	/**
	 * Makes sure an up-to-date security provider is installed, using the
	 * application context of the given context.
	 */
	public static void installSecurityProvider(Context ctx) {
		try {
			// The returned context is discarded. The call only prints a stack trace when TLSv1.2
			// is unavailable.
			SSLContext.getInstance("TLSv1.2");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		try {
			// Google Play services errors are printed and ignored, so the request still proceeds
			// with the existing provider.
			ProviderInstaller.installIfNeeded(ctx.getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	}
}
