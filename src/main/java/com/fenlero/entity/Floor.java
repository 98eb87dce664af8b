/*
 * Holds one floor's icon, name, style code, banner image, banner text and goods list as a
 * serializable bean with a plain getter and setter per field. The image banner and the text banner
 * each carry a content string, an int action type and a search-type string, all set one by one
 * with no check that they agree. Nothing here reads one field to compute another.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

public class Floor implements Serializable {
    private String bannerIcon;
    private String floorName;
    private String bannerImg;
    private String bannerImgOptContent;
    /**
     * An int, so an unset action type reads 0; bannerTextOptType behaves the same way.
     */
    private int bannerImgOptType;
    private String bannerImgSearchType;
    private String bannerText;
    private String bannerTextOptContent;
    private int bannerTextOptType;
    private String bannerTextSearchType;
    /**
     * An int style code with no constraint here, so any int is accepted and 0 is reported when
     * unset.
     */
    private int floorStyles;
    /**
     * Kept by reference: getGoodsList returns the very list passed to setGoodsList, or null until
     * one is set.
     */
    private List<Goods> goodsList;


    public String getBannerIcon() {
        return bannerIcon;
    }

    public void setBannerIcon(String bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerImgOptContent() {
        return bannerImgOptContent;
    }

    public void setBannerImgOptContent(String bannerImgOptContent) {
        this.bannerImgOptContent = bannerImgOptContent;
    }

    public int getBannerImgOptType() {
        return bannerImgOptType;
    }

    public void setBannerImgOptType(int bannerImgOptType) {
        this.bannerImgOptType = bannerImgOptType;
    }

    public String getBannerImgSearchType() {
        return bannerImgSearchType;
    }

    public void setBannerImgSearchType(String bannerImgSearchType) {
        this.bannerImgSearchType = bannerImgSearchType;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getBannerTextOptContent() {
        return bannerTextOptContent;
    }

    public void setBannerTextOptContent(String bannerTextOptContent) {
        this.bannerTextOptContent = bannerTextOptContent;
    }

    public int getBannerTextOptType() {
        return bannerTextOptType;
    }

    public void setBannerTextOptType(int bannerTextOptType) {
        this.bannerTextOptType = bannerTextOptType;
    }

    public String getBannerTextSearchType() {
        return bannerTextSearchType;
    }

    public void setBannerTextSearchType(String bannerTextSearchType) {
        this.bannerTextSearchType = bannerTextSearchType;
    }

    public int getFloorStyles() {
        return floorStyles;
    }

    public void setFloorStyles(int floorStyles) {
        this.floorStyles = floorStyles;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
