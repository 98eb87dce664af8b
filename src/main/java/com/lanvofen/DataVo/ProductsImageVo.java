package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * One image of a product: {@code url} is the image name below IMAGE_BASE_URL/image/.
 */
public class ProductsImageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
