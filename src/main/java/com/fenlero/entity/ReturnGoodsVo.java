package com.fenlero.entity;

import java.io.Serializable;

/**
 * A goods row of a return order. The screens read no field of it.
 */
public class ReturnGoodsVo implements Serializable {
	private static final long serialVersionUID = 1L;
}
