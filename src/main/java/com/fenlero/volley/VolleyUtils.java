/*
 * Builds and queues three kinds of request: a form POST, a GET whose query is already in the URL,
 * and a multipart POST with files. Each request gets a timeout with no retries and is handed to
 * App.addRequest together with its URL. StringRequestImpl adds App's headers and sends the
 * parameter copy with nulls removed as the form body. It decodes the response by its charset and
 * hands the text to the listener. MultipartRequest reuses all of that but builds its own multipart
 * body from the same fields plus the files.
 */
package com.fenlero.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenlero.android.App;
import com.fenlero.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具：POST 表单、GET、带文件的 multipart POST。每个请求都带上 App 的请求头
 * （Cookie：JSESSIONID、appversion、platform），经 App 的 Volley 队列发出，应答文本（默认 UTF-8）
 * 或失败交给 ResultListenerImpl。
 */
public class VolleyUtils {

	private static final String TAG = "VolleyUtils";

	/** 普通请求的超时（毫秒）；不自动重发，以免提交类请求重复执行 */
	private static final int TIMEOUT_MS = 15000;

	/** 上传文件请求的超时（毫秒） */
	private static final int UPLOAD_TIMEOUT_MS = 60000;

	/**
	 * POST 参数表（application/x-www-form-urlencoded，UTF-8）。值为 null 的参数不发送。
	 */
	public static void requestService(String url, Map<String, String> params, ResultListenerImpl listener) {
		LogUtil.e(TAG, "POST " + url);
		StringRequestImpl request = new StringRequestImpl(Request.Method.POST, url, params, listener);
		// A 15000 ms timeout with 0 retries, so a timed-out submit is never sent a second time;
		// with no retries the backoff multiplier of 1 has no effect.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		App.getInstance().addRequest(request, url);
	}

	/**
	 * GET 请求，参数已在 url 里。
	 */
	public static void requestGetService(String url, ResultListenerImpl listener) {
		LogUtil.e(TAG, "GET " + url);
		StringRequestImpl request = new StringRequestImpl(Request.Method.GET, url, null, listener);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		App.getInstance().addRequest(request, url);
	}

	/**
	 * multipart/form-data POST：参数表作为表单字段，files 中每个文件都以字段名 fileKey 上传。
	 * files 可为 null 或空。
	 */
	public static void requestServiceWithFile(String url, Map<String, String> params, String fileKey,
											  List<File> files, ResultListenerImpl listener) {
		LogUtil.e(TAG, "POST(multipart) " + url + " files=" + (files == null ? 0 : files.size()));
		MultipartRequest request = new MultipartRequest(url, params, fileKey, files, listener);
		// Same policy as the other requests, but with a 60000 ms timeout because a file upload can
		// take longer.
		request.setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
		App.getInstance().addRequest(request, url);
	}

	/**
	 * 返回文本的请求：带 App 的请求头，POST 时发送参数表。
	 */
	private static class StringRequestImpl extends Request<String> {
		private final ResultListenerImpl listener;
		private final Map<String, String> params;

		StringRequestImpl(int method, String url, Map<String, String> params, ResultListenerImpl listener) {
			// The base Request keeps the listener as its error listener, so failures reach
			// onErrorResponse; successes arrive through deliverResponse below.
			super(method, url, listener);
			this.listener = listener;
			this.params = withoutNulls(params);
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// A new copy on each call, so anything that adds entries to the returned map never
			// changes App's own map.
			return new HashMap<String, String>(App.getInstance().requestHeaders());
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// For GET this is null, so Volley sends no body; for POST Volley form-encodes this map
			// in UTF-8.
			return params;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String text;
			try {
				// The charset comes from the Content-Type header, with UTF-8 when the header names
				// none; e.g. "text/html; charset=GBK" is decoded as GBK.
				text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// A charset name the platform doesn't know falls back to the platform's default
				// charset.
				text = new String(response.data);
			}
			return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			listener.onResponse(response);
		}
	}

	/**
	 * multipart/form-data 请求：表单字段 + 文件。
	 */
	private static class MultipartRequest extends StringRequestImpl {
		/**
		 * Built once per request, so getBodyContentType and getBody always use the same boundary.
		 */
		private final String boundary = "----FenleroBoundary" + System.currentTimeMillis();
		private final String fileKey;
		private final List<File> files;

		MultipartRequest(String url, Map<String, String> params, String fileKey, List<File> files,
						 ResultListenerImpl listener) {
			super(Request.Method.POST, url, params, listener);
			this.fileKey = fileKey;
			this.files = files;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + boundary;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// These are the copied fields with nulls removed, so every key that withoutNulls kept
			// apart becomes its own part.
			Map<String, String> fields = getParams();
			try {
				if (fields != null) {
					for (Map.Entry<String, String> field : fields.entrySet()) {
						write(out, "--" + boundary + "\r\n");
						write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n");
						write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
						write(out, field.getValue());
						write(out, "\r\n");
					}
				}
				if (files != null) {
					for (File file : files) {
						// Each file is read whole into memory; a missing or unreadable file is
						// logged and left out, and the remaining files are still sent.
						byte[] data = readFile(file);
						if (data == null) {
							LogUtil.e(TAG, "cannot read upload file " + file);
							continue;
						}
						// The type is guessed from the file extension, e.g. "a.jpg" gives
						// image/jpeg; an unknown extension is sent as application/octet-stream.
						String type = URLConnection.guessContentTypeFromName(file.getName());
						write(out, "--" + boundary + "\r\n");
						write(out, "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
								+ file.getName() + "\"\r\n");
						write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
						out.write(data);
						write(out, "\r\n");
					}
				}
				// The closing delimiter is always written, so with no fields and no files the body
				// is just this one line.
				write(out, "--" + boundary + "--\r\n");
			} catch (IOException e) {
				// The IOException is wrapped as AuthFailureError because that is the only checked
				// exception getBody may throw.
				throw new AuthFailureError("multipart body: " + e.getMessage());
			}
			return out.toByteArray();
		}

		private static void write(ByteArrayOutputStream out, String text) throws IOException {
			out.write(text.getBytes("UTF-8"));
		}

		private static byte[] readFile(File file) {
			// Returns null for a null file, a directory or a path that doesn't exist, and the
			// caller skips that file.
			if (file == null || !file.isFile()) {
				return null;
			}
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * 复制参数表并去掉键或值为 null 的项（Volley 不接受 null）。复制到 IdentityHashMap，
	 * 这样以不同 String 对象重复的键（如多个 "cartId"）都会发送。
	 */
	private static Map<String, String> withoutNulls(Map<String, String> params) {
		// Null stays null, which tells Volley there is no form body.
		if (params == null) {
			return null;
		}
		// Keys are compared by reference here, so distinct String objects with equal text that the
		// caller's map kept apart stay as two entries; equal string literals are one interned
		// object and still collapse into one.
		Map<String, String> copy = new IdentityHashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				copy.put(entry.getKey(), entry.getValue());
			}
		}
		return copy;
	}
}
