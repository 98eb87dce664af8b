/*
 * Wraps one public name String, which the only constructor sets and which can be changed directly
 * or through setName.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class Search implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String name;

	public String getName() {
		return name;
	}
	public Search(String name) {
		super();
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
