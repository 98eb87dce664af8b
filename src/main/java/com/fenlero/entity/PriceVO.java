/*
 * Carries the money figures of one price result as doubles plus a String payMessage, each through
 * a plain getter and setter pair.
 */
package com.fenlero.entity;

public class PriceVO {
    /**
     * No field is computed from another, so setting totalGoodsPrice and totalFreight leaves
     * totalPrice at whatever was last set (0.0 by default), and whoever fills this object has to
     * set every total itself.
     */
    private double totalPrice;
    private double totalFreight;
    private double couponPrice;
    private double conditionPrice;
    /**
     * The values are binary doubles, so sums of them can carry rounding error; for example, 0.1 +
     * 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double totalGoodsPrice;
    private double predepositAmount;
    private double mansongConditionPrice;
    private double redeemPrice;
    /**
     * payMessage starts null, while every numeric field starts at 0.0.
     */
    private String payMessage;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalFreight() {
        return totalFreight;
    }

    public void setTotalFreight(double totalFreight) {
        this.totalFreight = totalFreight;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public double getConditionPrice() {
        return conditionPrice;
    }

    public void setConditionPrice(double conditionPrice) {
        this.conditionPrice = conditionPrice;
    }

    public double getTotalGoodsPrice() {
        return totalGoodsPrice;
    }

    public void setTotalGoodsPrice(double totalGoodsPrice) {
        this.totalGoodsPrice = totalGoodsPrice;
    }

    public double getPredepositAmount() {
        return predepositAmount;
    }

    public void setPredepositAmount(double predepositAmount) {
        this.predepositAmount = predepositAmount;
    }

    public double getMansongConditionPrice() {
        return mansongConditionPrice;
    }

    public void setMansongConditionPrice(double mansongConditionPrice) {
        this.mansongConditionPrice = mansongConditionPrice;
    }

    public double getRedeemPrice() {
        return redeemPrice;
    }

    public void setRedeemPrice(double redeemPrice) {
        this.redeemPrice = redeemPrice;
    }

    public String getPayMessage() {
        return payMessage;
    }

    public void setPayMessage(String payMessage) {
        this.payMessage = payMessage;
    }
}
