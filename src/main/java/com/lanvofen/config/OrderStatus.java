package com.lanvofen.config;

/**
 * Codes must keep the numbers 1 to 11 listed above, because they are the values the order
 * endpoints send and accept.
 */
public class OrderStatus {
	/*
	 * 当前订单状态 NEW(1, "新订单"), AUDIT(2, "已审核"), PAYED(3, "已付款"), 待配送(delivered)状态(4)
	 * . 配送中(delivering状态(5)) . 审核未通过状态(6) . 已取消(7) . 已完成(8) . 等待付订金(payDeposit)(9)
	 * . 等待付尾款(payBalance)(10) . 已预定(subscribed)(11)
	 */

	public static int NEW = 1;
	public static int AUDIT = 2;
	public static int PAYED = 3;
	public static int DELIVED = 4;
	public static int DELIVERING = 5;
	public static int NOAUDIT = 6;
	public static int USECANCEL = 7;
	public static int OVER = 8;
	public static int PAYSUBS = 9;
	public static int PAYSURPLUS = 10;
	public static int SUBSED = 11;

}
