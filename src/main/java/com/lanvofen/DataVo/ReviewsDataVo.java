package com.lanvofen.DataVo;

import java.util.List;

/**
 * A page of a product's reviews with the average score and the number of reviews.
 */
public class ReviewsDataVo {

	private List<ReviewsInfoVo> reviews;
	private float averageScore;
	private int total;

	public List<ReviewsInfoVo> getReviews() {
		return reviews;
	}

	public float getAverageScore() {
		return averageScore;
	}

	public int getTotal() {
		return total;
	}
}
