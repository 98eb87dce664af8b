/*
 * Holds the fields of one panic-buying item as a mutable bean, where each field's getter and
 * setter copy the value straight in or out with no checks and nothing derived. There is no
 * constructor, so until a setter runs every int id and count reads 0, itemPrice reads 0.0 and
 * every String reads null.
 */
package com.fenlero.entity;

public class PanicBuyingItemsVo {
    private int panicBuyingId;
    private int itemNum;
    /**
     * itemNum and itemSalenum are set independently, so nothing here keeps the sale count within
     * the item count; for example, setItemNum(5) followed by setItemSalenum(8) keeps both values
     * as given.
     */
    private int itemSalenum;
    private String itemName;
    private String storeName;
    private int pbdId;
    private String itemImg;
    /**
     * panicBuyingState and panicBuyingDetailSort are kept as Strings, so any ordering done on them
     * as text puts "10" before "9".
     */
    private String panicBuyingState;
    private String panicBuyingDetailSort;
    private double itemPrice;
    private int itemId;
    private String itemSubtitle;

    public int getPanicBuyingId() {
        return panicBuyingId;
    }

    public void setPanicBuyingId(int panicBuyingId) {
        this.panicBuyingId = panicBuyingId;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public int getItemSalenum() {
        return itemSalenum;
    }

    public void setItemSalenum(int itemSalenum) {
        this.itemSalenum = itemSalenum;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getPbdId() {
        return pbdId;
    }

    public void setPbdId(int pbdId) {
        this.pbdId = pbdId;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getPanicBuyingState() {
        return panicBuyingState;
    }

    public void setPanicBuyingState(String panicBuyingState) {
        this.panicBuyingState = panicBuyingState;
    }

    public String getPanicBuyingDetailSort() {
        return panicBuyingDetailSort;
    }

    public void setPanicBuyingDetailSort(String panicBuyingDetailSort) {
        this.panicBuyingDetailSort = panicBuyingDetailSort;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemSubtitle() {
        return itemSubtitle;
    }

    public void setItemSubtitle(String itemSubtitle) {
        this.itemSubtitle = itemSubtitle;
    }
}
