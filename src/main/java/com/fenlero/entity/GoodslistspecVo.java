/*
 * Pairs a goods id and a sales count, both kept as strings, with one spec record that holds a
 * price, a storage figure and a joined spec-id string.
 */
package com.fenlero.entity;

public class GoodslistspecVo {

    private String goodsId;//商品ID
    private String salenum;//销量
    /**
     * GoodsSpec here resolves to the inner class below, which shadows the package-level GoodsSpec
     * used by GoodsDetails. That inner class is non-static and package-private, so making one
     * needs an enclosing instance (outer.new GoodsSpec()), and code outside the package cannot
     * name its type.
     */
    private GoodsSpec goodsSpec;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSalenum() {
        return salenum;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }

    public GoodsSpec getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(GoodsSpec goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    //商品规格
    class GoodsSpec {
        /**
         * The price is a double while the storage is a String, so only the price can be compared
         * numerically without parsing.
         */
        private double specGoodsPrice;//规格价格
        private String specGoodsStorage;//规格库存
        private String specValueIdStr;//规格ID拼接字串

        public double getSpecGoodsPrice() {
            return specGoodsPrice;
        }

        public void setSpecGoodsPrice(double specGoodsPrice) {
            this.specGoodsPrice = specGoodsPrice;
        }

        public String getSpecGoodsStorage() {
            return specGoodsStorage;
        }

        public void setSpecGoodsStorage(String specGoodsStorage) {
            this.specGoodsStorage = specGoodsStorage;
        }

        public String getSpecValueIdStr() {
            return specValueIdStr;
        }

        public void setSpecValueIdStr(String specValueIdStr) {
            this.specValueIdStr = specValueIdStr;
        }
    }


}
