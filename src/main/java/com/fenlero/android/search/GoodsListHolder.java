package com.fenlero.android.search;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商品显示列表项的Holder
 */
class GoodsListHolder {
	/**
	 * 商品名称
	 */
	public TextView txt_goods_title;
	/**
	 * 商品图片
	 */
	public ImageView img_pro1 ;
	/**
	 * 商品描述
	 */
	public TextView txt_goods_name ;
	/**
	 * 商品价格
	 */
	public TextView txt_goods_price ;

}
