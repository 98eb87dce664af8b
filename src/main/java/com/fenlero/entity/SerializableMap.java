package com.fenlero.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a parameter map through an Intent as one Serializable extra (third-party login hands its
 * parameters to the account-binding screen this way). The map given must itself be serializable, as
 * HashMap is.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public SerializableMap() {
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
