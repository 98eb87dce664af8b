/* Stand-in for ShareSDK's ShareSDK (not served by any registry): gives the platform objects by name ("SinaWeibo", "Wechat", "QQ"); see Platform for the sign-in settings file. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/** Entry point of the share/sign-in stand-in. */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/** Prepares the platforms; nothing to contact here. */
	public static synchronized void initSDK(Context context) {
		if (platforms.isEmpty()) {
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
			platforms.put(Wechat.NAME, new Wechat());
			platforms.put(QQ.NAME, new QQ());
		}
	}

	/** The platform with this name, or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		return platforms.get(name);
	}
}
