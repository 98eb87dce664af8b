/*
 * Describes one floor of a home page: its type and name, an unnumbered banner slot plus slots 1 to
 * 3 with image and link data, a text link, a goods category id and a list of goods. It is a
 * Serializable bean with no logic, so the code that fills and reads it decides which fields matter
 * for a given floor. Slots are separate fields rather than a list, so adding a slot means adding
 * fields and accessor pairs.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization also walks goodsList, so each Goods entry must be serializable for an IndexHome to
 * be written out.
 */
public class IndexHome implements Serializable{
    //楼层类型
    private String floorType;
    // 名称
    private String floorName;
    //滚动图图片地址
    private String appBannerImg;
    //滚动图跳转地址
    private String appBannerUrl;
    //第一个图片地址
    private String appBannerImg1;
    //第一个跳转地址
    private String appBannerUrl1;
    //第二个图片地址
    private String appBannerImg2;
    //第二个跳转地址
    private String appBannerUrl2;
    //第二个跳转类型
    private int appBannerOptType2;
    //第二个跳转参数/链接
    private String appBannerOptContent2;
    //第三个图片地址
    private String appBannerImg3;
    //第三个跳转地址
    private String appBannerUrl3;
    //第三个跳转参数/链接
    private String appBannerOptContent3;
    //第三个跳转类型
    private int appBannerOptType3;
    //文字跳转参数
    private String appBannerTextOptContent;
    //文字跳转类型
    private String appBannerTextOptType;
    //文字数据
    private String appBannerText;
    //商品分类ID
    private int gcId;

    /**
     * gcId is a primitive int, so an unset category id reads 0 rather than null.
     */
    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    /**
     * bannerUrl is a field separate from appBannerUrl; their setters are independent, and nothing
     * copies one into the other.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }


    /**
     * Returns the stored list itself, so any edit the caller makes changes this floor's goods.
     */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    //商品列表
    private List<Goods> goodsList;

    private String bannerUrl;
    public String getFloorType() {
        return floorType;
    }

    public void setFloorType(String floorType) {
        this.floorType = floorType;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * The unnumbered slot has only an image and a URL, like slot 1; it is kept apart from slots 1
     * to 3.
     */
    public String getAppBannerImg() {
        return appBannerImg;
    }

    public void setAppBannerImg(String appBannerImg) {
        this.appBannerImg = appBannerImg;
    }

    public String getAppBannerUrl() {
        return appBannerUrl;
    }

    public void setAppBannerUrl(String appBannerUrl) {
        this.appBannerUrl = appBannerUrl;
    }

    public String getAppBannerImg1() {
        return appBannerImg1;
    }

    public void setAppBannerImg1(String appBannerImg1) {
        this.appBannerImg1 = appBannerImg1;
    }

    public String getAppBannerUrl1() {
        return appBannerUrl1;
    }

    public void setAppBannerUrl1(String appBannerUrl1) {
        this.appBannerUrl1 = appBannerUrl1;
    }

    public String getAppBannerImg2() {
        return appBannerImg2;
    }

    public void setAppBannerImg2(String appBannerImg2) {
        this.appBannerImg2 = appBannerImg2;
    }

    public String getAppBannerUrl2() {
        return appBannerUrl2;
    }

    public void setAppBannerUrl2(String appBannerUrl2) {
        this.appBannerUrl2 = appBannerUrl2;
    }

    /**
     * Slots 2 and 3 carry an int jump type next to a content string, while slot 1 has neither.
     * Their ints read 0 until set.
     */
    public int getAppBannerOptType2() {
        return appBannerOptType2;
    }

    public void setAppBannerOptType2(int appBannerOptType2) {
        this.appBannerOptType2 = appBannerOptType2;
    }

    public String getAppBannerOptContent2() {
        return appBannerOptContent2;
    }

    public void setAppBannerOptContent2(String appBannerOptContent2) {
        this.appBannerOptContent2 = appBannerOptContent2;
    }

    public String getAppBannerImg3() {
        return appBannerImg3;
    }

    public void setAppBannerImg3(String appBannerImg3) {
        this.appBannerImg3 = appBannerImg3;
    }

    public String getAppBannerUrl3() {
        return appBannerUrl3;
    }

    public void setAppBannerUrl3(String appBannerUrl3) {
        this.appBannerUrl3 = appBannerUrl3;
    }

    public String getAppBannerOptContent3() {
        return appBannerOptContent3;
    }

    public void setAppBannerOptContent3(String appBannerOptContent3) {
        this.appBannerOptContent3 = appBannerOptContent3;
    }

    public int getAppBannerOptType3() {
        return appBannerOptType3;
    }

    public void setAppBannerOptType3(int appBannerOptType3) {
        this.appBannerOptType3 = appBannerOptType3;
    }

    public String getAppBannerTextOptContent() {
        return appBannerTextOptContent;
    }

    public void setAppBannerTextOptContent(String appBannerTextOptContent) {
        this.appBannerTextOptContent = appBannerTextOptContent;
    }

    /**
     * The text link's jump type is a String while the image slots use ints, so it cannot be
     * compared with them without conversion.
     */
    public String getAppBannerTextOptType() {
        return appBannerTextOptType;
    }

    public void setAppBannerTextOptType(String appBannerTextOptType) {
        this.appBannerTextOptType = appBannerTextOptType;
    }

    public String getAppBannerText() {
        return appBannerText;
    }

    public void setAppBannerText(String appBannerText) {
        this.appBannerText = appBannerText;
    }
}
