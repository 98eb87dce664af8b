/*
 * Gathers what a goods detail view shows into one serializable bean: prices, price-range texts,
 * deposit settings, store identity and rating, reviews, gift activities, spec maps, and sales and
 * popularity figures. It has no logic. Each getter returns the stored value or reference as it is,
 * and each setter overwrites it, so callers fill it field by field. Any field not set stays null
 * for objects and 0 for numbers. Lists and maps are held by reference, so a caller's later edits
 * to them show up in this object.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serialization walks every non-transient field, including the lists and maps, so their element
 * types must be serializable too for writing an instance to succeed.
 */
public class GoodsDetails implements Serializable {

    /**
     * 商品最小单价
     */
    private double goodsStorePrice;

    /**
     * 商品最大定金
     */
    private double goodsDepositPrice;

    /**
     * 商品规格最大商品价格
     */
    private double specGoodsDepositPrice;

    /**
     * 商品定金支付类型
     */
    private int goodsPayType;

    /**
     * 商品最大定金区间
     */
    private String goodsDepositPriceInterval;

    /**
     * 商品最小金额区间
     */
    private String goodsStorePriceInterval;

    /**
     * 地址名称
     */
    private String cityName;

    /**
     * 商品展示名称
     */
    private String goodsShow;



    //待发货 倒计时时间戳

    private String prepareDownTime;

    /**
     * An int with no stated meaning in this class; it reads 0 until setSpecOpen runs.
     */
    private int specOpen;

    public String getGoodsShow() {
        return goodsShow;
    }

    public void setGoodsShow(String goodsShow) {
        this.goodsShow = goodsShow;
    }

    //商品所属店铺标签
    private String storeLabel;

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    /**
     * The accessors sit above the evaluateStore and evaluateGoodsList declarations; Java field
     * order does not matter for them.
     */
    public EvaluateStore getEvaluateStore() {
        return evaluateStore;
    }

    public void setEvaluateStore(EvaluateStore evaluateStore) {
        this.evaluateStore = evaluateStore;
    }

    public List<EvaluateGoods> getEvaluateGoodsList() {
        return evaluateGoodsList;
    }

    public void setEvaluateGoodsList(List<EvaluateGoods> evaluateGoodsList) {
        this.evaluateGoodsList = evaluateGoodsList;
    }

    /**
     * 店铺评分
     */
    private EvaluateStore evaluateStore;
    /**
     * setEvaluateGoodsList stores the caller's list itself, not a copy, so later edits to that
     * list change what getEvaluateGoodsList returns.
     */
    private List<EvaluateGoods> evaluateGoodsList;

    //运费
    private int goodsTransfeeCharge;

    //商品总数量
    private String goodsTotalStorage;

    /**
     * The charge is an int, unlike the double prices, so only whole amounts can be held; if it is
     * never set, it reads 0.
     */
    public int getGoodsTransfeeCharge() {
        return goodsTransfeeCharge;
    }

    /**
     * The storage total is text, not a number, so callers must parse it before doing arithmetic;
     * it is null if never set.
     */
    public String getGoodsTotalStorage() {
        return goodsTotalStorage;
    }

    public void setGoodsTotalStorage(String goodsTotalStorage) {
        this.goodsTotalStorage = goodsTotalStorage;
    }

    public void setGoodsTransfeeCharge(int goodsTransfeeCharge) {
        this.goodsTransfeeCharge = goodsTransfeeCharge;
    }

    public String getPromotionClass() {
        return promotionClass;
    }

    public void setPromotionClass(String promotionClass) {
        this.promotionClass = promotionClass;
    }

    //促销类型
    private String promotionClass;

    //是否被收藏
    private int isFav;

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    //好评率
    private String evaluate;

    /**
     * The rate is kept as a ready-made string; this class does no calculation or formatting on it.
     */
    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    //商品ID
    private String goodsId;

    //店铺ID
    private String storeId;

