/* Stand-in for ShareSDK's SinaWeibo platform (not served by any registry); see cn.sharesdk.framework.Platform. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** The Weibo platform. */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
