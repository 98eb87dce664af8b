/*
 * Stores one home floor's display settings (name, search name, colour, image, banner image and its
 * link, show flag, sort key, floor link and gcId), with a plain accessor pair per field.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class FloorHome implements Serializable {
    private String floorName;//楼层名称
    private String subName;//搜索分类名称
    private String floorColor;//楼层颜色
    private String floorImg;//楼层图片
    /**
     * An int flag that is 0 when never set, so an unset bean reads the same as one explicitly set
     * to 0.
     */
    private int isShow;//是否显示
    private String bannerImg;//首页图片
    /**
     * The sort key is text, so ordering floors by it is lexical unless callers parse it; as
     * Strings, "10" sorts before "9".
     */
    private String sort;//排序
    private String bannerUrl;//点击图片跳转链接

    /**
     * A plain int with no check, reading 0 when unset.
     */
    private int gcId;

    private String floorUrl;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }

    public String getFloorImg() {
        return floorImg;
    }

    public void setFloorImg(String floorImg) {
        this.floorImg = floorImg;
    }

    public String getFloorColor() {
        return floorColor;
    }

    public void setFloorColor(String floorColor) {
        this.floorColor = floorColor;
    }
}
