/*
 * Shows one tab of the user's orders as a paged pull-to-refresh list, filtered by the status
 * string taken from the fragment arguments. requestService fetches the page named by currentPage
 * and appends it to GroupAdapter. GroupAdapter binds each Order, nests a ChildAdapter for its
 * goods, and picks the status text and up to three action buttons from the order state code. The
 * button handlers call cancelOrder, deleteOrder, finishOrder, getOrderDetail or sendMSM. After a
 * successful request the first three reset currentPage to 1 and reload, just as onResume and
 * pull-down do, and sendMSM keeps a per-order send counter in the shared helper.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.shopcar.ActPayType;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {

    /**
     * Wraps the list. Scroll loading is switched off once the server has no more pages and
     * switched back on by every reload from page 1.
     */
    private PullToRefreshListView mPullListView;

    private GroupAdapter adapter;

    private ListView lv;

    private TextView txtNoData;

    /**
     * The page the next requestService call asks for. It only goes up after a page comes back with
     * at least one order, so an empty or failed page is asked for again on the next load.
     */
    private int currentPage = 1;

    //订单状态
    private String status = "";

    /**
     * Holds the SMS send count for each order, keyed by orderId. sendMSM reads it and increments
     * it only after a send succeeds.
     */
    private SharePrefrenceHelper helper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_orderlist, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The helper must be opened here, before any bind can reach sendMSM, because sendMSM reads
        // counts from it.
        helper = new SharePrefrenceHelper(getActivity());
        helper.open("TICKET_SMS_CONTROL");

        // The fragment must be created with an arguments bundle; if getArguments() returns null,
        // this line throws a NullPointerException.
        status = getArguments().getString("status");
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        // Pull-up is turned off and scroll loading turned on, so later pages are requested by
        // scrolling to the end of the list rather than by an explicit pull.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        // The ListView and the empty-state text both live inside the refreshable view, so they are
        // looked up there rather than in the fragment root.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GroupAdapter(getActivity());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's Order comes straight from the adapter, and its id is passed to
                // the detail screen under the "orderId" key.
                Order order = (Order) parent.getAdapter().getItem(position);
                transfer(ActOrderDetail.class, order.getOrderId(), "orderId", 1);
            }
        });

    }

    @Override
    public void onResume() {
        // Every resume reloads from page 1, so order states changed on other screens (payment,
        // review, detail) show up on return.
        super.onResume();
        currentPage = 1;
        mPullListView.setScrollLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        currentPage = 1;
        mPullListView.setScrollLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Leaves currentPage unchanged, so this fetches the page after the last non-empty one.
        requestService();
    }

    /**
     * 订单数据请求
     */
    public void requestService() {
        // Sends the tab's status, the current page and a fixed "1" to the order-list endpoint; the
        // response is handled on the listener below.
        VolleyUtils.requestService("http://www.shop.example/orderapi/orderapilist", URL.getOrderList(status, currentPage, "1"), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both refresh indicators are stopped before the response is parsed, so they end
                // even when parsing or the result code fails.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // A page-1 response replaces the list rather than adding to it, which is why
                    // every reload path resets currentPage first.
                    if (currentPage == 1) {
                        adapter.clearListData();
                    }
                    // Worked case: page 1 returns 10 orders, so they are appended and currentPage
                    // becomes 2; scrolling asks for page 2, and if it comes back empty
                    // setHasMoreData(false) ends paging while currentPage stays 2.
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                        currentPage++;
                    } else if (1 == currentPage) {
                        mPullListView.setScrollLoadEnabled(false);
                        mPullListView.setHasMoreData(false);
                    } else {
                        mPullListView.setHasMoreData(false);
                    }
                    // The empty-state text depends on the adapter's total size, not on this page,
                    // so an empty later page keeps the list visible.
                    if (adapter.getListData().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        mPullListView.setScrollLoadEnabled(false);
                        mPullListView.setHasMoreData(false);
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                    // Called once after the clear, append and paging flags are all set, so the
                    // list redraws a single time.
                    adapter.notifyDataSetChanged();
                } else {
                    // Any result other than 1 shows the server's message and leaves the list and
                    // currentPage as they were.
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                // On a network error the spinner and refresh indicators are stopped, but the list
                // and currentPage are kept, so the next load retries the same page.
                super.onError();
                ProgressUtil.hide();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();

            }
        });
    }


    /**
     * 获取订单详情后执行操作:
     * 前往评价 2
     */
    private void getOrderDetail(String orderId, final int type) {
        // Fetches one order's detail behind a waiting dialog and then acts on it according to
        // type; only type 2 (open the review list with the order) has an action, and any other
        // type does nothing after a successful fetch.
        VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail", URL.getOrderDetail(orderId),
                new LoadingDialogResultListenerImpl(getActivity(), getResources().getString(R.string.waiting)) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                        } else if (vo.getResult() == 1) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                // Only the first order in the response list is used.
                                Order order = vo.getList().get(0);

                                switch (type) {
                                    //前往评价
                                    case 2:
                                        transfer(ActReviewList.class, order, "order");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                UIUtil.doToast("未找到订单");
                            }
                        } else {
                            UIUtil.doToast(vo.getMsg());
                        }
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param orderSn 订单编号
     */
    private void cancelOrder(final String orderSn) {
        // The cancel request is sent only if the user confirms the dialog. On success the list
        // reloads from page 1 without the response being parsed, so a server-side refusal is not
        // shown here.
        DialogUtil.alertIosDialog(getActivity(), "提示", "确定要取消订单？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {
                // The order serial number, not the order id, identifies the order in this request.
                VolleyUtils.requestService("http://www.shop.example/orderapi/cancleorder", URL.getCancleOrder(orderSn),
                        new LoadingDialogResultListenerImpl(getActivity(), getResources().getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                currentPage = 1;
                                mPullListView.setScrollLoadEnabled(true);
                                requestService();
                            }
                        });
            }
        });

    }

    /**
     * 删除订单
     *
     * @param orderId 订单ID
     */
    private void deleteOrder(final String orderId) {
        // The delete request is sent only after confirmation. Unlike cancel and finish, this
        // handler parses the response and reloads only when the result is 1.
        DialogUtil.alertIosDialog(getActivity(), "提示", "确定要删除订单？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {

                VolleyUtils.requestService("http://www.shop.example/orderapi/delorder", URL.getDeleteOrder(orderId), new LoadingDialogResultListenerImpl(getActivity(), getResources().getString(R.string.waiting)) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                        // If the response can't be deserialised, nothing further happens here: no
                        // toast and no reload.
                        if (vo != null) {
                            if (1 != vo.getResult()) {
                                UIUtil.doToast(vo.getMsg());
                            } else if (1 == vo.getResult()) {
                                UIUtil.doToast("订单删除成功！");
                                currentPage = 1;
                                mPullListView.setScrollLoadEnabled(true);
                                requestService();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderSn 订单编号
     */
    private void finishOrder(final String orderSn) {
        // Confirms receipt after the user agrees. As with cancel, success reloads from page 1
        // without checking the response body.
        DialogUtil.alertIosDialog(getActivity(), "提示", "确认您已经收到商品？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {
                VolleyUtils.requestService("http://www.shop.example/orderapi/finishorder", URL.getCancleOrder(orderSn),
                        new LoadingDialogResultListenerImpl(getActivity(), getResources().getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                currentPage = 1;
                                mPullListView.setScrollLoadEnabled(true);
                                requestService();
                            }
                        });
            }
        });

    }

    /**
     * Binds ResultVo to Order so GsonUtil.deser can read both the order list and the order detail
     * responses.
     */
    class OrderResult extends ResultVo<Order> {
    }

    /**
     * Caches the views of one order row: the nested goods list, shop name, status, total, item
     * count and three reusable action buttons.
     */
    class GroupViewHolder {
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_status, txt_price, tv_num;
        public TextView btn1, btn2, btn3;
    }

    /**
     * Adapter for the outer list, one row per Order. refreshView rebuilds the goods list and the
     * buttons on every bind.
     */
    class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {

        private Context mContext;
        /**
         * The last SMS count read from the helper in sendMSM.
         */
        private int frequency;

        public GroupAdapter(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, Order item) {
            // The base adapter calls this to fill a fresh holder from the row view before
            // refreshView binds data to it.
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
            holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
            holder.btn3 = (TextView) convertView.findViewById(R.id.btn3);
        }

        @Override
        protected View getConvertView(Order item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_group_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, Order item, View convertView, GroupViewHolder holder) {
            // A new ChildAdapter is built on each bind, so the goods shown always belong to the
            // current item.
            ChildAdapter adapter = new ChildAdapter(getActivity());
            adapter.addListData(item.getOrderGoodsList());
            holder.list_initem.setAdapter(adapter);
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            // The status is made visible again on every bind because the cash-on-delivery branch
            // of state "10" hides it.
            holder.txt_status.setVisibility(View.VISIBLE);
            // Counts units rather than goods lines; goods with quantities 2 and 3 give "共 5 件".
            // The goods list must be non-null, or this loop throws.
            int num = 0;
            for (OrderGoods goods : item.getOrderGoodsList()) {
                num += goods.getGoodsNum();
            }
            holder.tv_num.setText("共 " + num + " 件");
            // The color is reset to yellow on each bind, so only state "0", which sets black
            // afterwards, ends up black.
            holder.txt_status.setTextColor(getResources().getColor(R.color.yellow));
            // A switch on a String throws a NullPointerException if getOrderState() is null. Each
            // case sets the visibility of all three buttons except "40" and "12", which leave some
            // to the branch logic.
            switch (item.getOrderState()) {
                case "60":
                    holder.txt_status.setText("已确认待发货");
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    break;
                // Shows cancel and pay. The pay button opens the payment-type screen with the
                // order serial number.
                case "10"://代付款
                    holder.txt_status.setText("待支付");
                    holder.btn1.setText("取消订单");
                    holder.btn2.setText("去支付");

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn3.setVisibility(View.GONE);

                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(item.getOrderSn());
                        }
                    });

                    //去支付
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(getActivity(), ActPayType.class);
                                intent.putExtra("orderCode", item.getOrderSn());
                                intent.putExtra("from", ActOrder.class.getSimpleName());
                                // Started for a result with request code 0; no result handling is
                                // shown here, but onResume reloads the list anyway.
                                startActivityForResult(intent, 0);
                            } catch (Exception e) {
                                UIUtil.doToast("该功能尚未开发,敬请期待");
                                Log.e("transfer", e.toString());
                            }
                        }
                    });

                    // Calling equals on the literal means a null payment name simply skips this
                    // branch. A match hides both the status and the pay button.
                    if ("货到付款".equals(item.getPaymentName())) {
                        holder.txt_status.setVisibility(View.GONE);
                        holder.btn2.setVisibility(View.GONE);
                    }
                    break;
                // The pay text is set but btn2 stays hidden, so only cancel is offered in this
                // state.
                case "50": // 已提交
                    holder.txt_status.setText("已提交");
                    holder.btn1.setText("取消订单");
                    holder.btn2.setText("去支付");

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);

                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(item.getOrderSn());
                        }
                    });
                    break;
                case "20":// 待发货
                    holder.txt_status.setText("等待发货");
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    break;
                // Shows logistics and confirm receipt; the logistics screen opens only when a
                // shipping code exists.
                case "30": // 待收货
                    holder.txt_status.setText("已发货");
                    holder.btn1.setText("查看物流");
                    holder.btn2.setText("确认收货");

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn3.setVisibility(View.GONE);

                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(item.getShippingCode())){
                                UIUtil.doToast("暂无快递单号");
                            }else {
                                transfer(ActLogisticsDetails.class, item.getOrderId(), "orderId");
                            }
                        }
                    });
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishOrder(item.getOrderSn());
                        }
                    });

                    break;
                // Delete is always offered here. Review (btn1) appears only while evaluation
                // status is "0", and the SMS button only when goodsTransaction is 1.
                case "40": // 已收货
                    holder.txt_status.setText("已完成");
                    holder.btn1.setText("马上评价");
                    holder.btn3.setVisibility(View.VISIBLE);
                    holder.btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder(item.getOrderId());
                        }
                    });
                    if ("0".equals(item.getEvaluationStatus())) {
                        holder.btn1.setVisibility(View.VISIBLE);
                    } else {
                        holder.btn1.setVisibility(View.GONE);
                    }
                    if (1 == item.getGoodsTransaction()) {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText("发送短信");
                        holder.btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendMSM(getLoginUserId(), item.getOrderId());

                            }
                        });
                    }else {
                        holder.btn2.setVisibility(View.GONE);
                    }
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.doToast("马上评价");
                            // Type 2 makes getOrderDetail open the review list with the full order
                            // it fetched.
                            getOrderDetail(item.getOrderId(), 2);
                        }
                    });
                    break;

                // A cancelled order can only be deleted; its status text is shown in black.
                case "0": // 已取消
                    holder.txt_status.setText("已取消");
                    holder.txt_status.setTextColor(getResources().getColor(R.color.black));
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.VISIBLE);
                    holder.btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder(item.getOrderId());
                        }
                    });
                    break;
                // Deposit stage: cancel, plus a pay button whose label shows the deposit amount.
                case "11": // 待支付订金
                    holder.txt_status.setText("等待支付订金");
                    holder.btn1.setText("取消订单");
                    // The format opens the parenthesis and the concatenation closes it, so a
                    // deposit of 50 gives "付订金(￥50.00)".
                    holder.btn2.setText("付订金" + String.format("(￥%.2f", item.getOrderAmountDepositPrice()) + ")");

                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn3.setVisibility(View.GONE);

                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(item.getOrderSn());
                        }
                    });

                    //去支付
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(getActivity(), ActPayType.class);
                                intent.putExtra("orderCode", item.getOrderSn());
                                intent.putExtra("from", ActOrder.class.getSimpleName());
                                startActivityForResult(intent, 0);
                            } catch (Exception e) {
                                UIUtil.doToast("该功能尚未开发,敬请期待");
                                Log.e("transfer", e.toString());
                            }
                        }
                    });

                    break;
                // Balance stage: only the pay button, which opens the same payment screen as the
                // other pay buttons.
                case "12": // 待支付尾款
                    holder.txt_status.setText("已入库，等待付尾款");
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    // The balance is the order amount minus the deposit; an amount of 300 with a
                    // deposit of 50 shows "付尾款(￥250.00)".
                    holder.btn2.setText("付尾款" + String.format("(￥%.2f", new BigDecimal(item.getOrderAmount()).subtract(item.getOrderAmountDepositPrice())) + ")");
                    holder.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(getActivity(), ActPayType.class);
                                intent.putExtra("orderCode", item.getOrderSn());
                                intent.putExtra("from", ActOrder.class.getSimpleName());
                                startActivityForResult(intent, 0);
                            } catch (Exception e) {
                                UIUtil.doToast("该功能尚未开发,敬请期待");
                                Log.e("transfer", e.toString());
                            }
                        }
                    });
                    break;
                // Both state codes share one label and show no buttons.
                case "21":  //已预订，等待发售
                case "22":
                    holder.txt_status.setText("已预订，等待商品发售");
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    break;
                case "23":  //已出售，商品未入库
                    holder.txt_status.setText("已发售，等待商品入库");
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    break;
                // Unknown states hide all buttons and set no new status text.
                default:
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    break;
            }

            //总价
            holder.txt_price.setText("合计：￥" + item.getOrderAmount());

            //显示退款退货
            String s;
            // The return state is appended to the status already set above; "已发货" with return
            // state 1 becomes "已发货 退货审核中". Any other return state leaves the text unchanged.
            if (null != item.getReturnOrder()) {
                s = holder.txt_status.getText().toString();
                switch (item.getReturnOrder().getReturnState()) {
                    case 1:
                        holder.txt_status.setText(s + " 退货审核中");
                        break;
                    case 2:
                        holder.txt_status.setText(s + " 同意退货");
                        break;
                    case 3:
                        holder.txt_status.setText(s + " 不同意退货");
                        break;
                }
            }
            // Read after the return suffix is added, so both can stack, e.g. "已完成 同意退货 退款审核中".
            if (null != item.getRefundLog()) {
                s = holder.txt_status.getText().toString();
                switch (item.getRefundLog().getRefundState()) {
                    case 1:
                        holder.txt_status.setText(s + " 退款审核中");
                        break;
                    case 2:
                        holder.txt_status.setText(s + " 同意退款");
                        break;
                    case 3:
                        holder.txt_status.setText(s + " 不同意退款");
                        break;
                }
            }

        }
        /**
         * Limits SMS sends to three per order using the count stored under orderId. Only a
         * response whose result is 1 increments it, so failed sends don't use up the limit. Worked
         * case: a stored 2 lets the send go out; success stores 3, and the next tap only shows the
         * limit toast.
         */
        private void sendMSM(String userId, final String orderId) {
            frequency = helper.getInt(orderId);
            if (frequency >= 3) {
                UIUtil.doToast("您已发送三次短信，请勿再次发送");
            }else {
                // A GET request carrying the order id and user id as query parameters, handled
                // with the adapter's context.
                VolleyUtils.requestGetService("http://www.shop.example/sms/api/getSms?orderId=" + orderId + "&userId=" + userId, new ResultListenerImpl(mContext) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        LogUtil.e("发送短信", response);
                        int result = GsonUtil.getInt("result", response);
                        if (1 == result) {
                            // The count is read again when the response arrives rather than
                            // reusing frequency, and then stored incremented by one.
                            int count = helper.getInt(orderId);
                            helper.putInt(orderId, ++count);
                        }
                        // The server's message is shown whether or not the send succeeded.
                        UIUtil.doToast(GsonUtil.getString("msg", response));
                    }
                    @Override
                    public void onError() {
                        super.onError();
                        // Network failures show a fixed toast and leave the count unchanged.
                        UIUtil.doToast("发送短信失败");
                    }
                });
            }
        }
    }

    /**
     * Caches the views of one goods row inside an order: image, name, spec text, unit price and
     * quantity.
     */
    class ChildViewHolder {
        public ImageView img;
        public TextView txt_name;
        public TextView txt_content, txt_price;
        private TextView txt_num;
    }

    /**
     * Inner adapter for one order's goods, one row per OrderGoods, shown inside the outer row's
     * ListViewInScrollView.
     */
    class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

        /**
         * Display options shared by every image in this adapter, with img_default as the
         * placeholder.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_num = (TextView) convertView.findViewById(R.id.txt_number);
        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_child_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, OrderGoods item, View convertView, ChildViewHolder holder) {
            // The top divider is hidden on the first goods row, so lines appear only between
            // goods.
            if (position == 0) {
                convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
            }

            // The goods image path is appended to a fixed image-host prefix before loading.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // Spec info is rendered as HTML, and a null value becomes an empty string first.
            holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
            holder.txt_price.setText("￥" + item.getGoodsPrice());
            // Shows the quantity of this goods line, which is what the outer row sums into its
            // item count.
            holder.txt_num.setText("×" + item.getGoodsNum());
        }
    }
}
