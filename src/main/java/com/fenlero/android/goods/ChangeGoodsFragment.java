/*
 * Shows the user's goods exchange requests in a pull-to-refresh list, pages them from the server,
 * and lets each row open express pages or confirm the exchange. All loading goes through
 * requestService(). It sends currentPage and pageSize, and on success it adds the page to
 * ChangeGoodsAdapter and advances currentPage. Pull-down, later resumes and a confirmed exchange
 * reset paging to page 1, while the first resume asks the pull list to run its own pull refresh.
 * An empty page turns pull-up loading off until the next reset turns it back on.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.ActChangeGoodsExpress;
import com.fenlero.android.me.ActInputExpress;
import com.fenlero.entity.ChangeGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.IosAlertDialog;

public class ChangeGoodsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>{
    private ListView lv;
    private ChangeGoodsAdapter adapter;
    private PullToRefreshListView  mPullListView;
    private TextView txtNoData;
    /**
     * Page number the next list request sends. It starts at 1 and moves forward only after a page
     * comes back with items, so a failed or empty request asks for the same page again.
     */
    private int currentPage =1;
    private int pageSize =15;
    /**
     * True until the first onResume, which takes the animated pull-refresh path; every later
     * resume reloads page 1 directly.
     */
    boolean isFirst =true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.e("XM", "ChangeGoodsFragment");
        View view = inflater.inflate(R.layout.change_goods_fragment, container, false);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        // Pull-up paging starts on and is switched off once the server returns an empty page.
        // Loading on scroll stays off, so more pages load only on an explicit pull-up.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new ChangeGoodsAdapter(getActivity());
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Back to page 1 so the success handler clears the old rows. Pull-up is re-enabled in case
        // an earlier empty page turned it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // No page reset here, because the last successful page already advanced currentPage. For
        // example, after one page of 15 rows this asks for page 2.
        requestService();
    }

    /**
     * With true, asks the pull list for a pull refresh with a 500 delay. With false, does the same
     * reset as a pull-down and requests page 1 at once.
     */
    private void requestService(boolean isRefresh) {
    	Log.e("XM", "ChangeGoodsFragment requestService");
        if (isRefresh){
            mPullListView.doPullRefreshing(true, 500);
        } else {
            currentPage = 1;
            mPullListView.setPullLoadEnabled(true);
            requestService();
        }
    }

    @Override
    public void onResume() {
    	Log.e("XM", "ChangeGoodsFragment onResume");
        super.onResume();
        if (isFirst) {
            isFirst =false;
            requestService(true);
        } else {
            requestService(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//切换fragment执行
        super.onHiddenChanged(hidden);
        Log.e("XM", "onHiddenChanged");
    }

    public void requestService(){
        // Loads one page of exchange records. The parameters are built from currentPage and
        // pageSize at call time, so callers set currentPage before calling.
        VolleyUtils.requestService("http://www.store.example/orderapi/barterList", URL.getRejectList(currentPage,pageSize), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e("XM", response);
                // Both pull indicators are stopped before parsing, so neither keeps spinning,
                // whatever the response holds.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                ChangeGoodsResult vo = GsonUtil.deser(response, ChangeGoodsResult.class );
                if(vo==null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    if(vo.getResult()==1) {
                        // A page-1 response replaces the list instead of adding to it, which is
                        // what makes pull-down and resume act as a reload.
                        if(currentPage==1) {
                            adapter.clearListData();
                        }
                        // Only a non-empty page advances currentPage. For example, pages of 15, 15
                        // and 0 rows leave currentPage at 3 with 30 rows shown.
                        if(vo.getList()!=null && vo.getList().size() >0) {
                            adapter.addListData(vo.getList());
                            currentPage++;
                        }else{
                            // An empty page means there is nothing more to load, so pull-up stays
                            // disabled until a reset to page 1 enables it again.
                            mPullListView.setPullLoadEnabled(false);
                        }
                        // The no-data text follows the adapter's total row count, not this page's
                        // size, so an empty later page keeps the existing rows on screen.
                        if (adapter.getListData().size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }else if(vo.getResult()==2) {
                        // Result code 2 passes ActLogin to transfer; any code other than 1 or 2
                        // shows the server message as a toast.
                        transfer(ActLogin.class);
                    }else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                // A network failure only stops the indicators; currentPage and the rows stay as
                // they were.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
    }

    public void requestService(String barterId){
        // Sends the exchange confirmation for one barterId. On result 1 the list reloads from page
        // 1 through the pull-refresh path, so the row's new state shows.
        VolleyUtils.requestService("http://www.store.example/orderapi/finishBarter", URL.getConfirm(barterId), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                ConfirmVo vo = GsonUtil.deser(response, ConfirmVo.class );
                if(vo==null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    if(vo.getResult()==1) {
                        requestService(true);
                    }else if(vo.getResult()==2){
                        transfer(ActLogin.class);
                    }else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Row adapter for ChangeGoods items. It keeps the context to build the confirm dialog and
     * calls the enclosing fragment for navigation and the confirm request.
     */
    class ChangeGoodsAdapter extends ViewHolderListAdapter<ChangeGoods, GroupViewHolder> {
        private Context context;

        public ChangeGoodsAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, ChangeGoods item) {
            holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txt_no1 = (TextView) convertView.findViewById(R.id.txt_no1);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);
            holder.btn_change_goods = (Button) convertView.findViewById(R.id.btn_change_goods);
            holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
        }

        @Override
        protected View getConvertView(ChangeGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.change_goods_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(final int position, final ChangeGoods item, View convertView, GroupViewHolder holder) {
            holder.txt_no.setText(getUnNullString(item.getBarterSn(),""));
            holder.txt_no1.setText(getUnNullString(item.getGoodsName(),""));
            holder.txt_time.setText(String.format("申请时间：%s", getUnNullString(item.getCreateTimeStr(),"")));
            // Listeners are set on every bind and capture this item, so a click always acts on the
            // barterId the row shows now.
            holder.btn_change_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActInputExpress.class, item.getBarterId(), "barterId");
                }
            });
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button only opens a non-cancelable dialog. The request is sent only
                    // from the positive button, and the negative handler does nothing.
                    IosAlertDialog dialog = new IosAlertDialog(context).builder();
                    dialog.setCancelable(false);
                    dialog.setTitle("提示").setMsg("是否确认换货?");
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {// 回调函数
                            requestService(item.getBarterId());
                        }
                    });
                    dialog.setNegativeButton("取消" , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
            });

            Log.e("XM", item.getGoodsState()+"xxxxxx");
            // Every branch sets the status text and both buttons' visibility, so nothing is left
            // over from an item this row showed earlier. State 4 shows the confirm button and
            // state 5 hides both buttons. State 1 shows the change-goods button only when
            // sellerState is 30, and any other state hides both. INVISIBLE keeps the change
            // button's space in the row, while GONE removes the confirm button's space.
            if(item.getGoodsState()==4){
                holder.txt_status.setText("状态：进行中");
                holder.btn_confirm.setVisibility(View.VISIBLE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);
            }else if(item.getGoodsState()==5){
                holder.btn_confirm.setVisibility(View.GONE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);
                holder.txt_status.setText("状态：已完成");
            }else if(item.getGoodsState()==1){
                if(item.getSellerState()==30){
                    holder.txt_status.setText("状态：商家同意换货");
                    holder.btn_confirm.setVisibility(View.GONE);
                    holder.btn_change_goods.setVisibility(View.VISIBLE);
                }else{
                    holder.txt_status.setText("状态：进行中");
                    holder.btn_confirm.setVisibility(View.GONE);
                    holder.btn_change_goods.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.txt_status.setText("状态：进行中");
                holder.btn_confirm.setVisibility(View.GONE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);
            }

            // The progress button works in every state and passes ActChangeGoodsExpress and the
            // barterId, under the key "barterId", to transfer.
            holder.btn_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActChangeGoodsExpress.class, item.getBarterId(), "barterId");
                }
            });
        }
    }

    class GroupViewHolder {
        public TextView txt_no;
        public TextView txt_no1;
        public TextView txt_status;
        public TextView txt_time;
        public Button btn_progress;
        public Button btn_confirm;
        public Button btn_change_goods;
    }


    /**
     * These empty subclasses fix ResultVo's type argument to ChangeGoods, which gives
     * GsonUtil.deser a concrete class for each response.
     */
    class ChangeGoodsResult extends ResultVo<ChangeGoods> {
        
    }
    class ConfirmVo extends ResultVo<ChangeGoods> {
        
    }
}
