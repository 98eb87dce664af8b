package com.lanvofen.DataVo;

/**
 * The envelope of every answer of the lanvofen server: {@code code} (WebServiceConfig.CORRECT = 0,
 * ERRCORRECT = 1, NOLOGIN = 401) and {@code data}, the payload as JSON text or a message; JsonExplain fills it.
 */
public class WebReturnVo {

	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
