/*
 * Lists the user's refund requests page by page in a pull-to-refresh list and opens the detail
 * screen for a tapped row. onResume, pull-down and scroll-to-end all end in requestService(),
 * which posts currentPage and pageSize. On success it either replaces the rows (page 1) or appends
 * them, and it advances currentPage only when a page brings items. The nested GroupAdapter binds
 * each RejectGoods row and maps its numeric state to a label. currentPage, the adapter data and
 * the list's load flags are shared by all callbacks.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.ActRejectDetails;
import com.fenlero.entity.RejectGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RejectFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {

    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;

    /**
     * Next page to ask for, starting at 1; it is reset to 1 to reload and incremented only after a
     * non-empty page has been added.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    private GroupAdapter adapter;

    /**
     * Tells the first onResume apart from later ones, which reload the list from page 1.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reject_fragment, container, false);
        mPullListView = (PullToRefreshListView) v.findViewById(R.id.pullrefresh_lv);
        // More rows load when the user scrolls to the end, not through a pull-up gesture.
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GroupAdapter(getActivity());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in the adapter's list by position, so position must index
                // the same data the adapter shows.
                transfer(ActRejectDetails.class,
                        adapter.getListData().get(position).getRefundId(), "refundId");
            }
        });
        return v;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Resetting the page and re-enabling scroll loading undoes what an earlier empty result
        // may have turned off.
        currentPage = 1;
        mPullListView.setScrollLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Uses currentPage as the last successful load left it, so it fetches the page after the
        // rows already shown.
        requestService();
    }

    /**
     * Both branches show the progress dialog before requesting; false also resets to page 1 and
     * re-enables scroll loading, while true keeps currentPage as it is.
     */
    private void requestService(boolean isRefresh) {
        if (isRefresh) {
            ProgressUtil.show(getActivity(), "加载中...");
            requestService();
        } else {
            ProgressUtil.show(getActivity(), "加载中...");
            currentPage = 1;
            mPullListView.setScrollLoadEnabled(true);
            requestService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // On the first show currentPage still holds its initial 1, so no reset is needed.
            requestService(true);
        } else {
            // Each later return to the screen reloads from page 1 instead of keeping the old rows.
            requestService(false);
        }
    }

    public void requestService() {
        // Both callbacks close the progress dialog and both pull indicators, whatever the outcome.
        VolleyUtils.requestService("http://www.shop.example/orderapi/returnList", URL.getRejectList(currentPage, pageSize), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LogUtil.e("reject_list_response", str);
                ProgressUtil.hide();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // A null result is treated as a service error; result 1 is success, 2 sends the
                // user to login, and any other code shows the server's message.
                RejectGoodsResult vo = GsonUtil.deser(str, RejectGoodsResult.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // Page 1 replaces the list and later pages append. With 15 rows on page 1, the
                    // list is cleared, 15 rows are added and currentPage becomes 2; an empty page
                    // 2 then marks no more data while scroll loading stays on.
                    if (currentPage == 1) {
                        adapter.clearListData();
                    }
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                        currentPage++;
                    } else {
                        // An empty first page turns scroll loading off entirely, since there is
                        // nothing to page through.
                        if (currentPage == 1) {
                            mPullListView.setScrollLoadEnabled(false);
                        }
                        mPullListView.setHasMoreData(false);
                    }
                    // The empty-state text depends on all rows the adapter holds, not only on this
                    // page.
                    if (adapter.getListData().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        mPullListView.setPullLoadEnabled(false);
                        mPullListView.setHasMoreData(false);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else if (vo.getResult() == 2) {
                    //跳转到登录界面
                    transfer(ActLogin.class);
                } else {
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ProgressUtil.hide();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
    }


    /**
     * Subclass that fixes ResultVo's type parameter, so the response can be read as a list of
     * RejectGoods.
     */
    class RejectGoodsResult extends ResultVo<RejectGoods> {
    }


    /**
     * List adapter for refund rows: getConvertView inflates a row, findView fills a
     * GroupViewHolder from its child views, and refreshView binds a RejectGoods into that holder.
     */
    class GroupAdapter extends ViewHolderListAdapter<RejectGoods, GroupViewHolder> {


        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, RejectGoods vo) {
            holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.btn = (Button) convertView.findViewById(R.id.btn);
        }

        @Override
        protected View getConvertView(RejectGoods vo, LayoutInflater mInflater, int position) {
            // The row is inflated with a null parent, so its root layout parameters from XML are
            // not applied against the ListView.
            return mInflater.inflate(R.layout.reject_list_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position1, RejectGoods vo, View convertView, GroupViewHolder holder) {
            holder.txt_no.setText("申请单：" + getUnNullString(vo.getRefundSn(), ""));
            //退货状态 1待审核|2已通过，请退货|3等待卖家收货|4退款成功|5未通过|6已取消
            int status = vo.getState();
            // Codes outside 1 to 6 get the default label, so a recycled row never keeps the
            // previous row's status text.
            switch (status) {
                case 1:
                    holder.txt_status.setText("待审核");
                    break;
                case 2:
                    holder.txt_status.setText("已通过，请退货");
                    break;
                case 3:
                    holder.txt_status.setText("等待卖家收货");
                    break;
                case 4:
                    holder.txt_status.setText("退款成功");
                    break;
                case 5:
                    holder.txt_status.setText("未通过");
                    break;
                case 6:
                    holder.txt_status.setText("已取消");
                    break;
                default:
                    holder.txt_status.setText("无状态信息");
            }
            //加载图片
            ImageLoader.getInstance().displayImage(vo.getGoodsImage(), holder.img, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

            holder.txt_name.setText(getUnNullString(vo.getGoodsName(), ""));
            holder.txt_content.setText(vo.getSpecInfo());
            holder.txt_price.setText("￥0.00");
            // The quantity is prefixed with a multiplication sign (2 shows as ×2), and the total
            // shows the refund amount after a yuan sign.
            holder.txt_number.setText("×" + vo.getGoodsNum());
            holder.tv_total_price.setText("￥" + vo.getRefundAmount());
        }
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no further lookups.
     */
    class GroupViewHolder {
        public TextView txt_no;     //申请单
        public TextView txt_status; //申请状态

        public ImageView img;
        public TextView txt_name;
        public TextView txt_price; //商品单价
        public TextView txt_number; //商品数量
        public TextView txt_content; //规格
        public TextView tv_total_price; //总价
        public Button btn;

    }
}
