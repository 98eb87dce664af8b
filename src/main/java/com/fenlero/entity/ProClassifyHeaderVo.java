/*
 * Gathers three numbered banner slots, a list of ProClassifyAdvList entries and a list of
 * GoodsListVo entries, all read and written through plain accessors with no checks and no derived
 * values.
 */
package com.fenlero.entity;

import java.util.List;

public class ProClassifyHeaderVo {
    /**
     * Slots are matched by their numeric suffix, so slot 2, for example, is appBannerImg2 with
     * appBannerOptContent2 and appBannerOptType2. Nothing ties the three setters of a slot
     * together, so a caller can update one of them without the others.
     */
    private String appBannerImg1;
    private String appBannerImg2;
    private String appBannerImg3;
    private String appBannerOptContent1;
    private String appBannerOptContent2;
    private String appBannerOptContent3;
    /**
     * The int types default to 0, so a slot whose type was never set reads 0, the same as a slot
     * explicitly set to 0.
     */
    private int appBannerOptType1;
    private int appBannerOptType2;
    private int appBannerOptType3;
    /**
     * Both lists stay null until set, and their getters return the stored reference itself, so
     * changes made through a returned list show up in this object.
     */
    private List<ProClassifyAdvList> advList;
    private List<GoodsListVo> goodsList;

    public List<ProClassifyAdvList> getAdvList() {
      return advList;
    }

    public void setAdvList(List<ProClassifyAdvList> advList) {
      this.advList = advList;
    }

    public String getAppBannerImg1() {
        return appBannerImg1;
    }

    public void setAppBannerImg1(String appBannerImg1) {
        this.appBannerImg1 = appBannerImg1;
    }

    public String getAppBannerImg2() {
        return appBannerImg2;
    }

    public void setAppBannerImg2(String appBannerImg2) {
        this.appBannerImg2 = appBannerImg2;
    }

    public String getAppBannerImg3() {
        return appBannerImg3;
    }

    public void setAppBannerImg3(String appBannerImg3) {
        this.appBannerImg3 = appBannerImg3;
    }

    public String getAppBannerOptContent1() {
        return appBannerOptContent1;
    }

    public void setAppBannerOptContent1(String appBannerOptContent1) {
        this.appBannerOptContent1 = appBannerOptContent1;
    }

    public String getAppBannerOptContent2() {
        return appBannerOptContent2;
    }

    public void setAppBannerOptContent2(String appBannerOptContent2) {
        this.appBannerOptContent2 = appBannerOptContent2;
    }

    public String getAppBannerOptContent3() {
        return appBannerOptContent3;
    }

    public void setAppBannerOptContent3(String appBannerOptContent3) {
        this.appBannerOptContent3 = appBannerOptContent3;
    }

    public int getAppBannerOptType1() {
        return appBannerOptType1;
    }

    public void setAppBannerOptType1(int appBannerOptType1) {
        this.appBannerOptType1 = appBannerOptType1;
    }

    public int getAppBannerOptType2() {
        return appBannerOptType2;
    }

    public void setAppBannerOptType2(int appBannerOptType2) {
        this.appBannerOptType2 = appBannerOptType2;
    }

    public int getAppBannerOptType3() {
        return appBannerOptType3;
    }

    public void setAppBannerOptType3(int appBannerOptType3) {
        this.appBannerOptType3 = appBannerOptType3;
    }

    public List<GoodsListVo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListVo> goodsList) {
        this.goodsList = goodsList;
    }
}
