// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (the SDK is not served): a payment request
// built from the prepay data the shop server signs.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat Pay request.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
