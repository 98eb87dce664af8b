/*
 * Shows the full detail of one order, whose id arrives in the launching intent, and lets the user
 * act on it according to its state. On every resume getOrderDetail fetches the order and stores it
 * in the shared order field. It then refills the goods list, calls initBottomBar to choose the
 * bottom buttons and the isShowBtn flag, and writes the status, price, address and logistics
 * views. GoodsAdapter reads the same order and isShowBtn when it builds each row, so rows depend
 * on the bottom bar having been set up first. The customer-service entry gets chat credentials,
 * logs into chat, and hands the result to a Handler that opens the chat screen.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.OrderLogisticsAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.emchat.ChatActivity;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.shopcar.ActPayType;
import com.fenlero.entity.Address;
import com.fenlero.entity.Logistics;
import com.fenlero.entity.MemberIMInfo;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.DateUtil;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页
 *
 * @see {@link ActBase}
 */
public class ActOrderDetail extends ActBase {

    /**
     * Goods rows of the order; GoodsAdapter fills it again after every successful detail request.
     */
    ListViewInScrollView lv;
    private GoodsAdapter adapter;
    TextView txt_status;
    TextView txt_paytype;
    TextView txt_goods_amount;
    TextView txt_shippingPrice;
    TextView txt_price;
    TextView txt_redeemPrice;
    TextView txt_couponPrice;
    TextView txt_mansongIntro;
    TextView txt_mansongPrice;
    TextView orderMessages;
    TextView txt_receive_name;
    TextView txt_receive_phone;
    TextView txt_receive_address;
    TextView txt_order_code;
    TextView txt_order_time;
    private TextView tvCopyPwd;
    /**
     * Written by initBottomBar for each order state and read by GoodsAdapter.refreshView to decide
     * whether the after-sales button shows and is clickable; only states 30 and 40 set it true,
     * and 40 sets it back to false when the goods transaction type is 1.
     */
    private boolean isShowBtn = false;
    private TextView btn1, btn2, btn3, tv_store;
    private RelativeLayout layout_bottom_act_od;
    /**
     * Read once from the intent's "orderId" extra; onResume and the receipt confirmation in
     * finishOrder both reload the page with it.
     */
    private String orderId;
    private TextView tvSubInfo;
    private TextView tv_lefttime;
    private LinearLayout layoutPayPrice;
    private TextView tvPayPrice;
    /**
     * Opened on the "TICKET_SMS_CONTROL" store in initUI; sendMSM keeps a per-order count of
     * successful SMS sends here, keyed by the order id.
     */
    private SharePrefrenceHelper helper;
    /**
     * Count read by sendMSM just before it checks the limit of three sends.
     */
    private int frequency;
    private TextView tv_paytype;
    private ListView lvLogistics;
    private OrderLogisticsAdapter logisticsAdapter;
    private List<Logistics> logistics;
    private LogisticsVo logisticsVo;
    private TextView tvReject;
    private View line;
    private LinearLayout layout_kefu;
    private LinearLayout layout_kefu_info;
    /**
     * Chat name code and password, taken from App or fetched from the member IM endpoint when the
     * cached name code is empty.
     */
    private String imMemberNameCode;
    private String imMemberPass;

