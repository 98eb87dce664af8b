/*
 * Serializable category entity with no fields beyond its serial version.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * 商品分类实体
 */
public class Classify implements Serializable {

	private static final long serialVersionUID = 1L;

}
