/*
 * Serializable holder of a cart count, kept as a public String.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class CarCount implements Serializable {

	public String cartCount;
}
