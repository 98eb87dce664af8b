/*
 * Carries a gift activity's id, explanation and availability for a cart view, plus a limitMsg
 * text, all as strings. The names match fields in ManSongVo, but nothing here copies between the
 * two classes, and unlike ManSongVo this one is not Serializable.
 */
package com.fenlero.entity;

public class MansongCartVo {
    private String isAvailable;
    private String limitMsg;
    private String mansongExplain;
    private String mansongId;

    /**
     * isAvailable is a String here, as in ManSongVo, so compare it with equals; it is null until
     * set.
     */
    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getLimitMsg() {
        return limitMsg;
    }

    public void setLimitMsg(String limitMsg) {
        this.limitMsg = limitMsg;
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
}
