package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * A review: title ({@code head}), text ({@code body}), score 1-5, {@code anonymous} "y"/"n", the votes it got
 * ({@code up}/{@code down}) and, in the member's own list, the product.
 */
public class ReviewsInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String head;
	private String body;
	private int score;
	private String anonymous;
	private String author;
	private String createtime;
	private int up;
	private int down;
	private ProductsInfoVo product;

	public String getId() {
		return id;
	}

	public String getHead() {
		return head;
	}

	public String getBody() {
		return body;
	}

	public int getScore() {
		return score;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public ProductsInfoVo getProduct() {
		return product;
	}
}
