package com.fenlero.android.goods;

/**
 * 
 * 功能：商品详情
 */
public class ActGoodsDetails{}
