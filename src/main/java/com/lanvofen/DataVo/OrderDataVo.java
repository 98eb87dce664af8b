package com.lanvofen.DataVo;

import java.io.Serializable;
import java.util.List;

/**
 * A placed order: {@code status} is one of the OrderStatus codes, {@code delegate} "y" marks a pre-order.
 */
public class OrderDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int status;
	private String ordertime;
	private String delegate;
	private List<OrderitemsVo> items;
	private DeliveryVo delivery;

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getDelegate() {
		return delegate;
	}

	public List<OrderitemsVo> getItems() {
		return items;
	}

	public DeliveryVo getDelivery() {
		return delivery;
	}
}
