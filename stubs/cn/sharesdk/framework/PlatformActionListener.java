/* Stand-in for ShareSDK's PlatformActionListener (not served by any registry): the outcome of a sign-in or share, reported on the main thread. */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a platform action (user info for sign-in, a share). */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
