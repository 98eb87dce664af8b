package com.lanvofen.DataVo;

/**
 * A payment method of /payment/paymethod; OrderInfoActivity keeps the list.
 */
public class OrderPaymethodVo {
}
