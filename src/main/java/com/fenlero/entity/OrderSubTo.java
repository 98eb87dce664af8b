package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the order-confirm screen needs for the chosen cart rows: the rows grouped by store, the member's
 * addresses, the pay types, the usable coupon count and the member's available balance.
 */
public class OrderSubTo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 按店铺分组的购物车 */
	private List<SC_Shop> cartVoList;
	/** 收货地址 */
	private List<Address> addressList;
	/** 支付方式 */
	private List<PaymentVo> paymentList;
	/** 可用优惠券数 */
	private int couponCount;
	/** 可用预存款 */
	private String memberAvailable;

	public List<SC_Shop> getCartVoList() {
		return cartVoList;
	}

	public void setCartVoList(List<SC_Shop> cartVoList) {
		this.cartVoList = cartVoList;
	}

	public List<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	public List<PaymentVo> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<PaymentVo> paymentList) {
		this.paymentList = paymentList;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public String getMemberAvailable() {
		return memberAvailable;
	}

	public void setMemberAvailable(String memberAvailable) {
		this.memberAvailable = memberAvailable;
	}
}
