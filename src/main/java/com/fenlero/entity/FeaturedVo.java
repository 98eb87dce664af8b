/*
 * Describes one floor of featured content keyed by the int gcId, with names, three image banner
 * slots, one text banner and two goods lists of different element types. Each field has its own
 * getter and setter with no checks, so the bean never keeps slots or lists consistent by itself.
 * Unlike the neighbouring entities, it does not implement Serializable.
 */
package com.fenlero.entity;

import java.util.List;

public class FeaturedVo {

    /**
     * A primitive int, so an unset id reads 0, which callers cannot tell apart from a real 0.
     */
    private int gcId;

    private String subName;

    private String floorName;

    /**
     * Slot 1 of three banner slots. Each slot is a triple of image, int action type and action
     * content sharing one suffix, held as separate fields rather than a list, so a fourth slot
     * needs new fields and accessors.
     */
    private String appBannerImg1;
    /**
     * Action types are ints defaulting to 0, so a slot whose image was set but whose type was not
     * still reports type 0.
     */
    private int appBannerOptType1;
    private String appBannerOptContent1;
    private String appBannerImg2;
    private int appBannerOptType2;
    private String appBannerOptContent2;
    private String appBannerImg3;
    private int appBannerOptType3;
    private String appBannerOptContent3;

    /**
     * The text banner's action type is a String, unlike the int types of the image slots, so code
     * handling both must convert one of them.
     */
    private String appBannerTextOptType;
    private String appBannerTextOptContent;
    private String appBannerText;

    /**
     * Both lists are stored and returned by reference with no copy, so changing a list you passed
     * in or got back changes this bean's list. Both stay null until set.
     */
    private List<GoodsListVo> goodsList;
    /**
     * The element type differs from goodsList, and the bean neither says which list a reader
     * should use nor keeps the two in step.
     */
    private List<DiyGoodsListVo> diyGoodsList;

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

    public List<DiyGoodsListVo> getDiyGoodsList() {
        return diyGoodsList;
    }

    public void setDiyGoodsList(List<DiyGoodsListVo> diyGoodsList) {
        this.diyGoodsList = diyGoodsList;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getAppBannerTextOptContent() {
        return appBannerTextOptContent;
    }

    public void setAppBannerTextOptContent(String appBannerTextOptContent) {
        this.appBannerTextOptContent = appBannerTextOptContent;
    }

    public String getAppBannerTextOptType() {
        return appBannerTextOptType;
    }

    public void setAppBannerTextOptType(String appBannerTextOptType) {
        this.appBannerTextOptType = appBannerTextOptType;
    }

    public String getAppBannerText() {
        return appBannerText;
    }

    /**
     * Sets the banner text independently of its action type and content, so text with no action
     * and an action with no text are both possible states.
     */
    public void setAppBannerText(String appBannerText) {
        this.appBannerText = appBannerText;
    }
}
