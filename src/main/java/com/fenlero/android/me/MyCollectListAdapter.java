/*
 * Binds a list of favourited goods to rows, each showing the goods image, name, comment and sale
 * counts, price and a star rating, plus a delete icon. The overrides give the base adapter the row
 * layout, a fresh MyCollectListHolder, the view lookup that fills it and the per-item binding.
 * Tapping delete sends a collection request for that goods id on behalf of the logged-in member. A
 * parsed reply shows its message and starts a pull refresh of the owning list so it reloads.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsCollect;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectListAdapter extends ViewHolderListAdapter<GoodsCollect, MyCollectListHolder> {


    /**
     * Owning list, refreshed after a delete; if it is null, no refresh happens.
     */
    private PullToRefreshListView mPullListView;
    /**
     * Used for the loading dialog shown while the delete request runs.
     */
    private Context context;

    public MyCollectListAdapter(final Context context,PullToRefreshListView mPullListView) {
        super(context);
        this.context = context;
        this.mPullListView = mPullListView;

    }

    @Override
    protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,
                                  int position) {
        return mInflater.inflate(R.layout.mycollect_list_item, null);
    }

    @Override
    protected MyCollectListHolder getHolder() {
        return new MyCollectListHolder();
    }

    @Override
    protected void findView(View convertView, MyCollectListHolder holder, GoodsCollect item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);

        holder.txtCarriage = (TextView) convertView.findViewById(R.id.txt_carriage);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
    }

    @Override
    protected void refreshView(int position, final GoodsCollect item, View convertView, MyCollectListHolder holder) {

        // The goods image value is appended to the image host as a relative path.
        ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoods().getGoodsImage(), holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoods().getGoodsName(), ""));

        holder.txtCount.setText("（" + item.getGoods().getCommentnum() + "人）");
        //已售数量
        holder.txtCarriage.setText("（"+item.getGoods().getSalenum() + "件）");
        //商品单价
        holder.txtPrice.setText(String.format("￥%.2f元", item.getGoods().getGoodsStorePrice()));
        // Rating comes from a string: null counts as "0", values up to 1 are raised to 1, and the
        // rest are cut to an int, e.g. "3.7" gives 3 stars and "0" gives 1. A non-numeric string
        // makes parseFloat throw.
        float count = Float.parseFloat(getUnNullString(item.getGoods().getEvaluate(), "0"));
        System.out.println("Count:" + count);
        //评星
        if (count <= 1) {
            count = 1;
        }
        holder.ratingBar.setStar((int) count);
        holder.ratingBar.setClickable(false);
        //删除
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollect(item.getGoods().getGoodsId());

            }
        });
    }


    private void cancelCollect(String goodsId) {

        // Needs a logged-in user, because the member id is read from the App session at tap time.
        VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection", URL.getStoreCollect("1", goodsId,
                App.getInstance().getLoginUser().getMemberId(), ""),
                new LoadingDialogResultListenerImpl(context, "请稍候...") {

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // Any parsed reply, success or not, shows its message and triggers the
                        // refresh; a null parse does neither.
                        ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                        if (vo != null) {
                            UIUtil.doToast(vo.getMsg());

                            if (mPullListView != null) {
                                mPullListView.doPullRefreshing(true,500);
                            }
                        }
                    }
                }
        );
    }
}
