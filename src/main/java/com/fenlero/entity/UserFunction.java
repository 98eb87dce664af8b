/*
 * Pairs a function label with an integer icon id; the id stays zero until set.
 */
package com.fenlero.entity;

public class UserFunction {
	private String function;
	private int iconId;

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

}
