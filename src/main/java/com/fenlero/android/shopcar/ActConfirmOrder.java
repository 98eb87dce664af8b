/*
 * Runs the order confirmation screen. It loads the chosen cart items, lets the shopper pick an
 * address, a shipping method per shop, a coupon, an invoice, a payment type, a promotion and a
 * redeem code, keeps the total price in step with the server, and submits the order. Loading runs
 * as a chain of network callbacks: subToOrder, then showView, then setAddress or setShipping, then
 * requestTotalPrice. Every later change calls requestTotalPrice again, and that call rebuilds the
 * freight, couponId and cartIds fields that the submit button sends. The GroupAdapter's list of
 * SC_Shop rows is the state these steps share, and click_position names the row a popup or dialog
 * is editing.
 */
package com.fenlero.android.shopcar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.me.ActManagerAddress;
import com.fenlero.entity.AddShippingType;
import com.fenlero.entity.Address;
import com.fenlero.entity.GoodsCoupon;
import com.fenlero.entity.Inv;
import com.fenlero.entity.MansongCartVo;
import com.fenlero.entity.OrderSubTo;
import com.fenlero.entity.Order_Save;
import com.fenlero.entity.PaymentVo;
import com.fenlero.entity.PriceVO;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SC_Goods;
import com.fenlero.entity.SC_Shop;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Requires a logged-in user through isNeedLogin and builds its views through the ActBase hooks
 * getLayoutId and initUI.
 */
public class ActConfirmOrder extends ActBase {
	private static final String TAG = "ActConfirmOrder";
	private ListViewInScrollView list_goods;
    private GroupAdapter groupAdapter;
    private TextView txt_price_total,txt_price_shipping,txt_price_couponmember,txt_price_total_payfor,tv_price_redeem;
    private TextView txt_name_and_tel,txt_address,txt_zipcode,txt_coupon,txt_paytype;
    private TextView txt_price_condition,txt_price_ye,tv_mobphone_act_cfo,tv_total_num_payfor,tv_price_mansong;
    private RelativeLayout layout_memberinfo_act_cfo;
    private TextView txt_inv,tvConfirmRedeem,tv_add_addr;
    private TextView txt_pd;
    /**
     * Checkout returned by the subToOrder request. It is set only when that request succeeds, and
     * showView, the promotion dialog and the submit handler all dereference it without a null
     * check.
     */
    private OrderSubTo orderSubTo;
    /**
     * Payment type code sent when saving. It starts at "1" and changes when the user picks an
     * entry in the payment popup. It is forced to "4" whenever the first shop's goodsPayType is 4.
     * The save callback handles "2" differently from every other value.
     */
    private String payType = "1";
    /**
     * Index into the adapter's shop list of the row being edited. The row click handlers set it
     * just before calling showPopWindow or showManSongDialog, and both of those read it.
     */
    private int click_position;
    /**
     * Its state is sent as "1" or "0" in both the price request and the save request.
     */
    private CheckBox cb_isPd;//是否使用余额
    
    /**
     * Set only from the invoice screen's result. It is sent only when saving, never when pricing.
     */
    private Inv inv;//发票
    private Address address;
    private GoodsCoupon coupon;
    /**
     * All three are rebuilt by each requestTotalPrice call, and the submit button reuses them
     * unchanged. An order can therefore be sent only after at least one price request has filled
     * cartIds. Until then the submit button shows its no-goods toast.
     */
    private String freight = "",couponId = "",cartIds = "";
    /**
     * Shipping-method popup created by showPopWindow. It is kept as a field because the option
     * listeners close it; the payment popup uses a local variable of the same name instead.
     */
    private PopupWindow popupWindow;
    private EditText etRedeem;
    /**
     * Redeem code captured at the last price request. The save request sends this captured value,
     * so the order carries the code that was last priced.
     */
    private String redeemCode = "";
    
    @Override
    protected int getLayoutId() {
        return R.layout.order_confirm;
    }
    
    @Override
    protected boolean isNeedLogin() {
        return true;
    }
    
