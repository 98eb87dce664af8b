/*
 * Takes 30% of number and rounds any fraction up: a product of 24.3 keeps integer part 24, differs
 * from it, so 25 is returned.
 */
package com.lanvofen.tools;

/**
 * 算法处理工具类
 *
 */
public class AlgorithmTool {

	/**
	 * 计算分销信息的算法
	 * 
	 * 0.30(3折)*分销金额(80)
	 * */
	public static double getSubscription(double number) {
		number = 0.30 * (number);

		double date = Double
				.parseDouble((number + "").split("\\.")[0]);

		if (number != date) {
			date = date + 1;
		}
		return date;
	}
}
