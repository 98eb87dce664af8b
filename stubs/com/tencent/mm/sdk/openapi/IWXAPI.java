// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the SDK is not served): the link to the WeChat
// client on the device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Link to the WeChat client, made by {@link WXAPIFactory#createWXAPI(android.content.Context, String)}.
 */
public interface IWXAPI {

	/** Registers this app with the WeChat client under {@code appId}; false when that fails. */
	boolean registerApp(String appId);

	/** Hands {@code req} to the WeChat client; false when it could not be handed over. */
	boolean sendReq(BaseReq req);
}
