package com.lanvofen.DataVo;

/**
 * An express option offered for an order.
 */
public class ExpressVoa {

	private String id;

	public String getId() {
		return id;
	}
}