    public double getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(double goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    /**
     * goodsId and storeId are Strings here, whereas GoodsListVo and LikeListVo keep goodsId as an
     * int.
     */
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    //商品副标题
    private String goodsSubtitle;

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    // 所属经营类目名称
    private String storeclassname;

    public String getStoreclassname() {
        return storeclassname;
    }

    public void setStoreclassname(String storeclassname) {
        this.storeclassname = storeclassname;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     *  规格名称
     */
    private LinkedHashMap<String,String> specName;

    /**
     * A LinkedHashMap keeps keys in insertion order, so iterating the returned map gives spec
     * names in the order the caller added them.
     */
    public LinkedHashMap<String, String> getSpecName() {
        return specName;
    }

    public void setSpecName(LinkedHashMap<String, String> specName) {
        this.specName = specName;
    }

    /**
     * Kept by reference as given; the setter makes no null or duplicate check.
     */
    private List<String> goodsCallyList;
    //商品所属店铺
    private String storeName;

    public List<String> getGoodsCallyList() {
        return goodsCallyList;
    }

    public void setGoodsCallyList(List<String> goodsCallyList) {
        this.goodsCallyList = goodsCallyList;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * 商品规格集合
     */
    private LinkedHashMap<String,List<GoodsSpec>>  goodsSpecValueAll;

    /**
     * The declared return type is HashMap, but the object returned is the LinkedHashMap passed to
     * setGoodsSpecValueAll, so iteration still follows insertion order. Each key maps to a list of
     * GoodsSpec.
     */
    public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
        return goodsSpecValueAll;
    }

    /**
     * The setter takes only a LinkedHashMap, so a plain HashMap cannot be passed in, and key order
     * is the order in which the caller built the map.
     */
    public void setGoodsSpecValueAll(LinkedHashMap<String, List<GoodsSpec>> goodsSpecValueAll) {
        this.goodsSpecValueAll = goodsSpecValueAll;
    }

    /**
     *商品名称
     */
    private String goodsName;
    /**
     *商品描述
     */
    private String goodsDescription;
    /**
     评论总数
     */
    private String commentnum;
    /**
     * 商品所有规格集合
     */
    private List<GoodsSpecVo> goodsSpec;

    /**
     * 商品销售总数
     */
    private int salenum;
    /**
     * 商品热度
     */
    private int isUsedPopular; //是否启用热度 1是2否
    /**
     * popular is read beside isUsedPopular. Both default to 0, and 0 is neither of the flag's two
     * documented values, so an unset flag matches neither.
     */
    private double popular; //热度

    public List<ManSongVo> getMansongVos() {
        return mansongVos;
    }

    public void setMansongVos(List<ManSongVo> mansongVos) {
        this.mansongVos = mansongVos;
    }

    /**
     * Each entry is a ManSongVo, which is Serializable, so the activities go along when this
     * object is serialized.
     */
    private List<ManSongVo> mansongVos;


    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    /**
     * This is separate from getGoodsSpecValueAll: it is a flat list of GoodsSpecVo, while that one
     * groups GoodsSpec lists under string keys.
     */
    public List<GoodsSpecVo> getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(List<GoodsSpecVo> goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public int getIsUsedPopular() {
        return isUsedPopular;
    }

    public void setIsUsedPopular(int isUsedPopular) {
        this.isUsedPopular = isUsedPopular;
    }

    public double getPopular() {
        return popular;
    }

    public void setPopular(double popular) {
        this.popular = popular;
    }

    /**
     * Deposit figures come in three forms: goodsDepositPrice and specGoodsDepositPrice as doubles,
     * and goodsDepositPriceInterval as text. Each setter is independent, so nothing keeps them
     * consistent.
     */
    public double getGoodsDepositPrice() {
        return goodsDepositPrice;
    }

    public void setGoodsDepositPrice(double goodsDepositPrice) {
        this.goodsDepositPrice = goodsDepositPrice;
    }

    public String getGoodsDepositPriceInterval() {
        return goodsDepositPriceInterval;
    }

    public void setGoodsDepositPriceInterval(String goodsDepositPriceInterval) {
        this.goodsDepositPriceInterval = goodsDepositPriceInterval;
    }

    /**
     * No pay type values are defined in this class; the field reads 0 if never set.
     */
    public int getGoodsPayType() {
        return goodsPayType;
    }

    public void setGoodsPayType(int goodsPayType) {
        this.goodsPayType = goodsPayType;
    }

    public double getSpecGoodsDepositPrice() {
        return specGoodsDepositPrice;
    }

    public void setSpecGoodsDepositPrice(double specGoodsDepositPrice) {
        this.specGoodsDepositPrice = specGoodsDepositPrice;
    }

    /**
     * Both interval fields are free text; this class never builds them from goodsStorePrice or
     * goodsDepositPrice.
     */
    public String getGoodsStorePriceInterval() {
        return goodsStorePriceInterval;
    }

    public void setGoodsStorePriceInterval(String goodsStorePriceInterval) {
        this.goodsStorePriceInterval = goodsStorePriceInterval;
    }

    public int getSpecOpen() {
        return specOpen;
    }

    public void setSpecOpen(int specOpen) {
        this.specOpen = specOpen;
    }

    /**
     * The countdown timestamp is stored as a String, so its format and unit are whatever the
     * caller puts in.
     */
    public String getPrepareDownTime() {
        return prepareDownTime;
    }

    public void setPrepareDownTime(String prepareDownTime) {
        this.prepareDownTime = prepareDownTime;
    }
}
