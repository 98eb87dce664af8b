/* Stand-in for MagicWindow's MLinkCallback (not served by any registry): what MLink.router runs for a deep link. */
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/** Runs for a routed deep link with the uri's query parameters. */
public interface MLinkCallback {
	void execute(Map<String, String> paramMap, Uri uri, Context context);
}
