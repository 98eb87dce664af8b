/*
 * Describes one 满赠 gift activity attached to goods: its id, name, explanation, images, time
 * window, threshold, reward and free-shipping flag. It is a Serializable bean with no logic, and
 * GoodsDetails holds a list of these. Time is kept three ways: long startTime/endTime,
 * startTimeStr/endTimeStr and startDateStr/endDateStr. Each pair is set on its own, and nothing
 * here derives one from another.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class ManSongVo implements Serializable {


    private String activityAdvImage;
    /**
     * endTime and startTime are longs that default to 0; this class does not fix their unit.
     */
    private long endTime;
    private String endTimeStr;
    /**
     * Availability is the string "1" or "2" while isFreeShipping uses int 0/1, so compare
     * isAvailable with equals, not ==.
     */
    private String isAvailable;//1:可享受 2:不可享受
    private long startTime;
    private String startTimeStr;
    //满赠活动长图
    private String activityInfoImage;
    //是否免运费
    private int isFreeShipping;//0:不免费 ，1:免费

    /**
     * manLimitNum is a double threshold read together with manLimitType, whose int values are not
     * defined here; both read 0 if unset.
     */
    private double manLimitNum;
    private int manLimitType;
    //活动说明
    private String mansongExplain;
    private String mansongId;
    //活动名称
    private String mansongInfo;
    //赠送商品
    private String songGiftName;
    //赠送优惠劵面值或积分
    private double songLimitNum;
    //1：优惠券 2:积分
    private int songLimitType;
    //开始时间
    private String startDateStr;
    //结束时间
    private String endDateStr;

    public String getActivityAdvImage() {
        return activityAdvImage;
    }

    public void setActivityAdvImage(String activityAdvImage) {
        this.activityAdvImage = activityAdvImage;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }





    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getActivityInfoImage() {
        return activityInfoImage;
    }

    public void setActivityInfoImage(String activityInfoImage) {
        this.activityInfoImage = activityInfoImage;
    }

    /**
     * Defaults to 0, which the field comment maps to not free.
     */
    public int getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public double getManLimitNum() {
        return manLimitNum;
    }

    public void setManLimitNum(double manLimitNum) {
        this.manLimitNum = manLimitNum;
    }

    public int getManLimitType() {
        return manLimitType;
    }

    public void setManLimitType(int manLimitType) {
        this.manLimitType = manLimitType;
    }

    public String getMansongExplain() {
        return mansongExplain;
    }

    public void setMansongExplain(String mansongExplain) {
        this.mansongExplain = mansongExplain;
    }

    public String getMansongId() {
        return mansongId;
    }

    public void setMansongId(String mansongId) {
        this.mansongId = mansongId;
    }

    public String getMansongInfo() {
        return mansongInfo;
    }

    public void setMansongInfo(String mansongInfo) {
        this.mansongInfo = mansongInfo;
    }

    /**
     * songGiftName names a gift item as text, separate from the coupon or points reward held in
     * songLimitNum.
     */
    public String getSongGiftName() {
        return songGiftName;
    }

    public void setSongGiftName(String songGiftName) {
        this.songGiftName = songGiftName;
    }

    /**
     * songLimitNum only has meaning together with songLimitType. For example, songLimitType 2 with
     * songLimitNum 100 means 100 points, and type 1 with 20 means a coupon of face value 20.
     */
    public double getSongLimitNum() {
        return songLimitNum;
    }

    public void setSongLimitNum(double songLimitNum) {
        this.songLimitNum = songLimitNum;
    }

    public int getSongLimitType() {
        return songLimitType;
    }

    public void setSongLimitType(int songLimitType) {
        this.songLimitType = songLimitType;
    }

    /**
     * startDateStr/endDateStr are a further pair of string times beside startTimeStr/endTimeStr;
     * no setter derives either pair from the long fields.
     */
    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }
}