    /**
     * 订单实体类
     */
    private Order order;

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail;
    }

    @Override
    protected void initUI() {
        // Only binds views and listeners; the order itself is loaded in onResume, so order stays
        // null until the first detail response arrives.
        super.initUI();
        orderId = getIntent().getStringExtra("orderId");
        helper = new SharePrefrenceHelper(this);
        // The store must be opened before sendMSM reads or writes counts through helper.
        helper.open("TICKET_SMS_CONTROL");
        tv_store = (TextView) findViewById(R.id.tv_store);
        lv = (ListViewInScrollView) findViewById(R.id.lv);
        // Created once and reused; getOrderDetail clears it and adds the new goods on each load,
        // so a reload does not duplicate rows.
        adapter = new GoodsAdapter(this);
        txt_status = (TextView) findViewById(R.id.tv_status);
        txt_goods_amount = (TextView) findViewById(R.id.txt_goods_amount);
        txt_shippingPrice = (TextView) findViewById(R.id.txt_shipping_price);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_paytype = (TextView) findViewById(R.id.txt_paytype);
        orderMessages = (TextView) findViewById(R.id.order_messages);
        txt_redeemPrice = (TextView) findViewById(R.id.txt_redeem_price);
        txt_couponPrice = (TextView) findViewById(R.id.txt_coupon_price);
        txt_mansongIntro = (TextView) findViewById(R.id.order_mansong_intro);
        txt_mansongPrice = (TextView) findViewById(R.id.order_mansong_price);
        txt_receive_name = (TextView) findViewById(R.id.tv_name);
        txt_receive_phone = (TextView) findViewById(R.id.tv_phone);
        txt_receive_address = (TextView) findViewById(R.id.tv_addr);
        txt_order_code = (TextView) findViewById(R.id.tv_ordernum);
        txt_order_time = (TextView) findViewById(R.id.tv_time);
        tvCopyPwd = (TextView) findViewById(R.id.tv_copy_ordercode);
        tvSubInfo = (TextView) findViewById(R.id.tv_sub_info);
        tv_lefttime = (TextView) findViewById(R.id.tv_lefttime);
        layoutPayPrice = (LinearLayout) findViewById(R.id.layout_orderdetail_bottom_price);
        tvPayPrice = (TextView) findViewById(R.id.tv_payprice);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        layout_kefu_info = (LinearLayout) findViewById(R.id.layout_kefu_info);
        layout_kefu = (LinearLayout) findViewById(R.id.layout_kefu);

        // Copies the order number, or an empty string when it is null, then reads the clipboard
        // back to confirm; a mismatch shows the retry toast. Taps before the order has loaded do
        // nothing.
        tvCopyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    String orderCode = TextUtil.getUnNullString(order.getOrderSn(), "");
                    UIUtil.copyToClipboard(ActOrderDetail.this, "orderCode", orderCode);
                    if (UIUtil.getClipboardText().equals(orderCode)) {
                        UIUtil.doToast("复制成功");
                    } else {
                        UIUtil.doToast("复制失败，请重试");
                    }
                }
            }
        });
        // Guests are sent to login. Members use the chat credentials cached in App, or fetch them
        // once when the name code is empty, and then log into chat through jumpCustomer.
        layout_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getLoginUser() == null) {
                    transfer(ActLogin.class);
                } else {
                    imMemberPass = getUnNullString(App.getInstance().getMemberIMPass(), "");
                    imMemberNameCode = getUnNullString(App.getInstance().getMemberNameCode(), "");
                    LogUtil.e("easecustomer", imMemberNameCode);
                    if (TextUtils.isEmpty(imMemberNameCode)) {
                        // The progress shown here is hidden in both onSuccess and onError of the
                        // request below.
                        ProgressUtil.show(ActOrderDetail.this, "正在连接客服...");
                        VolleyUtils.requestGetService("https://www.shop.example/memberapi/memberIMDetail", new ResultListenerImpl(ActOrderDetail.this) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ProgressUtil.hide();
                                IMInfoVo vo = GsonUtil.deser(response, IMInfoVo.class);
                                if (vo != null) {
                                    // Result 1 with a non-empty list uses the first entry. Result
                                    // 1 with an empty list does nothing after the progress is
                                    // hidden. Any other result shows the server message.
                                    if (1 == vo.getResult()) {
                                        if (vo.getList() != null && vo.getList().size() > 0) {
                                            imMemberNameCode = vo.getList().get(0).getMemberNameCode();
                                            imMemberPass = vo.getList().get(0).getMemberIMPass();
                                            // Once the name code is cached in App, later taps take
                                            // the direct jumpCustomer branch and skip this
                                            // request.
                                            App.getInstance().setMemberNameCode(imMemberNameCode);
                                            App.getInstance().setMemberIMPass(imMemberPass);
                                            jumpCustomer(imMemberNameCode, imMemberPass);
                                        }
                                    } else {
                                        UIUtil.doToast(vo.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                super.onError();
                                ProgressUtil.hide();
                                UIUtil.doToast("连接失败,请重试");
                            }
                        });
                    } else {
                        // The credentials are already known, so the chat login starts at once
                        // without a network fetch.
                        jumpCustomer(imMemberNameCode, imMemberPass);
                    }

                }

            }
        });

    }

    @Override
    protected void onResume() {
        // The page reloads on every resume, so it shows changes made in screens it started, such
        // as payment, review or after-sales. Status 1 means no follow-up navigation after loading.
        super.onResume();
        ProgressUtil.show(this, "加载中...");
        getOrderDetail(orderId, 1);
    }

    /**
     * Called from getOrderDetail only in states 30 and 40. It requests tracking data only when the
     * goods transaction type is not 1 and a shipping code exists; otherwise the list keeps no
     * adapter.
     */
    private void initLogistics() {
        lvLogistics = (ListView) findViewById(R.id.lv_logistics);
        lvLogistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("click", "click");
                // Any row opens the logistics page for the whole order; the tapped position is not
                // used.
                transfer(ActLogisticsDetails.class, order.getOrderId(), "orderId");
            }
        });
        // A fresh adapter on each load, so tracking entries from an earlier load are not appended
        // to.
        logisticsAdapter = new OrderLogisticsAdapter(this);
        if (order.getGoodsTransaction() != 1 && !TextUtils.isEmpty(order.getShippingCode())) {
            getLogisticsInfo();
        }
    }

    private void getLogisticsInfo() {
        // Reset before the request; it is replaced only when the response holds entries.
        logistics = new ArrayList<Logistics>();
        VolleyUtils.requestGetService("http://www.shop.example/orderapi/orderLogistics?orderId=" + order.getOrderId(),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e("logistics_info", response);
                        logisticsVo = GsonUtil.deser(response, LogisticsVo.class);
                        // Only result 1 with a non-empty list fills the list. Result 1 with no
                        // entries shows a "no logistics" toast. Other results, or a response that
                        // does not parse, change nothing on screen.
                        if (logisticsVo != null && logisticsVo.getResult() == 1) {
                            if (logisticsVo.getList() != null && logisticsVo.getList().size() > 0) {
                                logistics = logisticsVo.getList();
                                logisticsAdapter.addListData(logistics);
                                lvLogistics.setAdapter(logisticsAdapter);
                            } else {
                                UIUtil.doToast("暂无物流信息");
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
     * Maps the order state to the bottom bar: the visibility of the bar and the pay-price strip,
     * the button labels and the click actions. It reads order, so it must run after order is set.
     * Each case touches only the views it names; the rest keep what the layout or an earlier call
     * gave them.
     */
    private void initBottomBar() {
        layout_bottom_act_od = (RelativeLayout) findViewById(R.id.layout_bottom_act_od);
        btn1 = (TextView) findViewById(R.id.btn1_bottom_act_od);
        btn2 = (TextView) findViewById(R.id.btn2_bottom_act_od);
        btn3 = (TextView) findViewById(R.id.btn3_bottom_act_od);

        // Going by the status texts set in getOrderDetail: 0 cancelled, 10 awaiting payment, 20
        // awaiting shipment, 30 shipped, 40 completed, 11 and 12 the deposit and balance stages,
        // and 21 to 23 waiting after a deposit. States 50 and 60 get no named text.
        String orderState = order.getOrderState();
        switch (orderState) {
            // Awaiting payment: cancel and pay buttons, with no pay-price strip; after-sales stays
            // off.
            case "10":
                isShowBtn = false;
                btn1.setText("取消订单");
                btn2.setText("去支付");
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                layoutPayPrice.setVisibility(View.GONE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                cancelOrder(order.getOrderSn());
                                            }
                                        }

                );
                btn2.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override

                                            public void onClick(View v) {
                                                try {
                                                    // The pay screen receives the order number and this
                                                    // list screen's simple name as its source, started
                                                    // for result with request code 0. If launching
                                                    // fails, a "not yet available" toast appears
                                                    // instead.
                                                    Intent intent = new Intent(ActOrderDetail.this, ActPayType.class);
                                                    intent.putExtra("orderCode", order.getOrderSn());
                                                    intent.putExtra("from", ActOrder.class.getSimpleName());
                                                    startActivityForResult(intent, 0);
                                                } catch (Exception e) {
                                                    UIUtil.doToast("该功能尚未开发,敬请期待");
                                                    Log.e("transfer", e.toString());
                                                }
                                            }
                                        }

                );

                // For orders whose payment name is 货到付款 only the cancel button stays.
                if ("货到付款".equals(order.getPaymentName())) {
                    btn2.setVisibility(View.GONE);
                }
                break;
            // Awaiting shipment: the bar and price strip are hidden and after-sales is off; btn1
            // is also hidden.
            case "20":
                isShowBtn = false;
                layout_bottom_act_od.setVisibility(View.GONE);
                layoutPayPrice.setVisibility(View.GONE);
                btn2.setText("退款");
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.doToast("退款");
                    }
                });
                btn1.setVisibility(View.GONE);
                break;
            // Shipped: logistics and confirm-receipt buttons, and isShowBtn true so goods rows
            // offer after-sales.
            case "30":
                isShowBtn = true;
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                layoutPayPrice.setVisibility(View.GONE);
                btn1.setText("查看物流");
                btn2.setText("确认收货");
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);

                btn1.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                // Without a shipping code there is nothing to track,
                                                // so a toast appears instead of opening the
                                                // logistics page.
                                                if (TextUtils.isEmpty(order.getShippingCode())) {
                                                    UIUtil.doToast("暂无快递单号");
                                                } else {
                                                    transfer(ActLogisticsDetails.class, order.getOrderId(), "orderId");
                                                }
                                            }
                                        }

                );
                btn2.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                finishOrder(order.getOrderSn());
                                            }
                                        }

                );
                break;
            // Cancelled: only the delete button btn3; isShowBtn is left as it was.
            case "0":
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                layoutPayPrice.setVisibility(View.GONE);
                btn3.setVisibility(View.VISIBLE);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder(order.getOrderId());
                    }
                });
                break;
            // Completed: the delete button is always offered and review only while the evaluation
            // status is "0". Goods transaction type 1 turns off after-sales and uses btn2 for
            // sending an SMS; other types hide btn2.
            case "40":
                isShowBtn = true;
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                layoutPayPrice.setVisibility(View.GONE);
                btn1.setText("马上评价");
                btn3.setVisibility(View.VISIBLE);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder(order.getOrderId());
                    }
                });
                if ("0".equals(order.getEvaluationStatus())) {
                    btn1.setVisibility(View.VISIBLE);
                } else {
                    btn1.setVisibility(View.GONE);
                }
                if (order.getGoodsTransaction() == 1) {
                    isShowBtn = false;
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText("发送短信");
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendMSM(getLoginUserId(), order.getOrderId());
                        }
                    });
                } else {
                    btn2.setVisibility(View.GONE);
                }

                btn1.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                UIUtil.doToast("马上评价");
                                                // Reloads with status 2 so that, after the fresh
                                                // order arrives, getOrderDetail opens the review
                                                // list with it.
                                                getOrderDetail(order.getOrderId(), 2);
                                            }
                                        }

                );
                break;
            // State 60 hides the bar and price strip and changes nothing else.
            case "60":
                layout_bottom_act_od.setVisibility(View.GONE);
                layoutPayPrice.setVisibility(View.GONE);
                break;
            // State 50 offers only cancel; btn2 gets the pay label but stays hidden.
            case "50":
                isShowBtn = false;
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                layoutPayPrice.setVisibility(View.GONE);
                btn1.setText("取消订单");
                btn2.setText("去支付");
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn1.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                cancelOrder(order.getOrderSn());
                                            }
                                        }

                );

                break;
            // Deposit due: cancel and pay-deposit buttons, and the price strip shows the deposit
            // amount.
            case "11":
                isShowBtn = false;
                txt_status.setText("等待支付订金");
                btn1.setText("取消订单");
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                btn2.setText("支付订金");
                layoutPayPrice.setVisibility(View.VISIBLE);
                tv_paytype.setText("付订金");
                // The deposit value is appended in its own string form, not through the
                // two-decimal format GoodsAdapter uses.
                tvPayPrice.setText("￥" + order.getOrderAmountDepositPrice());
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn1.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                cancelOrder(order.getOrderSn());
                                            }
                                        }

                );
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(ActOrderDetail.this, ActPayType.class);
                            intent.putExtra("orderCode", order.getOrderSn());
                            intent.putExtra("from", ActOrder.class.getSimpleName());
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            UIUtil.doToast("该功能尚未开发,敬请期待");
                            Log.e("transfer", e.toString());
                        }
                    }
                });
                break;
            // The status text set here is overwritten right after, because getOrderDetail runs its
            // own status switch after calling this method; the same holds for states 11, 23 and
            // 12.
            case "21":
            case "22":
                isShowBtn = false;
                txt_status.setText("已预订，待海外发货");
                layout_bottom_act_od.setVisibility(View.GONE);
                layoutPayPrice.setVisibility(View.GONE);
                break;
            case "23":
                isShowBtn = false;
                txt_status.setText("海外已发货");
                layout_bottom_act_od.setVisibility(View.GONE);
                layoutPayPrice.setVisibility(View.GONE);
                break;
            // Balance due: only the pay button, and the strip shows the total minus the deposit,
            // e.g. total 300.00 and deposit 50.00 give ￥250.00.
            case "12":
                isShowBtn = false;
                txt_status.setText("已到货，待付尾款");
                layout_bottom_act_od.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn2.setVisibility(View.VISIBLE);
                btn2.setText("去支付");
                layoutPayPrice.setVisibility(View.VISIBLE);
                tv_paytype.setText("付尾款");
                tvPayPrice.setText("￥" + order.getOrderTotalPrice().subtract(order.getOrderAmountDepositPrice()));
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(ActOrderDetail.this, ActPayType.class);
                            intent.putExtra("orderCode", order.getOrderSn());
                            intent.putExtra("from", ActOrder.class.getSimpleName());
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            UIUtil.doToast("该功能尚未开发,敬请期待");
                            Log.e("transfer", e.toString());
                        }
                    }
                });
                break;
            // Any state not listed hides the bar and price strip and turns after-sales off.
            default:
                isShowBtn = false;
                layout_bottom_act_od.setVisibility(View.GONE);
                layoutPayPrice.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 根据订单ID获取订单详情
     */
    private void getOrderDetail(String orderId, final int status) {
        // Loads one order by id and refreshes the whole page. A status of 1 only refreshes; 2 also
        // opens the review list once the new order is in place.
        VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail", URL.getOrderDetail(orderId),
                new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.waiting)) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e("order_detail", response);
                        // Hides the progress that onResume shows; onError does the same.
                        ProgressUtil.hide();
                        OrderResult vo = GsonUtil.deser(response, OrderResult.class);

                        // A response that does not parse shows the generic service-error string.
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                        } else if (vo.getResult() == 1) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                layout_kefu_info.setVisibility(View.VISIBLE);
                                // Only the first entry of the returned list is used as the order.
                                order = vo.getList().get(0);
                                adapter.clearListData();
                                adapter.addListData(order.getOrderGoodsList());
                                lv.setAdapter(adapter);
                                // Must follow the assignment of order, since it reads the order
                                // state and amounts. It also sets isShowBtn before the list lays
                                // out its rows.
                                initBottomBar();
                                tv_store.setText(getUnNullString(order.getStoreName(), "未知商家"));
                                // Both lines are hidden first and then shown only by the states
                                // below that use them, so a reload does not keep text from the
                                // previous state.
                                tvSubInfo.setVisibility(View.GONE);
                                tv_lefttime.setVisibility(View.GONE);
                                switch (order.getOrderState()) {
                                    case "0":
                                        txt_status.setText("已取消");
                                        break;
                                    case "10":
                                        txt_status.setText("等待付款");
                                        break;
                                    case "20":
                                        txt_status.setText("等待卖家发货");
                                        // Pay type 4 is the one for which GoodsAdapter shows the
                                        // deposit and balance stages; here it adds a shipping note
                                        // to state 20.
                                        if (4 == order.getGoodsPayType()) {
                                            tvSubInfo.setVisibility(View.VISIBLE);
                                            tvSubInfo.setText("商品将在1-2个工作日内发出。");
                                        } else {
                                            tvSubInfo.setVisibility(View.GONE);
                                        }
                                        break;
                                    case "30":
                                        txt_status.setText("卖家已发货");
                                        break;
                                    case "40":
                                        txt_status.setText("交易成功");
                                        break;
                                    case "11":
                                        txt_status.setText("等待支付订金");
                                        tv_lefttime.setVisibility(View.VISIBLE);
                                        // DateUtil.ssFormatDate formats the remaining pay
                                        // countdown; a null result falls back to "0分钟".
                                        tv_lefttime.setText("剩余付款时间：" + getUnNullString(DateUtil.ssFormatDate(order.getPayCountdown()), "0分钟"));
                                        break;
                                    case "21":
                                    case "22":
                                        txt_status.setText("已预订，等待商品发售");
                                        tvSubInfo.setVisibility(View.VISIBLE);
                                        tvSubInfo.setText("发行商将在商品发售日起开始发货，请耐心等待。");
                                        break;
                                    case "23":
                                        txt_status.setText("已发售，等待商品入库");
                                        tvSubInfo.setVisibility(View.VISIBLE);
                                        tvSubInfo.setText("发行商已发货，商品将发往国内仓库，一般需要1周时间。");
                                        break;
                                    case "12":
                                        txt_status.setText("已入库，等待付尾款");
                                        tv_lefttime.setVisibility(View.VISIBLE);
                                        tv_lefttime.setText("剩余付款时间：" + getUnNullString(DateUtil.ssFormatDate(order.getPayCountdown()), "0分钟"));
                                        tvSubInfo.setVisibility(View.VISIBLE);
                                        tvSubInfo.setText("已确认商品到达国内仓库，预售第2阶段开启，请尽快支付尾款，逾期订单将取消，订金无法退还。");
                                        break;
                                    default:
                                        txt_status.setText("其他");
                                        break;
                                }

                                // Each amount row shows only when its string is not exactly "0.00"
                                // and is hidden otherwise. For example, coupon "5.00" shows its
                                // row with ￥5.00, while "0.00" hides it.
                                if (!order.getGoodsAmount().equals("0.00"))
                                    txt_goods_amount.setText(String.format("商品合计： ￥%s", getUnNullString(order.getGoodsAmount(), "")));
                                else
                                    txt_goods_amount.setVisibility(View.GONE);
                                txt_shippingPrice.setText(String.format("运费： ￥%s", getUnNullString(order.getShippingFee(), "")));
                                if (!order.getRedeemPrice().equals("0.00"))
                                    txt_redeemPrice.setText(String.format("兑换码优惠金额： ￥%s", getUnNullString(order.getRedeemPrice(), "")));
                                else
                                    txt_redeemPrice.setVisibility(View.GONE);
                                if (!order.getCouponPrice().equals("0.00"))
                                    txt_couponPrice.setText(String.format("优惠券优惠金额： ￥%s", getUnNullString(order.getCouponPrice(), "")));
                                else
                                    txt_couponPrice.setVisibility(View.GONE);
                                // The full-reduction note is hidden only when its text is exactly
                                // empty.
                                if (!order.getMansongExplain().equals(""))
                                    txt_mansongIntro.setText(String.format("满送活动： %s", getUnNullString(order.getMansongExplain(), "无")));
                                else
                                    txt_mansongIntro.setVisibility(View.GONE);
                                if (!order.getMansongConditionPrice().equals("0.00"))
                                    txt_mansongPrice.setText(String.format("满送优惠金额： ￥%s", getUnNullString(order.getMansongConditionPrice(), "")));
                                else
                                    txt_mansongPrice.setVisibility(View.GONE);

                                // The amount actually due is shown as returned, with no null
                                // fallback.
                                txt_price.setText(String.format("￥%s", order.getOrderAmount()));
                                txt_paytype.setText(String.format("支付方式： %s", getUnNullString(order.getPaymentName(), "")));
                                if (!TextUtils.isEmpty(order.getOrderMessage())) {
                                    orderMessages.setText(String.format("用户留言： %s", getUnNullString(order.getOrderMessage(), "")));
                                } else {
                                    orderMessages.setVisibility(View.GONE);
                                }
                                if (order.getAddress() != null) {
                                    Address address = order.getAddress();
                                    txt_receive_name.setText(String.format("%s", getUnNullString(address.getTrueName(), "")));
                                    // The mobile number is preferred, and the landline is used
                                    // only when the mobile is null. A null address leaves these
                                    // views unchanged.
                                    String s = address.getMobPhone() == null ? address.getTelPhone() : address.getMobPhone();
                                    txt_receive_phone.setText(String.format("%s", getUnNullString(s, "")));
                                    txt_receive_address.setText(String.format("%s %s", getUnNullString(address.getAreaInfo(), ""), getUnNullString(address.getAddress(), "")));
                                }

                                txt_order_code.setText("订单编号： " + order.getOrderSn());
                                txt_order_time.setText("下单时间： " + order.getCreateTimeStr());
                                // Logistics applies only to shipped (30) and completed (40)
                                // orders.
                                if (order.getOrderState().equals("30") || order.getOrderState().equals("40")) {
                                    initLogistics();
                                }
                                //前往评价
                                if (status == 2) {
                                    transfer(ActReviewList.class, order, "order");
                                }

                            } else
                                UIUtil.doToast("没有订单数据");
                        } else {
                            // Any result other than 1 shows the server's message.
                            UIUtil.doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ProgressUtil.hide();
                    }
                });
    }

    /**
     * Asks for confirmation, then sends the order number to the cancel endpoint. On result 1 the
     * activity finishes and returns to the screen below; otherwise the server message is shown,
     * and a response that does not parse is ignored.
     */
    private void cancelOrder(final String orderSn) {
        DialogUtil.alertIosDialog(this, "提示", "确定要取消订单？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {
                VolleyUtils.requestService("http://www.shop.example/orderapi/cancleorder", URL.getCancleOrder(orderSn),
                        new LoadingDialogResultListenerImpl(ActOrderDetail.this, getResources().getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                                if (vo != null) {
                                    if (1 != vo.getResult()) {
                                        UIUtil.doToast(vo.getMsg());
                                    } else {
                                        UIUtil.doToast("取消订单成功");
                                        finish();
                                    }
                                }
                            }
                        });

            }
        });
    }

    /**
     * Same flow as cancelOrder, but it sends the order id to the delete endpoint and finishes on
     * success.
     */
    private void deleteOrder(final String orderId) {
        DialogUtil.alertIosDialog(this, "提示", "确定要删除订单？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {
                VolleyUtils.requestService("http://www.shop.example/orderapi/delorder", URL.getDeleteOrder(orderId),
                        new LoadingDialogResultListenerImpl(ActOrderDetail.this, getResources().getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                                if (vo != null) {
                                    if (1 != vo.getResult()) {
                                        UIUtil.doToast(vo.getMsg());
                                    } else if (1 == vo.getResult()) {
                                        UIUtil.doToast("订单删除成功！");
                                        finish();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Asks the user to confirm receipt, then posts the order number using the same parameter
     * builder as cancelOrder.
     */
    private void finishOrder(final String orderSn) {

        DialogUtil.alertIosDialog(this, "提示", "确认您已经收到商品？", new DialogUtil.DialogAlertListener() {
            @Override
            public void yes() {
                VolleyUtils.requestService("http://www.shop.example/orderapi/finishorder", URL.getCancleOrder(orderSn),
                        new LoadingDialogResultListenerImpl(ActOrderDetail.this, getResources().getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                // Reloads whatever the response says, so the new state from the
                                // server decides the buttons and after-sales visibility.
                                getOrderDetail(orderId, 1);
                            }
                        });
            }
        });
    }

    /**
     * Lets the user ask the server to send the order SMS at most three times per order id. The
     * stored count is checked before the request and raised only when the server returns result 1.
     * For example, with a count of 2, a successful send stores 3 and the next tap is refused
     * locally.
     */
    private void sendMSM(String userId, final String orderId) {
        frequency = helper.getInt(orderId);
        if (frequency >= 3) {
            UIUtil.doToast("您已发送三次短信，请勿再次发送");
        } else {
            VolleyUtils.requestGetService("http://www.shop.example/sms/api/getSms?orderId=" + orderId + "&userId=" + userId,
                    new ResultListenerImpl(this) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            LogUtil.e("发送短信", response);
                            if (GsonUtil.getInt("result", response) == 1) {
                                // Reads the stored count again at response time rather than using
                                // frequency, so the value written is one above what is stored
                                // then.
                                int i = helper.getInt(orderId) + 1;
                                helper.putInt(orderId, i);
                            }
                            // The server's msg is shown whether or not the send succeeded.
                            UIUtil.doToast(GsonUtil.getString("msg", response));
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            UIUtil.doToast("发送短信失败");
                        }
                    });
        }
    }

    /**
     * Builds one goods row per OrderGoods. Besides the item it reads the activity's order, for
     * state, pay type and deposit amounts, and isShowBtn, so rows must only be built after
     * getOrderDetail has set both.
     */
    class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

        /**
         * Display options with the default image used as placeholder, built once per adapter.
         */
        private DisplayImageOptions options;

        public GoodsAdapter(Context context) {
            super(context);
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_des = (TextView) convertView.findViewById(R.id.txt_des);
            holder.txt_reject = (TextView) convertView.findViewById(R.id.btn_reject);
            holder.tvPrebook1 = (TextView) convertView.findViewById(R.id.tv_prebook1);
            holder.tvPrebook2 = (TextView) convertView.findViewById(R.id.tv_prebook2);
            holder.tv_totaldepositprice = (TextView) convertView.findViewById(R.id.tv_totaldepositprice);
            holder.tv_amountdepositprice = (TextView) convertView.findViewById(R.id.tv_amountdepositprice);
            holder.tv_after_payprice = (TextView) convertView.findViewById(R.id.tv_after_payprice);
            holder.layoutPrebook = (LinearLayout) convertView.findViewById(R.id.layout_rebook_info);
        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
            // Inflated without a parent, so the root layout parameters from the row XML are not
            // applied.
            return mInflater.inflate(R.layout.order_detail_list_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder) {
            // The first row hides its top divider so the list does not start with a double line.
            if (position == 0) {
                convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
            }
            /** 已发货或交易成功时显示申请售后 */
            if (!"40".equals(order.getOrderState()) && !"30".equals(order.getOrderState())) {
                convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                holder.txt_reject.setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
                holder.txt_reject.setVisibility(View.VISIBLE);
            }

            // The item's image path is relative, so the image host is put in front of it.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_price.setText(String.format("￥%s", getUnNullString(item.getGoodsPrice(), "-")));
            // &#215; renders as the multiplication sign, so a quantity of 2 shows as ×2.
            holder.txt_number.setText(Html.fromHtml("&#215;" + item.getGoodsNum()));
            // Spec info is parsed as HTML, so markup in it is rendered, not shown literally.
            holder.txt_des.setText(Html.fromHtml(item.getSpecInfo()));
            holder.img.setOnClickListener(new View.OnClickListener()

                                          {
                                              @Override
                                              public void onClick(View v) {
                                                  // Opens the product page with the goods id as a
                                                  // string under "goodsId"; the name tap below does
                                                  // the same.
                                                  transfer(ActProductInfo.class, "" + item.getGoodsId(), "goodsId", 0);
                                              }
                                          }

            );
            holder.txt_name.setOnClickListener(new View.OnClickListener()

                                               {
                                                   @Override
                                                   public void onClick(View v) {
                                                       transfer(ActProductInfo.class, "" + item.getGoodsId(), "goodsId", 0);
                                                   }
                                               }

            );

            // Pay type 4 orders show the two-stage deposit and balance block.
            if (4 == order.getGoodsPayType()) {
                holder.layoutPrebook.setVisibility(View.VISIBLE);
                // compareTo ignores scale, so 50.0 and 50.00 count as equal; when they are equal
                // the total-deposit price and its line_delete view are hidden.
                if (order.getGoodsTotalDepositPrice().compareTo(order.getOrderAmountDepositPrice()) == 0) {
                    convertView.findViewById(R.id.line_delete).setVisibility(View.GONE);
                    holder.tv_totaldepositprice.setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.line_delete).setVisibility(View.VISIBLE);
                    holder.tv_totaldepositprice.setVisibility(View.VISIBLE);
                }
                // %.2f prints two decimals from the decimal value, e.g. 49.5 becomes ￥49.50.
                holder.tv_totaldepositprice.setText(String.format("￥%.2f", order.getGoodsTotalDepositPrice()));
                holder.tv_amountdepositprice.setText(String.format("￥%.2f", order.getOrderAmountDepositPrice()));
                // The balance is the order total minus the deposit paid, e.g. 300.00 − 50.00 shows
                // ￥250.00.
                holder.tv_after_payprice.setText(String.format("￥%.2f", order.getOrderTotalPrice().subtract(order.getOrderAmountDepositPrice())));

                // Colours go back to black first, so a reused row does not keep the yellow marking
                // of a stage that is no longer pending.
                holder.tvPrebook1.setTextColor(getResources().getColor(R.color.black));
                holder.tv_totaldepositprice.setTextColor(getResources().getColor(R.color.black));
                holder.tvPrebook2.setTextColor(getResources().getColor(R.color.black));
                holder.tv_after_payprice.setTextColor(getResources().getColor(R.color.black));

                // Labels the two stages by order state, and the pending stage is coloured yellow.
                // State "01" marks the deposit done and the balance cancelled; unknown states
                // leave the labels as they are.
                switch (order.getOrderState()) {
                    case "0":
                        holder.tvPrebook1.setText("阶段1：预付订金（已取消）");
                        holder.tvPrebook2.setText("阶段2：付尾款（已取消）");
                        break;
                    case "11":
                        holder.tvPrebook1.setText("阶段1：预付订金（待付款）");
                        holder.tvPrebook2.setText("阶段2：付尾款（未开始）");
                        holder.tvPrebook1.setTextColor(getResources().getColor(R.color.yellow));
                        holder.tv_amountdepositprice.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case "12":
                        holder.tvPrebook1.setText("阶段1：预付订金（已完成）");
                        holder.tvPrebook2.setText("阶段2：付尾款（待付款）");
                        holder.tvPrebook2.setTextColor(getResources().getColor(R.color.yellow));
                        holder.tv_after_payprice.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case "21":
                    case "22":
                    case "23":
                        holder.tvPrebook1.setText("阶段1：预付订金（已完成）");
                        holder.tvPrebook2.setText("阶段2：付尾款（未开始）");
                        break;
                    case "01":
                        holder.tvPrebook1.setText("阶段1：预付订金（已完成）");
                        holder.tvPrebook2.setText("阶段2：付尾款（已取消）");
                        break;
                    case "20":
                    case "30":
                    case "40":
                        holder.tvPrebook1.setText("阶段1：预付订金（已完成）");
                        holder.tvPrebook2.setText("阶段2：付尾款（已完成）");
                        break;
                    default:
                        break;
                }
            } else {
                holder.layoutPrebook.setVisibility(View.GONE);
            }

            // Once after-sales has been requested (3), the button always shows a disabled grey "in
            // progress" label, whatever isShowBtn says.
            if (3 == item.getIsCustomer()) {
                //售后状态，3：已申请售后
                holder.txt_reject.setVisibility(View.VISIBLE);
                holder.txt_reject.setText("售后申请中");
                holder.txt_reject.setTextColor(getResources().getColor(R.color.white));
                holder.txt_reject.setBackgroundResource(R.drawable.grayline_circular_solid);
                holder.txt_reject.setEnabled(false);
            } else {
                holder.txt_reject.setVisibility(View.VISIBLE);
                holder.txt_reject.setText("申请售后");
                holder.txt_reject.setTextColor(getResources().getColor(R.color.yellow));
                holder.txt_reject.setBackgroundResource(R.drawable.yellow_circular_bg);
                holder.txt_reject.setEnabled(true);
                // Otherwise the after-sales button shows only when initBottomBar allowed it. A tap
                // opens the reject form with this item and this screen's name as the source.
                if (!isShowBtn) {
                    holder.txt_reject.setVisibility(View.GONE);
                } else {
                    holder.txt_reject.setVisibility(View.VISIBLE);
                    holder.txt_reject.setEnabled(true);
                    holder.txt_reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActOrderDetail.this, ActInputRejectProduct.class);
                            intent.putExtra("from", ActOrderDetail.class.getSimpleName());
                            intent.putExtra("order", item);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Concrete subclass that fixes the generic type, so GsonUtil.deser can be given a plain class
     * and still read a typed list.
     */
    class IMInfoVo extends ResultVo<MemberIMInfo> {

    }

    class OrderResult extends ResultVo<Order> {

    }

    private class LogisticsVo extends ResultVo<Logistics> {

    }

    /**
     * Caches the row's views so refreshView does not look them up again.
     */
    class ChildViewHolder {
        public ImageView img;
        public TextView txt_name;
        public TextView txt_price;
        public TextView txt_number;
        public TextView txt_des;
        public TextView txt_reject;
        public LinearLayout layoutPrebook;
        public TextView tvPrebook1;
        public TextView tvPrebook2;
        public TextView tv_after_payprice;
        public TextView tv_amountdepositprice;
        public TextView tv_totaldepositprice;
    }

    /**
     * Created on the main thread during construction, so chat-login results posted here start the
     * chat screen and show toasts on that thread. 200 means success and 201 failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Opens chat with the fixed support user id and passes the loaded order as
                // details.
                case 200:
                    Intent intent = new Intent();
                    intent.setClass(ActOrderDetail.this, ChatActivity.class);
                    intent.putExtra("userId", "ShopSupport");
                    intent.putExtra("details", order);
                    intent.putExtra("from", ActOrderDetail.class.getSimpleName());
                    startActivity(intent);
                    break;
                case 201:
                    UIUtil.doToast("访问客服失败，请重试");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Logs into chat with the given credentials and turns the callback into a message for handler:
     * 200 on success, 201 on error. Progress updates are ignored.
     */
    public void jumpCustomer(String nameCode, String pass) {
        EMChatManager.getInstance().login(nameCode, pass, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(200);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                handler.sendEmptyMessage(201);
            }
        });
    }
}