    /**
     * Binds views and listeners, then starts the checkout load. Every later step runs from a
     * network callback.
     */
    @Override
    protected void initUI() {
        super.initUI();
        
        list_goods = (ListViewInScrollView) findViewById(R.id.list_goods);
        groupAdapter=new GroupAdapter(this);
        // The adapter starts empty; showView fills it once the checkout has loaded.
        list_goods.setAdapter(groupAdapter);
        
        txt_price_total=(TextView) findViewById(R.id.txt_price_total);
        txt_price_shipping=(TextView) findViewById(R.id.txt_price_shipping);
        txt_price_couponmember=(TextView) findViewById(R.id.txt_price_couponmember);
        txt_price_total_payfor=(TextView) findViewById(R.id.txt_price_total_payfor);
        tv_total_num_payfor=(TextView) findViewById(R.id.tv_total_num_payfor);
        txt_price_condition=(TextView) findViewById(R.id.txt_price_condition);
        txt_price_ye=(TextView) findViewById(R.id.txt_price_ye);
        tv_price_mansong=(TextView) findViewById(R.id.txt_price_mansong);
        tv_price_redeem=(TextView) findViewById(R.id.txt_price_redeem);
        
        tvConfirmRedeem = (TextView) findViewById(R.id.tv_confirm_redeem);
        tv_add_addr=(TextView) findViewById(R.id.tv_add_addr);
        
        etRedeem = (EditText) findViewById(R.id.et_convert_code);
        
        txt_pd = (TextView) findViewById(R.id.txt_pd);
        
        txt_inv = (TextView) findViewById(R.id.txt_inv);
        txt_inv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the invoice screen with the current invoice. onActivityResult reads the
				// chosen invoice under request code 2.
				transfer(ActInv.class, 2, inv, "inv");
			}
		});
        
        cb_isPd = (CheckBox) findViewById(R.id.cb_isPd);
        // Any toggle re-prices the order, because using the stored balance changes the amount due.
        cb_isPd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        		requestTotalPrice();
        	}
        });
        
        etRedeem.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRedeem.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only the Done action hides the keyboard and re-prices. Returning true consumes
				// every editor action, including actions other than Done.
				if(arg1 == EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					requestTotalPrice();
				}
				return true;
			}
		});
        
        tvConfirmRedeem.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				// An empty field is rejected here. A non-empty code is checked only by the server,
				// through payMessage in the price response.
				if(etRedeem.getText().toString().equals("")){
					UIUtil.doToast("请输入兑换码");
				}else{
					requestTotalPrice();
				}
			}
		});
        
        // 提交订单
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // cartIds is filled by requestTotalPrice, not at load, so it stays empty until a
                // price request has run.
                if(!TextUtils.isEmpty(cartIds)){
                	// address holds either the first address from the server or the result of the
                	// address picker.
                	if(address == null || address.getAddressId() == null){
                		UIUtil.doToast("请编辑收货地址");
                		return;
                	}
                	String addressId = address.getAddressId();
                    // Same balance flag as in the price request: "1" when checked, "0" otherwise.
                    String isPd = cb_isPd.isChecked() ? "1" :"0";
                    String invoiceId = "";
                    // IdentityHashMap compares keys by reference, so each new
                    // String("cartIdsList") is a separate key. Every shop's cart ids are therefore
                    // kept under the same key text. Two shops give two entries, both named
                    // cartIdsList, where a HashMap would keep only the last one.
                    IdentityHashMap<String, String> cartIdsList = new IdentityHashMap<String, String>();
                    Map<String, String> orderMessageCartIds = new HashMap<String, String>();
                    List<SC_Shop> cartVos = (List<SC_Shop>) groupAdapter.getListData();
                    Map<String, String> mansongId_cartIds = new HashMap<String, String>();
                    
                    try {
                    	//获取购物车列表code
                    	for (int i = 0; i < cartVos.size(); i++) {
							cartIdsList.put(new String("cartIdsList"), cartVos.get(i).getCartIds());
						}
                    	//获取商家留言列表
                    	for(int i = 0; i < list_goods.getChildCount(); i++){
                    		EditText text = (EditText) list_goods.getChildAt(i).findViewById(R.id.edit_message);
                    		String key = "orderMessage_" + groupAdapter.getListData().get(i).getCartIds();
                    		String context = text.getText().toString();
                    		orderMessageCartIds.put(key, context);
                    	}
                    	//获取满送优惠活动
                    	for (int i = 0; i < cartVos.size(); i++) {
							if(!TextUtils.isEmpty(cartVos.get(i).getSelectManSongId())){
								LogUtil.e("isSame---->", (cartVos.size() == list_goods.getChildCount()) + "");
								LogUtil.e("mansongExplain---->", cartVos.get(i).getSelectMansongExplain());
								LogUtil.e("mansongId---->", cartVos.get(i).getSelectManSongId());
								
								String key = "mansongId_" + cartVos.get(i).getCartIds();
								String selectMansongId = cartVos.get(i).getSelectManSongId();
								mansongId_cartIds.put(key, selectMansongId);
							}
						} 
					} catch (Exception e) { }
                    // invoiceId stays empty when no invoice was picked.
                    if (null != inv) {
                    	invoiceId = inv.getInvId();
					}
                    // Recomputed here so that a preorder checkout (first shop's goodsPayType 4) is
                    // saved with pay type "4" even if another option was picked in the payment
                    // popup.
                    if(4 == orderSubTo.getCartVoList().get(0).getGoodsPayType()){
                        payType = "4";
                    }
                    // Sends all the collected choices in one save request. The listener shows a
                    // waiting dialog while the request runs.
                    VolleyUtils.requestService("http://www.store.example/orderapi/saveorder",
                    		URL.getSaveOrder(
                                    invoiceId,
                                    isPd, //是否预存款余额支付
                                    couponId,//用户所用优惠券code
                                    freight, //非商家包邮，用户选择的运费方式
                                    payType, //支付方式
                                    addressId, //用户收货地址ID
                                    cartIds, //要结算的goods_cart表code
                                    cartIdsList,
                                    mansongId_cartIds,//用户允许的满即送优惠信息
                                    orderMessageCartIds,
                                    "1", redeemCode),
                            new LoadingDialogResultListenerImpl(ActConfirmOrder.this,getResources().getString(R.string.waiting)) {
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    SaveOrderResult vo = GsonUtil.deser(response, SaveOrderResult.class);
                                    // A result of 0 means the save failed. The first list item's
                                    // exc text is shown, or a generic failure toast if that item
                                    // cannot be read.
                                    if(vo != null && vo.getResult() == 0){
                                        try {
                                            UIUtil.doToast(vo.getList().get(0).getExc());
                                        } catch (Exception e) {
                                            UIUtil.doToast("保存订单失败");
                                        }
                                    }else if(vo != null && vo.getList() != null && vo.getList().size() > 0){
                                        // The first Order_Save carries the pay serial number that
                                        // is handed to the payment screen as "orderCode".
                                        final Order_Save orderSave = vo.getList().get(0);
                                        // Pay type "2" ends checkout here with the server's
                                        // message. Every other type continues to ActPayType.
                                        if("2".equals(payType)){
                                            UIUtil.doToast(vo.getMsg());
                                            finish();
                                        }else{
                                        	try {
        										Intent intent = new Intent(ActConfirmOrder.this, ActPayType.class);
			                                    intent.putExtra("orderCode", orderSave.getPaySn());
			                                    intent.putExtra("from", ActConfirmOrder.class.getSimpleName());
			                                    startActivityForResult(intent, 0);
        									} catch (Exception e) {
        										ActBase.doToast("该功能尚未开发,敬请期待");
        										Log.e("transfer", e.toString());
        									}
                                        	// The confirm screen finishes after trying to launch
                                        	// payment, whether or not the launch threw.
                                        	finish();
                                        }
                                    }else{
                                        UIUtil.doToast("服务错误");
                                    }
                                }
                            }
                    );
                }else{
                    UIUtil.doToast("无商品");
                }
            }
        });

        // The caller passes the selected cart ids in the "cartId" extra. Without it no request is
        // made, so showView never runs.
        String cartId = getIntent().getStringExtra("cartId");
        LogUtil.e(TAG, cartId);
        if (TextUtils.isEmpty(cartId)) {
            doToast("您没有选择商品！");
        } else {
        	LogUtil.e("beginSubToOrder", "beginSubTo");
    		VolleyUtils.requestService("http://www.store.example/cartapi/subToOrder",
                    URL.getSubToOrder(cartId),
                    new LoadingDialogResultListenerImpl(ActConfirmOrder.this, getResources().getString(R.string.waiting)){
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    LogUtil.e("ordersubto",response);
                    // Only the first list item is used as the checkout.
                    OrderSubToResult vo = GsonUtil.deser(response, OrderSubToResult.class);
                    if(vo != null && vo.getList() != null && vo.getList().size() > 0){
                    	orderSubTo=vo.getList().get(0);
                        if(orderSubTo!=null && orderSubTo.getCartVoList() != null && orderSubTo.getCartVoList().size() > 0){
                            // Same preorder rule as on submit: a first shop with goodsPayType 4
                            // sets pay type "4".
                            if( 4 == orderSubTo.getCartVoList().get(0).getGoodsPayType()){
                                payType="4";
                            }
                            LogUtil.e(TAG, (orderSubTo.getCartVoList().get(0).getMansongCartVos() == null) + "");
                            // For each shop that has promotions, an opt-out entry (available "0",
                            // empty id) is appended, and then the first entry marked "0" becomes
                            // the selection. Because the appended entry is also "0", some entry is
                            // always selected. For example, [X "1", Y "0", opt-out] selects Y,
                            // while [X "1", opt-out] selects the opt-out with its empty id.
                            for(int i = 0; i < orderSubTo.getCartVoList().size(); i++){
                            	if(orderSubTo.getCartVoList().get(i).getMansongCartVos() != null && orderSubTo.getCartVoList().get(i).getMansongCartVos().size() > 0){
                            	MansongCartVo mansongCartVo = new MansongCartVo();
                            	mansongCartVo.setIsAvailable("0");
                            	mansongCartVo.setMansongExplain("不使用满送优惠");
                            	mansongCartVo.setMansongId("");
                            	mansongCartVo.setLimitMsg("");
                            	orderSubTo.getCartVoList().get(i).getMansongCartVos().add(mansongCartVo);
                            	LogUtil.e("ordersubto", response);	
                            	int mansong_cart_size = orderSubTo.getCartVoList().get(i).getMansongCartVos().size();                            	
                            	for(int j = 0; j < mansong_cart_size; j++){
                            		if("0".equals(orderSubTo.getCartVoList().get(i).getMansongCartVos().get(j).getIsAvailable())){
                            			orderSubTo.getCartVoList().get(i).setSelectManSongId(orderSubTo.getCartVoList().get(i).getMansongCartVos().get(j).getMansongId());
                            			LogUtil.e(TAG, orderSubTo.getCartVoList().get(i).getSelectManSongId());
                            			orderSubTo.getCartVoList().get(i).setSelectMansongExplain(orderSubTo.getCartVoList().get(i).getMansongCartVos().get(j).getMansongExplain());
                            			LogUtil.e(TAG, orderSubTo.getCartVoList().get(i).getSelectMansongExplain());
                            			break;
                            		}
                            	}
                            	}
                            }
                            // Reached only when the checkout has at least one shop; otherwise the
                            // service-error toast is shown.
                            showView(vo);
                        }else{
                            UIUtil.doToast("服务错误");
                        }
                    }else{
                        UIUtil.doToast("服务错误");
                    }
                }
            });
            LogUtil.e("beginSubToOrder", "beginSubTo");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fills the screen from the loaded checkout. It makes the content visible, shows the available
     * balance, loads the shop rows, totals the goods count, sets the address and wires the
     * address, coupon and payment pickers. Setting the address, or taking the no-address branch,
     * requests shipping. When shop rows exist, that request then triggers the first price request.
     */
    private void showView(final OrderSubToResult vo) {
    	final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
    	scroll.setVisibility(View.VISIBLE);
    	txt_pd.setText(orderSubTo.getMemberAvailable());

    	// This must come before setAddress or setShipping below, because both read the shop list
    	// from the adapter to build the shipping request.
    	groupAdapter.clearListData();
    	groupAdapter.addListData(orderSubTo.getCartVoList());
    	groupAdapter.notifyDataSetChanged();

    	txt_name_and_tel=(TextView) findViewById(R.id.txt_name_and_tel);
    	tv_mobphone_act_cfo=(TextView) findViewById(R.id.tv_mobphone_act_cfo);
    	txt_address=(TextView) findViewById(R.id.txt_address);
    	txt_zipcode=(TextView) findViewById(R.id.txt_zipcode);
    	layout_memberinfo_act_cfo=(RelativeLayout) findViewById(R.id.layout_memberinfo_act_cfo);
    	TextView txt_change_zipcode=(TextView) findViewById(R.id.txt_change_zipcode);
    	// 点击选择地址
    	layout_memberinfo_act_cfo.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			Intent intent = new Intent(ActConfirmOrder.this,ActManagerAddress.class);
    			// Uses request code 0. onActivityResult case 0 reads the picked address and
    			// replaces the current one.
    			intent.putExtra("type", 1);
    			startActivityForResult(intent, 0);

    		}
    	});
    	//显示商品总数量
    	List<SC_Shop> sc_shop = vo.getList().get(0).getCartVoList();
    	// Sums each shop's goods count string, so shops with "2" and "3" show 5 items.
    	int totalNum = 0;
    	for (int i = 0; i < sc_shop.size(); i++) {
			totalNum += Integer.valueOf(sc_shop.get(i).getGoodsNum());
		}
    	tv_total_num_payfor.setText("共 " + totalNum + " 件");
    	//设置地址
    	if(orderSubTo.getAddressList() != null && orderSubTo.getAddressList().size() > 0){
    		address = orderSubTo.getAddressList().get(0);
    		setAddress(address);
    	}else{
    		tv_add_addr.setVisibility(View.VISIBLE);
    		txt_name_and_tel.setVisibility(View.GONE);
    		tv_mobphone_act_cfo.setVisibility(View.GONE);
    		txt_address.setVisibility(View.GONE);
    		setShipping(null);
    	}
    	// 优惠券
    	txt_coupon = (TextView) findViewById(R.id.txt_coupon);
    	// Shows the coupon count reported by the server; the picked coupon's title later replaces
    	// this text.
    	txt_coupon.setText(orderSubTo.getCouponCount() + "张优惠劵");
    	
    	//点击选择优惠券
    	txt_coupon.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			// Passes whatever cartIds the last requestTotalPrice built. The coupon choice
    			// comes back under request code 1.
    			transfer(ActGoodsCoupon.class, cartIds, "cartIds", 1);
    		}
    	});

    	txt_paytype = (TextView) findViewById(R.id.txt_paytype);
    	// The label starts with the first payment option's name. payType itself changes only when
    	// an entry is picked in the popup or through the preorder rule.
    	txt_paytype.setText(vo.getList().get(0).getPaymentList().isEmpty() ? "" : getUnNullString(vo.getList().get(0).getPaymentList().get(0).getPaymentName(), ""));
    	
    	txt_paytype.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The popup is built only when at least one payment option exists.
    			if (vo != null && vo.getList().size() != 0 && vo.getList().get(0).getPaymentList().size() != 0) {
    				View popupWindow_view = getLayoutInflater().inflate(R.layout.confirm_order_paytype_pop, null, false);
    				List<String> strings = new ArrayList<String>();
    				for (PaymentVo vo2 : vo.getList().get(0).getPaymentList()) {
    					strings.add(vo2.getPaymentName());
    				}
    				ListView paymentList = (ListView) popupWindow_view.findViewById(R.id.payment_list);
    				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActConfirmOrder.this, R.layout.itme_payment_list, strings);
    				paymentList.setAdapter(adapter);
    				// The popup is 130dp wide and focusable. Touching its content dismisses it,
    				// and returning false lets the list still receive that touch.
    				final PopupWindow popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(ActConfirmOrder.this, 130), LayoutParams.WRAP_CONTENT, true);
    				popupWindow_view.setOnTouchListener(new OnTouchListener() {
    					@Override
    					public boolean onTouch(View v, MotionEvent event) {
    						popupWindow.dismiss();
    						return false;
    					}
    				});
    				paymentList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// payType becomes the chosen option's numeric type as a string. Type 2
							// gives "2", which makes the save callback end checkout without the
							// payment screen.
							payType = "" + vo.getList().get(0).getPaymentList().get(position).getPaymentType();
							txt_paytype.setText(vo.getList().get(0).getPaymentList().get(position).getPaymentName());
							popupWindow.dismiss();
							
						}
					});
    				popupWindow.showAsDropDown(txt_paytype);
            	}
    		}
    	});
    }

    /**
     * Shows the address's name, phone, area plus street, and zip code, then requests shipping for
     * it. The parameter shadows the field, so callers set the field themselves before calling.
     */
    private void setAddress(Address address) {
    	tv_add_addr.setVisibility(View.GONE);
    	txt_name_and_tel.setVisibility(View.VISIBLE);
		tv_mobphone_act_cfo.setVisibility(View.VISIBLE);
		txt_address.setVisibility(View.VISIBLE);
		txt_name_and_tel.setText(getUnNullString(address.getTrueName(), ""));
		tv_mobphone_act_cfo.setText(getUnNullString(address.getMobPhone(), ""));
		txt_address.setText(getUnNullString(address.getAreaInfo()+"  "+address.getAddress(), ""));
		txt_zipcode.setText(String.format("邮政编码：%s", address.getZipCode()));
    	setShipping(address);
	}
    
    /**
     * Joins the cart id of every goods item across all shops into one comma list, such as "5,7,9",
     * and asks the server for shipping costs for that address. With no shop rows nothing is
     * requested, and no price request follows.
     */
    private void setShipping(final Address address){
    	final List<SC_Shop> scShops = groupAdapter.getListData();
    	String cartId = "";
    	if(scShops != null && scShops.size() > 0){
    		for(SC_Shop sc_shop: scShops){
    			List<SC_Goods> scGoodses = sc_shop.getList();
    			if(scGoodses != null && scGoodses.size() > 0){
    				for(SC_Goods sc_goods: scGoodses){
    					if(TextUtils.isEmpty(cartId)){
    						cartId = sc_goods.getCartId();
    					}else{
    						cartId += "," + sc_goods.getCartId();
    					}
    				}
    			}
    		}
    		VolleyUtils.requestService("http://www.store.example/cartapi/addShipping",
                    URL.getAddShipping(cartId,address,"1"),
                    new ResultListenerImpl(ActConfirmOrder.this){
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            AddShippingResult vo = GsonUtil.deser(response, AddShippingResult.class);
                            if(vo != null && vo.getList() != null && vo.getList().size() > 0){
                            	// The response map is keyed by a shop's cart-ids string. Each
                            	// entry goes to the shop whose getCartIds equals the key, and a
                            	// key with no matching shop is ignored.
                            	Map<String, AddShippingType> map = vo.getList().get(0);
                            	Iterator<Entry<String, AddShippingType>> it = map.entrySet().iterator();
                      			  while(it.hasNext()) {
                      			     Entry<String, AddShippingType> entry = it.next();
                      			     String cartId = entry.getKey();
                      			     for(int i = 0; i < scShops.size(); i++) {
                      			    	  if(cartId.equals(scShops.get(i).getCartIds())){
                      			    		  AddShippingType addShippingType = entry.getValue();
                      			    		  // The default method is the first nonzero cost in
                      			    		  // the order py, kd, es, giving types 1, 2 and 3. For
                      			    		  // example, py 0, kd 12, es 20 picks type 2. If all
                      			    		  // three are zero, the type is left as received.
                      			    		  if(addShippingType != null){
	                      			    		if(addShippingType.getPy() != 0){
	                      			    			addShippingType.setType(1);
	                      			    		}else if(addShippingType.getKd() != 0){
	                      			    			addShippingType.setType(2);
	                      			    		}else if(addShippingType.getEs() != 0){
	                      			    			addShippingType.setType(3);
	                      			    		}
                      			    		  }
                      			    		// A matched shop is flagged even when its entry is
                      			    		// null. The row then shows free shipping and adds
                      			    		// nothing to freight.
                      			    		scShops.get(i).setIsAddShipping(true);
                      			    		scShops.get(i).setAddShipping(addShippingType);
                      			    	  }
                      			     }
                      			  }
                      			// Re-adds the same list so the rows redraw with their shipping
                      			// labels before re-pricing.
                      			groupAdapter.clearListData();
                      			groupAdapter.addListData(scShops);
                      			groupAdapter.notifyDataSetChanged();
                      			
                      			// The first price request of the load chain.
                      			requestTotalPrice();
                            }else{
                                UIUtil.doToast("获取运费失败");
                            }
                        }
                    });
    	}
    }

    /**
     * Rebuilds freight, couponId and cartIds from the current state and gathers the balance flag,
     * the shop cart ids, the selected promotions and the redeem code. It then asks the server for
     * the price breakdown. The callback fills in the totals and shows or hides each discount row.
     * Every input change calls this method, and the fields it sets are what the save request
     * sends.
     */
    private void requestTotalPrice(){
    	String cityId = "";
    	// cityId stays empty when there is no address or the address has no city.
    	if(address != null && address.getCityId() != null){
    		cityId = address.getCityId();
    	}
    	freight = "";
    	// Empty until a coupon has been picked under request code 1.
    	couponId = coupon == null ? "" : coupon.getCouponId() + "";
    	cartIds = "";
    	List<SC_Shop> scShops = groupAdapter.getListData();
    	if(scShops != null && scShops.size() > 0){
    		for(SC_Shop sc_shop : scShops){
    			// Each shop with a known shipping choice adds "code|cartIds", with code py, kd or
    			// es for types 1, 2 and 3. Shops with type 0, null shipping or shipping not yet
    			// loaded add nothing. For example, shop A of type 1 and shop B of type 2 give
    			// "py|A,kd|B", where A and B are their cart-id strings.
    			if(sc_shop.isAddShipping()){
	    			if(sc_shop.getAddShipping() != null){
	    				switch (sc_shop.getAddShipping().getType()) {
	    				case 1:
	    	    			if(TextUtils.isEmpty(freight)){
	    	    				freight = "py|" + sc_shop.getCartIds();
	    	    			}else{
	    	    				freight += "," + "py|" + sc_shop.getCartIds();
	    	    			}
	    	    			break;
	    	    		case 2:
	    	    			if(TextUtils.isEmpty(freight)){
	    	    				freight = "kd|" + sc_shop.getCartIds();
	    	    			}else{
	    	    				freight += "," + "kd|" + sc_shop.getCartIds();
	    	    			}
	    	    			break;
	    	    		case 3:
	    	    			if(TextUtils.isEmpty(freight)){
	    	    				freight = "es|" + sc_shop.getCartIds();
	    	    			}else{
	    	    				freight += "," + "es|" + sc_shop.getCartIds();
	    	    			}
	    	    			break;
						default:
							break;
	    				}
	    			}
    			}
    			// Collects every goods item's cart id, shop by shop and then in goods order,
    			// separated by commas.
    			if(sc_shop.getList() != null && sc_shop.getList().size() > 0){
	    			for(SC_Goods goods: sc_shop.getList()){
	    				if(TextUtils.isEmpty(cartIds)){
	    					cartIds = goods.getCartId();
	    				}else{
	    					cartIds += "," + goods.getCartId();
	    				}
	    			}
    			}
    		}
    	}

    	String isPd = cb_isPd.isChecked() ? "1" :"0";
    	// Same duplicate-key IdentityHashMap as on submit, with one entry per shop.
    	IdentityHashMap<String, String> cartIdsList = new IdentityHashMap<String, String>();
    	List<SC_Shop> cartVos = (List<SC_Shop>) groupAdapter.getListData();
    	Map<String, String> mansongId_cartIds = new HashMap<String, String>();
    	
    	try {
    	for (int i = 0; i < cartVos.size(); i++) {
			cartIdsList.put(new String("cartIdsList"), cartVos.get(i).getCartIds());
			LogUtil.e("cartIdsList", cartVos.get(i).getCartIds());
		}
    	
    	// Only shops whose selected promotion id is non-null and non-empty are sent, each keyed
    	// "mansongId_" plus the shop's cart ids.
    	for (int i = 0; i < cartVos.size(); i++) {
			if(cartVos.get(i).getSelectManSongId() == null || cartVos.get(i).getSelectManSongId().equals("")){
			}else{
				LogUtil.e("isSame---->", (cartVos.size() == list_goods.getChildCount()) + "");
				LogUtil.e("mansongExplain---->", cartVos.get(i).getSelectMansongExplain());
				LogUtil.e("mansongId---->", cartVos.get(i).getSelectManSongId());
				
				String key = "mansongId_" + cartVos.get(i).getCartIds();
				String selectMansongId = cartVos.get(i).getSelectManSongId();
				LogUtil.e("selectMansongId---->", selectMansongId);
				mansongId_cartIds.put(key, selectMansongId);
				LogUtil.e("mansongIdSize---->", mansongId_cartIds.size() + "");
				LogUtil.e("key---->value",key + "---->" + selectMansongId);
			} 
		}
    	} catch (Exception e) {
		}
    	
    	// Captures the redeem code that the save request will send.
    	redeemCode = TextUtil.getUnNullString(etRedeem.getText().toString(), "");
    	VolleyUtils.requestService("http://www.store.example/cartapi/getPrice",
                URL.getPrice(
                        cityId,
                        freight,
                        couponId,
                        cartIds,
                        isPd,
                        cartIdsList,
                        mansongId_cartIds,
                        redeemCode,"1"),
                new ResultListenerImpl(ActConfirmOrder.this){
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e("response", response);
                        PriceResult vo = GsonUtil.deser(response, PriceResult.class);
                        if(vo != null && vo.getList() != null && vo.getList().size() > 0){
                        	// payMessage "1" means the code was rejected. Either dialog button
                        	// clears the field, and the prices below are still displayed.
                        	if(vo.getList().get(0).getPayMessage().equals("1")){
                        		DialogUtil.confirmIosDialog(ActConfirmOrder.this, "温馨提示", "兑换码已使用或无效", "确定", "取消", new DialogUtil.DialogSelectListener() {
							           
									@Override
									public void no() {
										etRedeem.setText("");
										
									}
									
									@Override
									public void yes(String EditTextContent) {
										etRedeem.setText("");
									}

									@Override
									public void onDismiss() {
									}
								});
                            	
                            }
                        	PriceVO price = vo.getList().get(0);
                        	// payMessage "0" with a positive redeem price confirms that the code
                        	// was applied.
                        	if(vo.getList().get(0).getPayMessage().equals("0") && price.getRedeemPrice()>0){
                        	  UIUtil.doToast("兑换码可用");
                        	}
                        	LogUtil.e("price", price.toString());
                        	// Each amount is formatted to two decimals, and a row is hidden when
                        	// its text is exactly "0.00". For example, 0.004 formats to "0.00" and
                        	// is hidden, while 1.5 shows as "1.50".
                        	String totalGoodsPrice = String.format("%.2f", price.getTotalGoodsPrice());
	                        String totalFreight = String.format("%.2f", price.getTotalFreight());
	                        String couponPrice = String.format("%.2f", price.getCouponPrice());
	                        String predepositAmount = String.format("%.2f", price.getPredepositAmount());
	                        String totalPrice = String.format("%.2f", price.getTotalPrice());
	                        String condition = String.format("%.2f", price.getConditionPrice());
	                        String manSongPrice = String.format("%.2f", price.getConditionPrice());
	                        String redeemPrice = String.format("%.2f", price.getRedeemPrice());
	                        // Goods total, freight and amount due are always shown; whether the
	                        // other rows show depends on their amounts.
	                        txt_price_total.setText("￥"+totalGoodsPrice);
	                        txt_price_shipping.setText("+ ￥"+totalFreight);
	                        txt_price_total_payfor.setText("￥"+totalPrice);
                        	if("0.00".equals(couponPrice)){
                        		findViewById(R.id.layout_price_couponmember).setVisibility(View.GONE);
		       					findViewById(R.id.line_price_couponmember).setVisibility(View.GONE);
                        	}else{
		       					findViewById(R.id.layout_price_couponmember).setVisibility(View.VISIBLE);
		       					findViewById(R.id.line_price_couponmember).setVisibility(View.VISIBLE);
		       					txt_price_couponmember.setText("- ￥"+couponPrice);
                        	}
                        	if("0.00".equals(predepositAmount)){
                        		findViewById(R.id.layout_price_ye).setVisibility(View.GONE);
                        	}else{
                        		findViewById(R.id.layout_price_ye).setVisibility(View.VISIBLE);
                        		txt_price_ye.setText("￥"+predepositAmount);
                        	}
                        	if("0.00".equals(condition)){
                        		findViewById(R.id.layout_price_condition).setVisibility(View.GONE);
		       					findViewById(R.id.line_price_condition).setVisibility(View.GONE);
                        	}else{
                        		findViewById(R.id.layout_price_condition).setVisibility(View.VISIBLE);
		       					findViewById(R.id.line_price_condition).setVisibility(View.VISIBLE);
		       					txt_price_condition.setText("- ￥" + condition);
                        	}
                        	if("0.00".equals(manSongPrice)){
                        		findViewById(R.id.layout_price_mansong).setVisibility(View.GONE);
		       					findViewById(R.id.line_price_mansong).setVisibility(View.GONE);
                        	}else{
                        		findViewById(R.id.layout_price_mansong).setVisibility(View.GONE);
		       					findViewById(R.id.line_price_mansong).setVisibility(View.GONE);
		       					tv_price_mansong.setText("- ￥" + manSongPrice);
                        	}
                        	if("0.00".equals(redeemPrice)){
                        		findViewById(R.id.layout_price_redeem).setVisibility(View.GONE);
		       					findViewById(R.id.line_price_redeem).setVisibility(View.GONE);
                        	}else{
                        		findViewById(R.id.layout_price_redeem).setVisibility(View.VISIBLE);
		       					findViewById(R.id.line_price_redeem).setVisibility(View.VISIBLE);
		       					tv_price_redeem.setText("- ￥" + redeemPrice);
                        	}
                        }else{
                            UIUtil.doToast("获取总价失败");
                        }
                    }
                });
    }
    
    /**
     * Request codes are 0 for the address picker, 1 for the coupon picker and 2 for the invoice
     * screen, and only RESULT_OK results are handled. A new address re-runs shipping and pricing
     * through setAddress. A coupon re-prices directly. An invoice only updates its label, because
     * it is not part of the price request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    address = (Address) data.getSerializableExtra("address");
                    if(address != null){
                        setAddress(address);
                    }else{
                        doToast("地址选择出错了");
                    }
                    break;
                case 1:
                    coupon = (GoodsCoupon) data.getSerializableExtra("coupon");
                    txt_coupon.setText(coupon.getCouponTitle()+"");
                    requestTotalPrice();
                    break;
                case 2:
                	inv = (Inv) data.getSerializableExtra("item");
                	if(null != inv){
                		txt_inv.setText(inv.getInvTitle());
                	}
					break;
            }

        }
    };
    
    /**
     * 设置运费
     * @param view
     */
    protected void showPopWindow(View view) {
        // Shows the shipping options of the shop at click_position below the tapped view. Only
        // methods with a nonzero cost appear. Picking one sets that shop's type, redraws the rows,
        // re-prices and closes the popup.
        View  popupWindow_view = getLayoutInflater().inflate(R.layout.confirm_order_pop, null, false);
        //获取自定义布局中的View
        TextView txt_py=(TextView) popupWindow_view.findViewById(R.id.txt_py);
        TextView txt_kd=(TextView) popupWindow_view.findViewById(R.id.txt_kd);
        TextView txt_ems=(TextView) popupWindow_view.findViewById(R.id.txt_ems);
        // The caller opens this only for a shop with non-null shipping whose type is not 0.
        final AddShippingType shippingType = groupAdapter.getListData().get(click_position).getAddShipping();
        if(shippingType.getPy() != 0){
        	txt_py.setText("平邮：" + shippingType.getPy() + "元");
        	txt_py.setVisibility(View.VISIBLE);
        }else{
        	txt_py.setVisibility(View.GONE);
        }
        
        if(shippingType.getKd() != 0){
        	txt_kd.setText("快递：" + shippingType.getKd() + "元");
            txt_kd.setVisibility(View.VISIBLE);
        }else{
        	txt_kd.setVisibility(View.GONE);
        }
        
        if(shippingType.getEs() != 0){
        	txt_ems.setText("EMS：" + shippingType.getEs() + "元");
            txt_ems.setVisibility(View.VISIBLE);
        }else{
        	txt_ems.setVisibility(View.GONE);
        }

        
        txt_py.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(1);
                groupAdapter.notifyDataSetChanged();
                requestTotalPrice();
                popupWindow.dismiss();
            }
        });
        
        txt_kd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	groupAdapter.getListData().get(click_position).getAddShipping().setType(2);
                groupAdapter.notifyDataSetChanged();
                requestTotalPrice();
                popupWindow.dismiss();
            }
        });
        
        txt_ems.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	groupAdapter.getListData().get(click_position).getAddShipping().setType(3);
                groupAdapter.notifyDataSetChanged();
                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        // 创建 PopupWindow，此处设置了PopupWindow的宽度和高度
        popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(ActConfirmOrder.this, 160), LayoutParams.WRAP_CONTENT, true);
        
        popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
        
        popupWindow.showAsDropDown(view);
        
    }
    
    /**
     * 显示满减优惠对话框
     * @param selectPosition
     */
    protected void showManSongDialog(int selectPosition) {
    	// Shows a bottom dialog listing the promotions of the shop at click_position, with entry
    	// selectPosition checked. Tapping an unavailable entry ("1") only shows its limit message.
    	// Choosing any other entry stores its id and explanation on the shop, redraws the rows,
    	// re-prices and closes the dialog.
    	final Dialog dialog = new Dialog(ActConfirmOrder.this);
    	Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog的标题
		dialog.show();// 把dialog显示出来，才能在dialog.show()以下的代码中，去设置布局参数
		dialog.setCancelable(true);
        dialog.setContentView(R.layout.mansong_pop);
        window.setBackgroundDrawableResource(R.drawable.img_transparency);//设置透明背景

      //获取自定义布局中的View
        ListView lvManSong=(ListView) dialog.findViewById(R.id.lv_mansong_pop);
        // The entries include the opt-out item appended at load, so an available choice is always
        // listed.
        final ManSongListAdapter adapter = new ManSongListAdapter(ActConfirmOrder.this, orderSubTo.getCartVoList().get(click_position).getMansongCartVos());
        lvManSong.setAdapter(adapter);
        adapter.setCurrentPosition(selectPosition);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel_pop);
        final List<SC_Shop> sc_shops = groupAdapter.getListData();
        lvManSong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if("1".equals(adapter.getItem(position).getIsAvailable())){
					UIUtil.doToast(adapter.getItem(position).getLimitMsg());
				}else{
					adapter.setCurrentPosition(position);
					adapter.notifyDataSetChanged();
					sc_shops.get(click_position).setSelectManSongId(adapter.getItem(position).getMansongId());
					sc_shops.get(click_position).setSelectMansongExplain(adapter.getItem(position).getMansongExplain());
					groupAdapter.clearListData();
					groupAdapter.addListData(sc_shops);
					groupAdapter.notifyDataSetChanged();
					requestTotalPrice();
					dialog.dismiss();
				}
				
			}
		});
        
        tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// After the dialog is shown, its window is made full width with wrapped height and pinned
		// to the bottom. This white background replaces the transparent one set earlier.
		WindowManager.LayoutParams lp = window.getAttributes();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(R.color.white);
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
        
    }
    
    /**
     * 满送列表适配器
     *  
     */
    class ManSongListAdapter extends BaseAdapter{

    	LayoutInflater inflater;
    	List<MansongCartVo> datas;
    	ViewHolder holder;
    	int currentPosition;
    	
    	public ManSongListAdapter(Context context,List<MansongCartVo> datas){
    		inflater = LayoutInflater.from(context);
    		this.datas = datas;
    	}
    	
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public  MansongCartVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call and is replaced by the tagged one when a row
			// view is reused.
			holder = new ViewHolder();
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_mansong_pop, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_mansong_name);
				holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_mansong_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String explain = datas.get(position).getMansongExplain();
			int len = explain.length();
			
			// The checked row takes priority over availability. An unavailable row gets its limit
			// message appended in parentheses, coloured light gray from the old length to the end.
			// For example, "Save 10" (7 chars) with message "min 100" becomes "Save 10(min 100)",
			// gray from index 7.
			if(currentPosition == position){
				holder.ivStatus.setImageResource(R.drawable.checked);
				holder.tvName.setText(explain);
			}else if("1".equals(datas.get(position).getIsAvailable())){
				holder.ivStatus.setImageResource(R.drawable.unavailable);
				explain +="(" +  datas.get(position).getLimitMsg() + ")";
				SpannableStringBuilder style=new SpannableStringBuilder(explain);
				style.setSpan(new ForegroundColorSpan(Color.LTGRAY),len,explain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvName.setText(style);
			}else{
				holder.ivStatus.setImageResource(R.drawable.unchecked);
				holder.tvName.setText(explain);
			}
			return convertView;
		}
		
		public void setCurrentPosition(int position){
			currentPosition = position;
		}
		
		class ViewHolder{
			TextView tvName;
			ImageView ivStatus;
		}
    	
    }
    
    /**
     * Holds the views of one shop row, filled by findView and reused by refreshView.
     */
    class GroupViewHolder{
    	public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_shop_price;
        public TextView tv_shop_act;
        public TextView tv_total_price;
        public TextView tv_total_num;
        public LinearLayout layout_rebook_info;
        public TextView tv_amountdepositprice;
        public TextView tv_totaldepositprice;
        public TextView tv_after_payprice;
    }

    /**
     * Shows one row per shop, each with a nested list of its goods, preorder deposit info, the
     * selected promotion and a shipping label. Clicks on the promotion and shipping areas set
     * click_position before opening their pickers.
     */
    class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, SC_Shop item) {
        	holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
        	holder.txt_shop_name=(TextView) convertView.findViewById(R.id.txt_shop_name);
        	holder.txt_shop_price=(TextView) convertView.findViewById(R.id.txt_shop_price);
        	holder.tv_shop_act=(TextView) convertView.findViewById(R.id.tv_shop_act);
        	holder.tv_total_price=(TextView) convertView.findViewById(R.id.tv_total_price);
        	holder.tv_total_num=(TextView) convertView.findViewById(R.id.tv_total_num);
        	holder.layout_rebook_info=(LinearLayout) convertView.findViewById(R.id.layout_rebook_info);
        	holder.tv_amountdepositprice=(TextView) convertView.findViewById(R.id.tv_amountdepositprice);
        	holder.tv_totaldepositprice=(TextView) convertView.findViewById(R.id.tv_totaldepositprice);
        	holder.tv_after_payprice=(TextView) convertView.findViewById(R.id.tv_after_payprice);
        }

        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_confirm_groupitem, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(final int position, final SC_Shop item, View convertView,final GroupViewHolder holder) {
        	// A new child adapter is built on every bind, so the nested list always shows this
        	// shop's goods.
        	ChildAdapter childAdapter=new ChildAdapter(ActConfirmOrder.this);
        	childAdapter.addListData(item.getList());
        	holder.list_initem.setAdapter(childAdapter);

            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));

            holder.txt_shop_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActStoreDetails.class, item.getStoreId(), "storeId",0);
                }
            });

            holder.tv_total_price.setText("￥"+getUnNullString(item.getGoodsTotalPrice(), ""));
            holder.tv_total_num.setText("共 "+getUnNullString(item.getGoodsNum(), "0")+" 件");
            int number = 0;
            double price = 0.00;
            if(item.getList() != null && item.getList().size() > 0){
	            for (SC_Goods sc_goods : item.getList()) {
	                if (sc_goods.isChecked()) {
	                    number += sc_goods.getGoodsNum();
	                    price += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
	                }
	            }
            }
            LogUtil.e("mansongcartVo", (item.getMansongCartVos() == null ? 0 : item.getMansongCartVos().size()) + "");
            //      预定
            if(4 == item.getGoodsPayType()){
            	  holder.layout_rebook_info.setVisibility(View.VISIBLE);
            	  holder.tv_amountdepositprice.setText(item.getList().get(0).getSpecGoodsDepositPrice() + "");
            	  if(item.getGoodsTotalDepositPrice().compareTo(item.getList().get(0).getSpecGoodsDepositPrice()) == 0){
            		  holder.tv_totaldepositprice.setVisibility(View.GONE);
            		  convertView.findViewById(R.id.line_delete).setVisibility(View.GONE);
            	  }else{
            		  holder.tv_totaldepositprice.setVisibility(View.VISIBLE);
            		  convertView.findViewById(R.id.line_delete).setVisibility(View.VISIBLE);
            		  holder.tv_totaldepositprice.setText(item.getGoodsTotalDepositPrice() + "");
            	  }
            	  holder.tv_after_payprice.setText(new BigDecimal(item.getGoodsTotalPrice()).subtract(item.getList().get(0).getSpecGoodsDepositPrice()) + "");
              }else{
            	  holder.layout_rebook_info.setVisibility(View.GONE);
              }
            
            if(item.getMansongCartVos() != null && item.getMansongCartVos().size() > 0){
            	LogUtil.e(TAG, "mansong>>>" +item.getMansongCartVos().toString());
            	// Explanations longer than 10 chars are cut to their first 7 plus "...", so a
            	// 12-char text shows 7 chars and the ellipsis. Texts of up to 10 chars are shown
            	// whole.
            	holder.tv_shop_act.setText(item.getSelectMansongExplain().length() > 10 ? item.getSelectMansongExplain().substring(0, 7) + "..." : item.getSelectMansongExplain());
            	convertView.findViewById(R.id.line_shopcat).setVisibility(View.VISIBLE);
            	convertView.findViewById(R.id.layout_shop_act).setVisibility(View.VISIBLE);
            	convertView.findViewById(R.id.layout_shop_act).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.e("click_position", position + "");
						click_position = position;
						// Finds the entry whose id is the shop's current selection, which is
						// always stored from an entry's own id, and opens the dialog with that
						// index checked.
						for(int i = 0; i < item.getMansongCartVos().size(); i++){
	            			if(item.getSelectManSongId() == item.getMansongCartVos().get(i).getMansongId()){
	            				showManSongDialog(i);
	            			}
	            		}
					}
				});
            }else{
            	convertView.findViewById(R.id.layout_shop_act).setVisibility(View.GONE);
            }
            
            // The label reads unknown freight when shipping has not loaded. It reads free shipping
            // for a null entry or type 0. Types 1 to 3 show that method and its cost.
            if(item.isAddShipping()){
            	if(item.getAddShipping() == null){
            		holder.txt_shop_price.setText("免运费");
            	}else{
            		switch (item.getAddShipping().getType()) {
        			case 1:
        				holder.txt_shop_price.setText("平邮：" + item.getAddShipping().getPy());
        				break;
        			case 2:
        				holder.txt_shop_price.setText("快递：" + item.getAddShipping().getKd());
        				break;
        			case 3:
        				holder.txt_shop_price.setText("EMS：" + item.getAddShipping().getEs());
        				break;
        			case 0:
	            		holder.txt_shop_price.setText("免运费");
        				break;
        			}
            	}
            	
            }else{
            	holder.txt_shop_price.setText("运费未知");
            }
            
            
            holder.txt_shop_price.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The popup opens only when the shop has a paid method to choose.
                	if(item.isAddShipping() && item.getAddShipping() != null && item.getAddShipping().getType() != 0)
                	{
                		click_position = position;
                        showPopWindow(holder.txt_shop_price);
                	}
                    
                }
            });

        }

    }
    
    class ChildViewHolder{
        public ImageView img;
        public TextView txt_name;
        public TextView txt_des;
        public TextView txt_price;
        public TextView txt_number;
    }

    /**
     * Shows one row per goods item, with image, name, spec text, price and quantity. Tapping the
     * image or the name opens the product details for that goodsId.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {

    	//显示图片的配置  
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, SC_Goods item) {
        	holder.txt_number=(TextView) convertView.findViewById(R.id.txt_number);
            holder.img=(ImageView) convertView.findViewById(R.id.img);
            holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_des=(TextView) convertView.findViewById(R.id.txt_des);
            
        }

        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_confirm_childitem, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(final int position, final SC_Goods item, View convertView,ChildViewHolder holder) {
        	// Hides the top divider only on the first item of each shop.
        	if(position == 0){
        		convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
        	}
        	// The goods image path is relative and is prefixed with the image host before loading.
        	ImageLoader.getInstance().displayImage("http://image.store.example" + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    transfer(ActProductInfo.class,item.getGoodsId(),"goodsId",0);
                }
            });
            holder.txt_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    transfer(ActProductInfo.class,item.getGoodsId(),"goodsId",0);
                }
            });
            String specInfo = getUnNullString(item.getSpecInfo(),"");
            // Spec info is rendered as HTML, with an empty string when it is null.
            holder.txt_des.setText(Html.fromHtml(specInfo));
            holder.txt_price.setText("￥"+item.getGoodsPrice());
            holder.txt_number.setText("×" + item.getGoodsNum()+"");
        }

    }

    /**
     * These empty subclasses fix ResultVo's type argument, so GsonUtil.deser can deserialize the
     * typed list from a plain Class. Gson reads that argument from the generic superclass.
     */
    class OrderSubToResult extends ResultVo<OrderSubTo> {
    }

    class SaveOrderResult extends ResultVo<Order_Save> {
    }

    /**
     * Each list item maps a shop's cart ids to that shop's shipping costs; setShipping uses only
     * the first item.
     */
    class AddShippingResult extends ResultVo<HashMap<String, AddShippingType>> {

    }

    
    /**
     * Only the first PriceVO of the list is read by requestTotalPrice.
     */
    class PriceResult extends ResultVo<PriceVO> {
    }

}
