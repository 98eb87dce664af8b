/*
 * Shows the logged-in user's purchased entrance tickets in a pull-to-refresh list, ten per page,
 * fetched with Volley. initUI wires up the list and starts the first load. Pull-down resets
 * currentPage to 1 and reloads, while pull-up asks for the next page. On success, getData clears
 * the list for page 1 or appends otherwise, caches each non-empty raw page in preferences and
 * advances currentPage. On error it replays the cached copy of that page instead. Tapping a row
 * opens ActEntTicketInfo with that row's MyTicketsVo.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.MyTicketsVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.DateUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.PreferenceUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActMyEntranceTicket extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
    private MyEntTicketAdapter adapter;
    private ListView listView;
    private PullToRefreshListView pullToRefrView;

    private TextView txtNoData, txtMoreData;
    private String TAG = "ActMyEntranceTicket";

    /**
     * Next page to request, starting at 1. It advances only after a page's items are added,
     * whether from the network or the cache, and pull-down resets it to 1. Page 1 is the signal to
     * clear the list before adding.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.entranceticket;
    }

    @Override
    protected void initUI() {
        super.initUI();
        pullToRefrView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loads more and pull-down refreshes. Automatic loading on scroll is off, so the
        // next page is fetched only by an explicit pull-up.
        pullToRefrView.setPullLoadEnabled(true);
        pullToRefrView.setScrollLoadEnabled(false);
        pullToRefrView.setPullRefreshEnabled(true);
        pullToRefrView.setOnRefreshListener(this);

        txtNoData = (TextView) pullToRefrView.getRefreshableView().findViewById(R.id.tv_nodata);
        // The hint text belongs to the pull-to-refresh footer layout rather than the list, so it
        // is looked up there.
        txtMoreData = (TextView) pullToRefrView.getFooterLoadingLayout().findViewById(R.id.pull_to_load_footer_hint_textview);

        txtMoreData.setTextColor(Color.BLACK);

        listView = (ListView) pullToRefrView.getRefreshableView().findViewById(R.id.lv);

        adapter = new MyEntTicketAdapter(ActMyEntranceTicket.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActMyEntranceTicket.this, ActEntTicketInfo.class);
                // The whole ticket object goes into the extra, so MyTicketsVo must be a
                // Serializable or Parcelable type for this putExtra overload to compile.
                intent.putExtra("ticketVo", adapter.getItem(position));
                startActivity(intent);
            }
        });

        // The no-data hint stays hidden until a response proves page 1 empty. Both callbacks in
        // getData hide the progress dialog again.
        txtNoData.setVisibility(View.GONE);
        ProgressUtil.show(this, "加载中...");
        getData(getLoginUserId());
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        currentPage = 1;
        // Pull-up is turned back on here because getData turns it off once an empty page marks the
        // end of the data.
        pullToRefrView.setPullLoadEnabled(true);
        getData(getLoginUserId());
    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // currentPage is left as is, because getData already advanced it after the last page that
        // was added.
        getData(getLoginUserId());
    }

    private void getData(final String userId) {
        String url = "http://www.shop.example/qrcode/api/infowithspec?"
                + "buyerId=" + userId
                + "&pageNo=" + currentPage
                + "&pageSize=" + 10;
        Log.e(TAG, url);
        VolleyUtils.requestGetService(url, new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ProgressUtil.hide();
                // Both refresh indicators are stopped, since the callback cannot tell which
                // gesture started the request.
                pullToRefrView.onPullUpRefreshComplete();
                pullToRefrView.onPullDownRefreshComplete();
                TickryResult tickryResult = GsonUtil.deser(response, TickryResult.class);
                if (null != tickryResult) {
                    if (tickryResult.getResult() == 1) {
                        // Old rows are cleared before the emptiness check, so an empty first page
                        // leaves an empty list with the no-data hint showing.
                        if (currentPage == 1) {
                            adapter.clearListData();
                            adapter.notifyDataSetChanged();
                            txtNoData.setVisibility(View.GONE);
                        }
                        // A missing or empty list ends paging: pull-up is disabled until the next
                        // pull-down and currentPage is not advanced. E.g. with 23 tickets, pages 1
                        // to 3 add 10, 10 and 3 rows, and page 4 comes back empty.
                        if (null == tickryResult.getList() || tickryResult.getList().size() == 0) {
                            if (currentPage == 1) {
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            doToast("到底了");
                            pullToRefrView.setPullLoadEnabled(false);
                            return;
                        }

                        // Only non-empty pages are cached, under userId + "pageNo" + page. E.g.
                        // user 42 on page 2 gives key "42pageNo2", and onError reads the same key.
                        PreferenceUtil.savaString("ActMyEntranceTicket", response, userId + "pageNo" + currentPage);

                        adapter.addListData(tickryResult.getList());
                        adapter.notifyDataSetChanged();
                        currentPage++;
                    } else {
                        doToast(tickryResult.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                ProgressUtil.hide();
                pullToRefrView.onPullUpRefreshComplete();
                pullToRefrView.onPullDownRefreshComplete();
                // On failure, the stored copy of the same page is shown, so pages loaded earlier
                // can still be paged through. If the stored value is the empty string, the list
                // and currentPage stay unchanged.
                String cacheData = PreferenceUtil.getString("ActMyEntranceTicket", userId + "pageNo" + currentPage);
                if (!"".equals(cacheData)) {
                    TickryResult tickryResult = GsonUtil.deser(cacheData, TickryResult.class);
                    if (currentPage == 1) {
                        adapter.clearListData();
                    }
                    adapter.addListData(tickryResult.getList());
                    adapter.notifyDataSetChanged();
                    currentPage++;
                }
            }
        });
    }

    /**
     * Binds MyTicketsVo rows through the view-holder base class. getConvertView inflates the row,
     * findView stores its child views in a TicketViewHolder, and refreshView fills them for each
     * position.
     */
    class MyEntTicketAdapter extends ViewHolderListAdapter<MyTicketsVo, TicketViewHolder> {

        public MyEntTicketAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        protected TicketViewHolder getHolder() {
            return new TicketViewHolder();
        }

        @Override
        protected void findView(View v, TicketViewHolder holder, MyTicketsVo bean) {
            holder.txt_time = (TextView) v.findViewById(R.id.time);
            holder.txt_ticket_name = (TextView) v.findViewById(R.id.name);
            holder.imgTicket = (ImageView) v.findViewById(R.id.img_ticket);
            holder.txt_status = (TextView) v.findViewById(R.id.status);

        }

        @Override
        protected View getConvertView(MyTicketsVo bean, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.myentranceticket_list_item, null);
        }

        @Override
        protected void refreshView(int position, MyTicketsVo bean, View convertView, TicketViewHolder holder) {
            try {
                holder.txt_ticket_name.setText(bean.getGoodsName());
                // The purchase date uses DateUtil's YYYYMMDD pattern. Any exception while binding
                // blanks the row's texts, so a reused row view does not keep the previous ticket's
                // values.
                holder.txt_time.setText("购买日期：" + DateUtil.dataToString(bean.getCreateDate(), DateUtil.YYYYMMDD));
                ImageLoader.getInstance().displayImage("http://image.shop.example" + bean.getGoodsImage(), holder.imgTicket, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                // Status is compared as text, which works whether getStatus yields a number or a
                // string. "0" shows 未使用, and any other value, including null (which becomes
                // "null"), shows 已使用.
                if ("0".equals(bean.getStatus() + "")) {
                    holder.txt_status.setText("未使用");
                } else {
                    holder.txt_status.setText("已使用");
                }
            } catch (Exception e) {
                holder.txt_ticket_name.setText("");
                holder.txt_time.setText("");
                holder.txt_status.setText("");
            }
        }
    }

    class TicketViewHolder {

        public TextView txt_time;
        public TextView txt_ticket_name;
        public ImageView imgTicket;
        public TextView txt_status;
    }

    /**
     * Fixes ResultVo's element type to MyTicketsVo, giving GsonUtil.deser a concrete class whose
     * list elements Gson can resolve.
     */
    class TickryResult extends ResultVo<MyTicketsVo> {
    }

}
