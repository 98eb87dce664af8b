package com.fenlero.entity;

import java.io.Serializable;

/**
 * An advert position as the shop describes it. The screens only name it as the element type of a
 * response class and read no field of it.
 */
public class AdvPosition implements Serializable {
	private static final long serialVersionUID = 1L;
}
