/*
 * Holds one store row for a home listing: id, name, logo, deleted flag and four BigDecimal scores.
 * The score getters do not hand back the stored value. Each returns a new BigDecimal rounded to
 * one decimal place, half up, so the held value keeps its full precision.
 */
package com.fenlero.entity;

import java.math.BigDecimal;

public class HomeStoreListVo {
    private int isDel;// 是否删除
    private String storeName;//商圈名称
    private BigDecimal storeDeliverycredit;//物流动态平均分
    private BigDecimal storeDesccredit;//描述相符平均分
    private String storeId;//商圈ID
    private String storeLogo;//商圈logo
    private BigDecimal sumcredit;//总分
    private BigDecimal storeServicecredit;//服务动态平均分


    /**
     * The setters store each BigDecimal as given; rounding happens only when a score is read.
     */
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreDeliverycredit(BigDecimal storeDeliverycredit) {
        this.storeDeliverycredit = storeDeliverycredit;
    }

    public void setStoreDesccredit(BigDecimal storeDesccredit) {
        this.storeDesccredit = storeDesccredit;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setSumcredit(BigDecimal sumcredit) {
        this.sumcredit = sumcredit;
    }

    public void setStoreServicecredit(BigDecimal storeServicecredit) {
        this.storeServicecredit = storeServicecredit;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * setScale(1, ROUND_HALF_UP) turns 4.85 into 4.9 and 4.84 into 4.8. A score that was never set
     * is null here, and the call throws NullPointerException. The same rule holds for the other
     * three score getters.
     */
    public BigDecimal getStoreDeliverycredit() {
        return storeDeliverycredit.setScale(1,BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getStoreDesccredit() {
        return storeDesccredit.setScale(1,BigDecimal.ROUND_HALF_UP);
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public BigDecimal getSumcredit() {
        return sumcredit.setScale(1,BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getStoreServicecredit() {
        return storeServicecredit.setScale(1,BigDecimal.ROUND_HALF_UP);
    }
}
