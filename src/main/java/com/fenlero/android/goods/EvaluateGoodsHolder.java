/*
 * Views of one goods comment row, set by GoodsCommentAdapter's findView, then filled by
 * refreshView.
 */
package com.fenlero.android.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.widget.RatingBar;

class EvaluateGoodsHolder {
    public ImageView ivHeader;
    public RatingBar ratingBar;
    public TextView txtBuyGoods;
    public TextView txtContent;
    public TextView txtUserName;
    public TextView txtBuyTime;
    public TextView txtCreateTime;
}
