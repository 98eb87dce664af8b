/*
 * Links an int goods id, a recommendation id and a relation id to an optional Goods object, with
 * plain accessors and no logic.
 */
package com.fenlero.entity;

public class LikeListVo {
    //商品ID
    private int goodsId;
    //推荐ID
    private int reCommendId;
    //关联ID
    private int relId;

    private Goods goods;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getReCommendId() {
        return reCommendId;
    }

    public void setReCommendId(int reCommendId) {
        this.reCommendId = reCommendId;
    }

    public int getRelId() {
        return relId;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    /**
     * The setters are independent, so the attached Goods is never checked against goodsId; all
     * three ids read 0 until set.
     */
    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

}
