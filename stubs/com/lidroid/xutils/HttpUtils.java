/*
 * Stand-in for xUtils' HttpUtils (not served by any registry): download(url, target, autoResume, autoRename,
 * RequestCallBack<File>) fetches url over java.net.HttpURLConnection (so the JVM's http(s).proxyHost/Port
 * settings apply) on a background thread into the target file. autoResume continues a partly written target
 * with a Range request; autoRename renames the finished file to the name the server gives (Content-Disposition
 * filename, else the last path segment of the url) in the same folder. onStart, onLoading(total, current,
 * false) (at most every 100 ms, and once at the end), onSuccess(ResponseInfo<File>) and
 * onFailure(HttpException, String) are called on the main thread (a Handler on the main Looper).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads files over HTTP(S) and reports on the main thread. */
public class HttpUtils {

	private static final int PROGRESS_INTERVAL_MS = 100;
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/** Downloads url into the file at target; see the class comment for the flags. */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("HttpUtils-download") {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					fail(callBack, e);
				} catch (final IOException e) {
					fail(callBack, new HttpException(e));
				} catch (final RuntimeException e) {
					fail(callBack, new HttpException(e));
				}
			}
		}.start();
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException e) {
		final String msg = e.getCause() != null ? String.valueOf(e.getCause().getMessage()) : e.getMessage();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	private File fetch(String url, File file, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) throws IOException, HttpException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		long existing = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				// the part already written is the whole file
				return autoRename ? rename(file, conn, url) : file;
			}
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
			long done = append ? existing : 0;
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : length + done;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					long now = SystemClock.uptimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						postLoading(callBack, total, done);
					}
				}
				out.flush();
			} finally {
				out.close();
				in.close();
			}
			if (done > 0) {
				postLoading(callBack, total, done);
			}
			return autoRename ? rename(file, conn, url) : file;
		} finally {
			conn.disconnect();
		}
	}

	private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** Renames file to the server's name for it, in the same folder; keeps it as is if no name is given. */
	private static File rename(File file, HttpURLConnection conn, String url) throws IOException {
		String name = null;
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null) {
			int i = disposition.toLowerCase().indexOf("filename=");
			if (i >= 0) {
				name = disposition.substring(i + "filename=".length()).split(";")[0].trim().replace("\"", "");
			}
		}
		if (name == null || name.length() == 0) {
			String path = new URL(url).getPath();
			name = path.substring(path.lastIndexOf('/') + 1);
		}
		name = new File(name).getName();
		if (name.length() == 0 || name.equals(file.getName())) {
			return file;
		}
		File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
		if (!file.renameTo(renamed)) {
			throw new IOException("cannot rename " + file + " to " + renamed);
		}
		return renamed;
	}
}
