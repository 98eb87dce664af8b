/*
 * Stand-in for ShareSDK's Platform (not served by any registry): one sign-in/share platform.
 *
 * Sign-in stand-in: showUser(null) reads the identity of this platform from the settings file
 * signin/signin.properties, looked up on the CLASS PATH (the file lives at stubs/signin/signin.properties;
 * the build puts it on the class path). Keys, with <P> the platform name (SinaWeibo, Wechat, QQ):
 *   <P>.userId, <P>.userName, <P>.userIcon, <P>.userGender (m/f), and for Wechat also Wechat.unionid.
 * On success getDb() holds id/name/gender and onComplete(platform, ACTION_USER_INFOR, map) gets every
 * <P>.* entry (key without the prefix: userId, userName, userIcon, userGender, unionid ...). A platform
 * without a userId in the file, or an account other than the one in the file, reports onError. All
 * reports arrive on the main thread. removeAccount() forgets the identity.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

/** A sign-in/share platform known by name. */
public abstract class Platform {

	/** The action reported by showUser. */
	public static final int ACTION_USER_INFOR = 8;
	/** The action reported by a share (OnekeyShare). */
	public static final int ACTION_SHARE = 9;
	static final String SIGNIN_FILE = "signin/signin.properties";

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Forgets the signed-in identity. */
	public void removeAccount() {
		db.set(null, null, null);
	}

	/** Signs in as the identity of this platform in the settings file (account null, or that identity's id). */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		HashMap<String, Object> info;
		Throwable error = null;
		try {
			info = readIdentity();
			if (info.get("userId") == null) {
				error = new IllegalStateException("no " + name + ".userId in " + SIGNIN_FILE);
			} else if (account != null && !account.equals(info.get("userId"))) {
				error = new IllegalArgumentException("unknown " + name + " account " + account);
			}
		} catch (IOException e) {
			info = null;
			error = e;
		}
		if (error == null) {
			db.set((String) info.get("userId"), (String) info.get("userName"), (String) info.get("userGender"));
		}
		final HashMap<String, Object> res = info;
		final Throwable failure = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (failure == null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				} else {
					l.onError(Platform.this, ACTION_USER_INFOR, failure);
				}
			}
		});
	}

	private HashMap<String, Object> readIdentity() throws IOException {
		InputStream in = Platform.class.getClassLoader().getResourceAsStream(SIGNIN_FILE);
		if (in == null) {
			throw new IOException(SIGNIN_FILE + " is not on the class path");
		}
		Properties props = new Properties();
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			props.load(reader);
		} finally {
			reader.close();
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		String prefix = name + ".";
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				info.put(key.substring(prefix.length()), props.getProperty(key).trim());
			}
		}
		return info;
	}
}
