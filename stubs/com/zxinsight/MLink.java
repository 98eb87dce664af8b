/*
 * Stand-in for MagicWindow's MLink (not served by any registry): deep-link routing inside the app.
 *
 * How a uri names its key: the key is the uri's first path segment (https://link.example/mLinkGoodsKey2?goodsId=7
 * or fenlero://open/mLinkWebKey?url=...); a uri without a path names it by its host (fenlero://mLinkGoodsKey2?goodsId=7).
 * router(uri) runs the callback registered for that key with the uri's query parameters (decoded, first
 * value of each) as the Map; when no callback is registered for it, the default callback runs.
 *
 * registerWithAnnotation(context) scans the app's classes on the class path (the folders and jars that hold
 * the package named by context.getPackageName() and its subpackages), picks the ones whose class file names
 * @MLinkRouter or @MLinkDefaultRouter, and registers for each key (or as the default) a callback that starts
 * that activity with the parameters as String extras. A later register/registerDefault for the same key
 * replaces it. The scan reads class files from the class path, as on the JVM host; it finds nothing where
 * classes are packed in dex files.
 *
 * There is no deep-link service: deferredRouter() and checkYYB() have no deferred link to deliver.
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Routes deep-link uris to registered callbacks by key. */
public class MLink {

	private static final String TAG = "MLink";
	private static final byte[] ROUTER_DESC = ("L" + MLinkRouter.class.getName().replace('.', '/') + ";")
			.getBytes(StandardCharsets.UTF_8);
	private static final byte[] DEFAULT_DESC = ("L" + MLinkDefaultRouter.class.getName().replace('.', '/') + ";")
			.getBytes(StandardCharsets.UTF_8);

	private static MLink instance;

	private Context context;
	private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
	private MLinkCallback defaultCallback;

	private MLink() {
	}

	/** The one router; callbacks are run with the application context of the latest caller. */
	public static synchronized MLink getInstance(Context context) {
		if (instance == null) {
			instance = new MLink();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** The callback for uris whose key has no registration. */
	public synchronized void registerDefault(MLinkCallback callback) {
		defaultCallback = callback;
	}

	/** The callback for uris that name key. */
	public synchronized void register(String key, MLinkCallback callback) {
		callbacks.put(key, callback);
	}

	/** Registers the activities annotated with @MLinkRouter / @MLinkDefaultRouter (see the file comment). */
	public void registerWithAnnotation(Context context) {
		ClassLoader loader = context.getClassLoader() != null ? context.getClassLoader() : MLink.class.getClassLoader();
		for (String name : annotatedClassNames(loader, context.getPackageName())) {
			final Class<?> cls;
			try {
				cls = Class.forName(name, false, loader);
			} catch (ClassNotFoundException | LinkageError e) {
				Log.w(TAG, "cannot load " + name, e);
				continue;
			}
			MLinkCallback open = new MLinkCallback() {
				@Override
				public void execute(Map<String, String> paramMap, Uri uri, Context context) {
					MLinkIntentBuilder.buildIntent(paramMap, context, cls);
				}
			};
			MLinkRouter router = cls.getAnnotation(MLinkRouter.class);
			if (router != null) {
				for (String key : router.keys()) {
					register(key, open);
				}
			}
			if (cls.getAnnotation(MLinkDefaultRouter.class) != null) {
				registerDefault(open);
			}
		}
	}

	/** Runs the callback of the key the uri names, or the default one (see the file comment). */
	public void router(Uri uri) {
		String key = null;
		List<String> segments = uri.getPathSegments();
		if (!segments.isEmpty()) {
			key = segments.get(0);
		} else if (uri.isHierarchical()) {
			key = uri.getHost();
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames()) {
				params.put(name, uri.getQueryParameter(name));
			}
		}
		MLinkCallback callback;
		Context ctx;
		synchronized (this) {
			callback = key != null ? callbacks.get(key) : null;
			if (callback == null) {
				callback = defaultCallback;
			}
			ctx = context;
		}
		if (MagicWindowSDK.isDebug()) {
			Log.d(TAG, "router " + uri + " key=" + key + " params=" + params + (callback == null ? " (no callback)" : ""));
		}
		if (callback != null) {
			callback.execute(params, uri, ctx);
		}
	}

	/** Would deliver a link opened before the app was installed; there is none here. */
	public void deferredRouter() {
		if (MagicWindowSDK.isDebug()) {
			Log.d(TAG, "deferredRouter: no deferred link");
		}
	}

	/** Would fetch a link handed over by the app store; there is none here. */
	public void checkYYB() {
		if (MagicWindowSDK.isDebug()) {
			Log.d(TAG, "checkYYB: no deferred link");
		}
	}

	// ---- class path scan ----

	private static Set<String> annotatedClassNames(ClassLoader loader, String packageName) {
		Set<String> names = new LinkedHashSet<String>();
		String path = packageName.replace('.', '/');
		try {
			Enumeration<URL> roots = loader.getResources(path);
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("file".equals(root.getProtocol())) {
					File dir = new File(root.toURI());
					scanDir(dir, packageName, names);
				} else if ("jar".equals(root.getProtocol())) {
					URLConnection conn = root.openConnection();
					if (conn instanceof JarURLConnection) {
						scanJar(((JarURLConnection) conn).getJarFile(), path, names);
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			Log.w(TAG, "class path scan failed", e);
		}
		return names;
	}

	private static void scanDir(File dir, String packageName, Set<String> names) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scanDir(f, packageName + "." + f.getName(), names);
			} else if (f.getName().endsWith(".class")) {
				InputStream in = new java.io.FileInputStream(f);
				try {
					if (isAnnotated(in)) {
						String simple = f.getName().substring(0, f.getName().length() - ".class".length());
						names.add(packageName + "." + simple);
					}
				} finally {
					in.close();
				}
			}
		}
	}

	private static void scanJar(JarFile jar, String path, Set<String> names) throws IOException {
		List<JarEntry> entries = new ArrayList<JarEntry>();
		for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
			JarEntry entry = e.nextElement();
			if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class")) {
				entries.add(entry);
			}
		}
		for (JarEntry entry : entries) {
			InputStream in = jar.getInputStream(entry);
			try {
				if (isAnnotated(in)) {
					String name = entry.getName();
					names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
				}
			} finally {
				in.close();
			}
		}
	}

	/** Whether the class file's bytes name one of the two annotation types. */
	private static boolean isAnnotated(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		byte[] bytes = out.toByteArray();
		return indexOf(bytes, ROUTER_DESC) >= 0 || indexOf(bytes, DEFAULT_DESC) >= 0;
	}

	private static int indexOf(byte[] data, byte[] pattern) {
		outer:
		for (int i = 0; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
