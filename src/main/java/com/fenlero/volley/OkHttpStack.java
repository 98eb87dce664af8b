/*
 * Runs Volley requests through OkHttp. executeRequest copies one Volley request's timeout,
 * headers, method and body onto a call from a client derived from the one passed in, then runs
 * that call synchronously. It returns the status code, every response header and the whole body to
 * Volley as an HttpResponse. setMethodAndBody picks the HTTP verb, and bodyOf supplies a body for
 * the verbs that carry one.
 */
package com.fenlero.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley 的 HTTP 栈：把 Volley 请求交给 App 建好的 OkHttpClient 执行（方法、请求头、请求体、超时），
 * 再把状态码、响应头和响应体交回 Volley。
 */
public class OkHttpStack extends BaseHttpStack {

	private final OkHttpClient client;

	public OkHttpStack(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		int timeoutMs = request.getTimeoutMs();
		// newBuilder gives a client that shares the original's connection pool and settings; only
		// the three timeouts change, each set to the request's own timeout, e.g. 15000 ms for
		// VolleyUtils' ordinary requests and 60000 ms for uploads.
		OkHttpClient callClient = client.newBuilder()
				.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.build();

		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
		// The request's own headers go in first and additionalHeaders second, so on an equal key
		// the additional value wins.
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(request.getHeaders());
		if (additionalHeaders != null) {
			headers.putAll(additionalHeaders);
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			// Entries with a null key or value are skipped, because OkHttp rejects null header
			// names and values.
			if (entry.getKey() != null && entry.getValue() != null) {
				builder.header(entry.getKey(), entry.getValue());
			}
		}
		setMethodAndBody(builder, request);

		Response response = callClient.newCall(builder.build()).execute();
		try {
			List<Header> responseHeaders = new ArrayList<Header>();
			Headers okHeaders = response.headers();
			for (int i = 0; i < okHeaders.size(); i++) {
				responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
			}
			ResponseBody body = response.body();
			// bytes() reads the whole body into memory; a missing body becomes an empty array, so
			// Volley never receives null content.
			byte[] content = body == null ? new byte[0] : body.bytes();
			return new HttpResponse(response.code(), responseHeaders, content);
		} finally {
			// Closing in finally releases the connection even when reading the body throws.
			response.close();
		}
	}

	private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
			throws AuthFailureError {
		switch (request.getMethod()) {
			// The legacy method sends a POST only when getPostBody returns bytes; otherwise the
			// builder keeps its default GET.
			case Request.Method.DEPRECATED_GET_OR_POST:
				byte[] postBody = request.getPostBody();
				if (postBody != null) {
					builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
				}
				break;
			case Request.Method.GET:
				builder.get();
				break;
			case Request.Method.DELETE:
				builder.delete(bodyOf(request));
				break;
			case Request.Method.POST:
				builder.post(bodyOf(request));
				break;
			case Request.Method.PUT:
				builder.put(bodyOf(request));
				break;
			case Request.Method.HEAD:
				builder.head();
				break;
			case Request.Method.OPTIONS:
				builder.method("OPTIONS", null);
				break;
			case Request.Method.TRACE:
				builder.method("TRACE", null);
				break;
			case Request.Method.PATCH:
				builder.patch(bodyOf(request));
				break;
			default:
				// A method constant outside this list stops the request with an exception before
				// any call is made.
				throw new IllegalStateException("Unknown method type.");
		}
	}

	/**
	 * A null getBody becomes an empty body, because OkHttp requires a non-null body for POST, PUT
	 * and PATCH.
	 */
	private static RequestBody bodyOf(Request<?> request) throws AuthFailureError {
		byte[] body = request.getBody();
		if (body == null) {
			body = new byte[0];
		}
		return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
	}
}
