package com.lanvofen.myvolley;

import android.content.Context;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lanvofen.config.AppConfig;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.SharedPreferencesTools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The lanvofen app's Volley request: a StringRequest that sends the session cookie set with
 * {@link #setCookies(String)} (the one VariableConfig keeps) as the Cookie header and the form fields set with
 * {@link #setParams(Map)} as the body of a POST or PUT. The answer is read as UTF-8 unless the server names
 * another charset.
 * <p>
 * Built with a Context (the calls that need a logged-in member), an answer with the code
 * {@link WebServiceConfig#NOLOGIN} ends the session: the login state and cookie are cleared, auto-login is
 * switched off and {@link AppConfig#NOLOGINFLAG} is broadcast so the member tab shows its login form again.
 * The listener still gets the answer.
 */
public class MyRequest extends StringRequest {

	private final Context context;
	private String cookies;
	private Map<String, String> params;

	public MyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(null, method, url, listener, errorListener);
	}

	public MyRequest(Context context, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.context = context == null ? null : context.getApplicationContext();
	}

	/** The cookie string to send (as the login answer gave it); null or empty sends none. */
	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	/** The form fields of a POST or PUT. */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (cookies != null && !cookies.equals("")) {
			headers.put("Cookie", cookies);
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (context != null && isNoLogin(response)) {
			VariableConfig config = VariableConfig.getInstance(context);
			config.setLogin(false);
			config.setCookies("");
			new SharedPreferencesTools(context, AppConfig.USERSET).savaBooleanData(AppConfig.SEIFMOTILOGIN, false);
			context.sendBroadcast(new Intent(AppConfig.NOLOGINFLAG));
		}
		super.deliverResponse(response);
	}

	private static boolean isNoLogin(String response) {
		return response != null && JsonExplain.getData(response).getCode() == WebServiceConfig.NOLOGIN;
	}
}
