/*
 * Binds EvaluateGoods comments to rows of goods_comment_list_item: a circular avatar, buyer name,
 * comment text, spec info, purchase and comment times, and a star rating. getConvertView inflates
 * a row, findView stores its views in an EvaluateGoodsHolder, and refreshView writes the item's
 * values into them.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.EvaluateGoods;
import com.fenlero.util.DateUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

class GoodsCommentAdapter extends ViewHolderListAdapter<EvaluateGoods, EvaluateGoodsHolder> {

    private Context context;
    private boolean isShowGrid;

    public GoodsCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, EvaluateGoodsHolder holder, EvaluateGoods item) {
        holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
        holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
        holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
        holder.txtBuyGoods = (TextView) convertView.findViewById(R.id.txt_buy_goods);
        holder.txtBuyTime = (TextView) convertView.findViewById(R.id.txt_buy_time);
        holder.txtCreateTime = (TextView) convertView.findViewById(R.id.txt_createtime);
    }

    @Override
    protected View getConvertView(EvaluateGoods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.goods_comment_list_item, null);
    }

    @Override
    protected EvaluateGoodsHolder getHolder() {
        return new EvaluateGoodsHolder();
    }

    @Override
    protected void refreshView(int position, EvaluateGoods item, View convertView, EvaluateGoodsHolder holder) {
        // The avatar path is appended to the image host prefix, and the circle option uses
        // img_header as its placeholder.
        ImageLoader.getInstance().displayImage("http://image.store.example" + item.getGevalFrommemberAvatar(), holder.ivHeader,
                ImageLoaderUtil.getCircleOption(R.drawable.img_header));
        holder.txtCreateTime.setText(getUnNullString(item.getGevalAddTime(), ""));
        // Order time is formatted through DateUtil with the YYYYMMDD pattern, while the comment
        // time is shown as the raw string.
        holder.txtBuyTime.setText("购买时间："+DateUtil.dataToString(item.getOrderAddTime(), DateUtil.YYYYMMDD));
        // TextUtils.isEmpty is also true for null, so a missing comment hides the text view. Both
        // branches set visibility, so a row never keeps the state of an earlier item.
        if (!TextUtils.isEmpty(item.getGevalContent())) {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(getUnNullString(item.getGevalContent(), ""));
        } else {
            holder.txtContent.setVisibility(View.GONE);
        }
        // Spec info is parsed as HTML so its markup renders instead of showing as tags.
        holder.txtBuyGoods.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
        holder.txtUserName.setText(getUnNullString(item.getGevalFrommembername(), ""));
        // A missing score becomes "0", and the float is rounded to whole stars: "3.6" gives 4 and
        // "2.5" gives 3. Text that is not a number throws NumberFormatException.
        float count = Float.parseFloat(getUnNullString(item.getGevalScore(), "0"));
        holder.ratingBar.setStar(Math.round(count));
        // Clicks are turned off so the rating bar only displays.
        holder.ratingBar.setClickable(false);
    }

}
