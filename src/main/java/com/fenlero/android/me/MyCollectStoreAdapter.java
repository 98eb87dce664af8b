/*
 * Binds a list of favourited stores to rows showing the logo, name, goods and collection counts,
 * and the time the store was saved. The overrides give the base adapter the row layout, a fresh
 * MyCollectStoreHolder, the view lookup that fills it and the per-item binding. Each row's enter
 * button opens the store detail screen for that row's store id.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.GoodsCollect;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectStoreAdapter extends ViewHolderListAdapter<GoodsCollect, MyCollectStoreHolder>{

    /**
     * Owning pull-to-refresh list, refreshed after a collection request when it is not null.
     */
    private PullToRefreshListView mPullListView;
    /**
     * Used both to start the store detail screen and for the loading dialog of requests.
     */
    private Context context;

    public MyCollectStoreAdapter(final Context context,PullToRefreshListView mPullListView) {
        super(context);
        this.context  = context;
        this.mPullListView = mPullListView;

    }

    @Override
    protected View getConvertView( GoodsCollect item, LayoutInflater mInflater,
                                  int position) {
        return mInflater.inflate(R.layout.mycollect_store_list_item, null);
    }

    @Override
    protected MyCollectStoreHolder getHolder() {
        return new MyCollectStoreHolder();
    }

    @Override
    protected void findView(View convertView, MyCollectStoreHolder holder,  GoodsCollect item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
        holder.txtGoodsCount = (TextView) convertView.findViewById(R.id.txt_goods_count);
        holder.txtCollectCount = (TextView) convertView.findViewById(R.id.txt_collect_count);
        holder.txtTime = (TextView) convertView.findViewById(R.id.txt_collect_time);
        holder.btnEnterStore = (Button) convertView.findViewById(R.id.btn_enter_shop);
    }

    @Override
    protected void refreshView(int i, final GoodsCollect item, View view, MyCollectStoreHolder holder) {
        // The logo value is appended to the image host as a relative path; name and time fall back
        // to empty text and counts fall back to "0".
        ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getStore().getStoreLogo(), holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtName.setText(getUnNullString(item.getStore().getStoreName(),""));
        holder.txtGoodsCount.setText("商品数：" + getUnNullString(item.getStore().getStoreGoodsCount(), "0"));
        holder.txtCollectCount.setText("收藏数：" + getUnNullString(item.getStore().getStoreCollect(),"0"));
        holder.txtTime.setText("收藏时间：" + getUnNullString(item.getFavTime(),""));
        // The listener is set on every bind, so a reused row opens the store it currently shows;
        // the id is sent in the "storeId" extra.
        holder.btnEnterStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ActStoreDetails.class);
                intent.putExtra("storeId",item.getStore().getStoreId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends a collection request with the given id and the logged-in member id; a parsed reply
     * shows its message and starts a pull refresh of the list, while a null parse does neither.
     */
    private void cancelCollect(String goodsId) {

        VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection", URL.getStoreCollect("1", goodsId,
                App.getInstance().getLoginUser().getMemberId(),""),
                new LoadingDialogResultListenerImpl(context, "请稍候...") {

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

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
