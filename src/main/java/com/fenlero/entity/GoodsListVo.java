/*
 * Holds one goods entry for a list view: an int id, name, image, subtitle, price as text, int form
 * and deleted flags, and a buy button label. It is a plain bean with no logic and is not
 * Serializable.
 */
package com.fenlero.entity;

public class GoodsListVo {

    private String buyButtonText;//购买按钮文字
    private int goodsForm;//商品形式

    /**
     * The accessor pair is named getButtonText/setButtonText while the field is buyButtonText, so
     * JavaBeans-style tools see a property called buttonText.
     */
    public String getButtonText() {
        return buyButtonText;
    }

    public void setButtonText(String buttonText) {
        this.buyButtonText = buttonText;
    }

    private int goodsId;

    /**
     * goodsId is a primitive int here, so an unset id reads 0, whereas GoodsDetails keeps goodsId
     * as a nullable String.
     */
    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    private String goodsImage ;
    private String goodsName;
    //商品价格
    private String goodsStorePrice;
    //是否删除
    private int isDel;
    //商品副标题
    private String goodsSubtitle;

    public int getGoodsForm() {
        return goodsForm;
    }

    public void setGoodsForm(int goodsForm) {
        this.goodsForm = goodsForm;
    }

    /**
     * The price is kept as text, unlike the double in GoodsDetails, so no rounding or arithmetic
     * happens here.
     */
    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(String goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

}
