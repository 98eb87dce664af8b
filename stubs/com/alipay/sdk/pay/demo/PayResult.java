// Stand-in for com.alipay.sdk.pay.demo.PayResult of the Alipay SDK's sample code (not served): parses the string
// that PayTask.pay returns.
package com.alipay.sdk.pay.demo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed payment result {@code resultStatus={..};result={..};memo={..}} (the parts in any order).
 */
public class PayResult {

	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = PART.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if ("resultStatus".equals(key)) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(key)) {
				result = matcher.group(2);
			}
		}
	}

	/** "9000" paid, "8000" being confirmed, anything else not paid; null when absent. */
	public String getResultStatus() {
		return resultStatus;
	}

	/** The signed result data to verify; null when absent. */
	public String getResult() {
		return result;
	}
}
