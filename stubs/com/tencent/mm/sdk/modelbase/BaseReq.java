// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK is not served): a request sent to the
// WeChat client.
package com.tencent.mm.sdk.modelbase;

/**
 * Base of the requests passed to {@link com.tencent.mm.sdk.openapi.IWXAPI#sendReq(BaseReq)}.
 */
public abstract class BaseReq {
}
