/* Stand-in for MagicWindow's MagicWindowSDK (not served by any registry): keeps the configuration given at start; there is no deep-link service to contact. */
package com.zxinsight;

/** Holds the deep-link SDK configuration. */
public class MagicWindowSDK {

	private static MWConfiguration configuration;

	private MagicWindowSDK() {
	}

	public static void initSDK(MWConfiguration config) {
		configuration = config;
	}

	static boolean isDebug() {
		MWConfiguration c = configuration;
		return c != null && c.debugModel;
	}
}
