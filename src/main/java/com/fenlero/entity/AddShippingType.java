/*
 * Serializable holder for a chosen shipping type and three double amounts py, kd and es. type
 * starts at 0, which the field comment maps to express delivery, with 1 for EMS and 2 for surface
 * mail.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class AddShippingType implements Serializable {
	// 0 快递 1 EMS 2 平邮

	private int type = 0;
	private double py;
	private double kd;
	private double es;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getPy() {
		return py;
	}

	public void setPy(double py) {
		this.py = py;
	}

	public double getKd() {
		return kd;
	}

	public void setKd(double kd) {
		this.kd = kd;
	}

	public double getEs() {
		return es;
	}

	public void setEs(double es) {
		this.es = es;
	}

}
