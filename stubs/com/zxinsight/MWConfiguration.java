/* Stand-in for MagicWindow's MWConfiguration (not served by any registry): the settings handed to MagicWindowSDK.initSDK. */
package com.zxinsight;

import android.content.Context;

/** Deep-link SDK settings; only debugModel changes anything here (MLink logs each route when it is on). */
public class MWConfiguration {

	final Context context;
	String channel;
	boolean debugModel;
	boolean pageTrackWithFragment;
	int sharePlatform;

	public MWConfiguration(Context context) {
		this.context = context.getApplicationContext();
	}

	public MWConfiguration setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public MWConfiguration setDebugModel(boolean debugModel) {
		this.debugModel = debugModel;
		return this;
	}

	public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
		this.pageTrackWithFragment = pageTrackWithFragment;
		return this;
	}

	public MWConfiguration setSharePlatform(int sharePlatform) {
		this.sharePlatform = sharePlatform;
		return this;
	}
}
