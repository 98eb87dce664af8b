/* Stand-in for xUtils' HttpException (not served by any registry): the failure handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

/** A failed transfer: the exception code is the HTTP status, or 0 when no HTTP answer came (I/O error). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
