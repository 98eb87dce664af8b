/*
 * Shows the signed-in user's shopping cart as a list of shops, each with a nested list of goods,
 * and keeps the bottom bar's count, total price and select-all box in step with the checked goods.
 * A refresh fetches the cart list, deserialises it into CartListResult and loads the shops into
 * GroupAdapter; every row rebuilds a ChildAdapter for that shop's goods. Checkbox, quantity and
 * select-all actions change the SC_Shop and SC_Goods flags in place, then call
 * notifyDataSetChanged and setTotal. setTotal rebuilds cartId and cartIds, the shared selection
 * state that the buy and delete buttons send to the server. Edit mode, toggled from the title bar,
 * swaps the totals for the delete button and shows quantity controls in each goods row.
 */
package com.fenlero.android.shopcar;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.ActMains;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SC_Goods;
import com.fenlero.entity.SC_Shop;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.fenlero.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * 购物车 Activity
 */

public class ActShoppCart extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

  /**
   * 购物车列表数据
   */
  private PullToRefreshListView mPullListView;

  /**
   * Inner list found inside the pull-to-refresh view's content; the shop rows are attached to it,
   * not to the outer refresh view.
   */
  private ListView listGroup;
  private GroupAdapter groupAdapter;

  /**
   * 底部编辑的布局
   */
  private LinearLayout layout_bottom;
  /**
   * 底部总计布局
   */
  private LinearLayout bottomTotal;
  /**
   * 全选按钮（底部）
   */
  private CheckBox checkBoxBottom;
  /**
   * 全选文字（底部）
   */
  private TextView tvSelectAllBottom;
  /**
   * 合计（底部）
   */
  private TextView txt_price_total;
  /**
   * 数量(底部)
   */
  private TextView txt_number_total;
  /**
   * 删除按钮（底部）
   */
  private Button btnDelete;

  /**
   * Package-private so setIsShowLeftButton can reach it; its right button switches edit mode, and
   * its text doubles as the mode state.
   */
  MyCustomTitleBar mTitleBar;
  /**
   * 立即购买按钮
   */
  private Button btn;
  /**
   * Empty-cart layout, shown by setTotal and getData when the cart has no shops.
   */
  private LinearLayout layout_nodata;
  /**
   * Link in the empty-cart layout that returns to the main screen.
   */
  private TextView txt_shopping;

  /**
   * 是否为编辑状态
   */
  private boolean isOnEdit = false;
  /**
   * Comma-joined cart ids of every checked goods item, rebuilt from scratch by setTotal and
   * getData. For checked items with ids a and b it holds "a,b"; empty means nothing is checked,
   * which the buy button rejects.
   */
  private String cartId = "";
  /**
   * One entry per checked item, all under the key "cartId". Each put uses a new String instance,
   * and an identity map compares keys with ==, so equal keys do not overwrite. Three checked items
   * give three entries, which the delete request is built from.
   */
  private IdentityHashMap<String, String> cartIds = new IdentityHashMap<String, String>();

  /**
   * Layout inflated for this screen.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.activity_shopcar;
  }


  /**
   * Binds every view and its listener. The click listeners read fields such as bottomTotal and
   * btnDelete that are assigned further down, which works because clicks can only arrive after
   * this method returns.
   */
  @Override
  protected void initUI() {
    super.initUI();
    mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);

    mTitleBar.mGetBtnRight().setText("编辑");
    mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The button's current text is the only record of the mode: "编辑" means normal mode, "完成"
        // means edit mode.
        String str = mTitleBar.mGetBtnRight().getText().toString();
        if ("编辑".equals(str)) {
          mTitleBar.mGetBtnRight().setText("完成");
          bottomTotal.setVisibility(View.GONE);
          btnDelete.setVisibility(View.VISIBLE);

          isOnEdit = true;
          // Rebinding makes every ChildAdapter row read isOnEdit again and show or hide its
          // quantity controls.
          groupAdapter.notifyDataSetChanged();
        } else if ("完成".equals(str)) {
          mTitleBar.mGetBtnRight().setText("编辑");
          bottomTotal.setVisibility(View.VISIBLE);
          btnDelete.setVisibility(View.GONE);

          isOnEdit = false;
          groupAdapter.notifyDataSetChanged();
        }
      }
    });
    btn = (Button) findViewById(R.id.btn_confirm_fgm_sc);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // cartId is empty exactly when setTotal or getData found no checked goods.
        if (!TextUtils.isEmpty(cartId)) {
          transfer(ActConfirmOrder.class, cartId, "cartId", 0);
        } else {
          UIUtil.doToast("请先选择要购买的商品");
        }
      }
    });
    /**
     * 底部编辑删除区域
     */
    btnDelete = (Button) findViewById(R.id.btn_delete_fgm_sc);
    // Deletes every checked item. The request is sent only after the user confirms the dialog.
    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // cartIds mirrors cartId, so it is empty when nothing is checked.
        if (cartIds.isEmpty()) {
          UIUtil.doToast("请选择要删除的商品");
        } else {
          //先提示
          DialogUtil.confirmIosDialog(ActShoppCart.this, "系统提示",
              "确认要删除所选商品？", "确定", "取消",
              new DialogUtil.DialogSelectListener() {
                @Override
                public void yes(String editTextContent) {
                  // The progress dialog stays up across both the delete request and the reload
                  // that follows it; it is hidden only when the reload ends or when either request
                  // fails.
                  ProgressUtil.show(ActShoppCart.this, "正在删除...");
                  VolleyUtils.requestService("http://www.shop.example/cartapi/deleteCart",
                      URL.getDeleteCart(cartIds), new ResultListenerImpl(
                          ActShoppCart.this) {
                        @Override
                        public void onSuccess(String response) {
                          // After the delete succeeds, the whole cart is fetched again rather than
                          // removing rows locally, so totals and the selection come from the
                          // server's state.
                          super.onSuccess(response);
                          //重新获取数据
                          VolleyUtils.requestService("http://www.shop.example/cartapi/cartList",
                              URL.getCartList(), new ResultListenerImpl(
                                  ActShoppCart.this) {
                                @Override
                                public void onSuccess(String response) {
                                  super.onSuccess(response);
                                  ProgressUtil.hide();
                                  // If deserialisation yields null, the list and totals are left
                                  // as they were.
                                  CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                                  if (vo != null) {
                                    //刷新
                                    groupAdapter.clearListData();
                                    groupAdapter.addListData(vo.getList());
                                    groupAdapter.notifyDataSetChanged();
                                    // Recomputes totals and cartIds, so the ids of the deleted
                                    // items drop out of the selection.
                                    setTotal();
                                  }
                                }

                                                                // The reload failed: the progress dialog is closed
                                                                // and the old list stays on screen.
                                                                @Override
                                                                public void onError() {
                                                                    super.onError();
                                                                    ProgressUtil.hide();
                                                                }
                                                            });
                                                }

                                                // The delete request failed: no reload happens and
                                                // the selection is kept.
                                                @Override
                                                public void onError() {
                                                    super.onError();
                                                    ProgressUtil.hide();
                                                }
                                            });

                                }

                                // Dismissing or cancelling the dialog does nothing, so the checked
                                // items stay selected.
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void no() {
                                }
                            });
                }
            }
        });
        tvSelectAllBottom = (TextView) findViewById(R.id.tv_selectall_fgm_sc);
        bottomTotal = (LinearLayout)  findViewById(R.id.layout_total_fgm_sc);
        checkBoxBottom = (CheckBox) findViewById(R.id.cb_selectall_fgm_sc);
        // By the time this listener runs, the click has already toggled the box, so doCheckAll
        // reads the new state.
        checkBoxBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckAll();
            }
        });
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom_fgm_sc);
        // The bottom bar starts hidden and is shown once a loaded list turns out to have shops.
        layout_bottom.setVisibility(View.GONE);
        txt_price_total = (TextView) findViewById(R.id.tv_price_fgm_sc);
        txt_number_total = (TextView) findViewById(R.id.tv_count_fgm_sc);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // All pull gestures are off, so refreshes start only from code, as in onResume.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        listGroup = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        // The generic no-data text is hidden in favour of the cart-specific empty layout.
        mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);
        layout_nodata.setVisibility(View.GONE);
        txt_shopping = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
        txt_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到首页
                Intent intent = new Intent (ActShoppCart.this, ActMains.class);
                startActivity(intent);
                // Finishing keeps this screen from staying under the main screen on the back
                // stack.
                finish();
            }
        });
        groupAdapter = new GroupAdapter(this);
        listGroup.setAdapter(groupAdapter);
    }

    /**
     * Hides or shows the title bar's back button; the null check covers a call made before initUI
     * has run.
     */
    public void setIsShowLeftButton(int visibility){
        System.out.println("setIsShowLeftButton");
        if(mTitleBar!=null){
            mTitleBar.mGetBtnLeft().setVisibility(visibility);
        }
    }

    /**
     * Each time the screen returns, a signed-in user gets a fresh list and the screen goes back to
     * normal mode. With no user, nothing is refreshed or reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of an analytics page view; onPause ends it.
        MobclickAgent.onPageStart("ActShoppCart");
        if (SystemEnv.getUser() != null) {
            // Starts a programmatic refresh, which reaches onPullDownToRefresh through the
            // listener registered in initUI.
            mPullListView.doPullRefreshing(true, 500);

            mTitleBar.mGetBtnRight().setText("编辑");
            bottomTotal.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            isOnEdit = false;
            // Rebinding makes every row drop its edit controls to match isOnEdit being false.
            groupAdapter.notifyDataSetChanged();;
        }
    }

  /**
   * Loads the cart for the signed-in user and replaces the adapter's data with it, then recomputes
   * totals through setTotal.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
    if (SystemEnv.getUser() != null) {
      VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
          new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
              super.onSuccess(response);
              // Both indicators are completed on success and on error so the refresh header never
              // keeps spinning.
              mPullListView.onPullDownRefreshComplete();
              mPullListView.onPullUpRefreshComplete();
              CartListResult vo = GsonUtil.deser(response, CartListResult.class);
              if (vo != null) {
                //刷新
                groupAdapter.clearListData();
                groupAdapter.addListData(vo.getList());
                groupAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so totals come from the goods flags just
                // delivered by the server.
                setTotal();
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Loads the cart like onPullDownToRefresh but computes the totals inline instead of calling
     * setTotal. Unlike setTotal, it does not update the select-all box or the buy button colour,
     * and it does not notify the main screen.
     */
    public void getData() {
        if (SystemEnv.getUser() != null) {
            VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                    new ResultListenerImpl(this) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                            if (vo != null) {
                                //刷新
                                groupAdapter.clearListData();
                                groupAdapter.addListData(vo.getList());
                                groupAdapter.notifyDataSetChanged();
                                List<SC_Shop> scShops = groupAdapter.getListData();
                                int totalNum = 0;
                                double totalPrice = 0.0;
                                cartId = "";
                                cartIds.clear();
                                cartIds = new IdentityHashMap<>();
                                // Same accumulation as setTotal: only checked goods add to the
                                // count, the price and the id selections.
                                if (scShops != null && scShops.size() > 0) {
                                    //隐藏
                                    layout_nodata.setVisibility(View.GONE);
                                    mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
                                    for (SC_Shop sc_shop : scShops) {
                                        List<SC_Goods> scGoodses = sc_shop.getList();
                                        if (scGoodses != null && scGoodses.size() > 0) {
                                            for (SC_Goods sc_goods : scGoodses) {
                                                if(sc_goods.isChecked()){
                                                    totalNum += sc_goods.getGoodsNum();
                                                    totalPrice += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                                                        if(TextUtils.isEmpty(cartId)) {
                                                            cartId = sc_goods.getCartId();
                                                        } else {
                                                            cartId = cartId + "," + sc_goods.getCartId();
                                                        }
                                                        cartIds.put(new String("cartId"), sc_goods.getCartId());
                                                    }
                                            }
                                        }
                                    }
                                } else {
                                    layout_nodata.setVisibility(View.VISIBLE);
                                    mTitleBar.mGetBtnRight().setVisibility(View.GONE);
                                }
                                // The price is formatted to two decimals, so 22.0 is shown as
                                // "￥22.00".
                                txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
                                txt_number_total.setText("共 " + totalNum + " 件");
                                tvSelectAllBottom.setText("全选 ( " + totalNum + " )");
                                if(scShops.size() == 0) {
                                    layout_bottom.setVisibility(View.GONE);
                                } else {
                                    layout_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    });
        }
    }

  /**
   * Recomputes the selection-derived state from the adapter's data and must run after any change
   * to a checked flag or a quantity. Example: with a 2 × 9.5 item and a 1 × 3 item both checked,
   * totalNum is 3, totalPrice is 22.0, cartId is "a,b" for ids a and b, and cartIds has two
   * entries.
   */
  private void setTotal() {

    // Tells the main screen through its static instance, when one exists, so anything it shows
    // about the cart can update.
    if (ActMains.INSTANCE != null) {
      ActMains.INSTANCE.refreshShopCar();
    }

    List<SC_Shop> scShops = groupAdapter.getListData();


    int totalNum = 0;
    double totalPrice = 0.0;

    // The selection is rebuilt from nothing every time, so unchecked or deleted items never linger
    // in cartId or cartIds.
    cartId = "";
    cartIds.clear();
    cartIds = new IdentityHashMap<String, String>();

    if (scShops != null && scShops.size() > 0) {
      //隐藏
      layout_nodata.setVisibility(View.GONE);
      mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);

      for (SC_Shop sc_shop : scShops) {
        List<SC_Goods> scGoodses = sc_shop.getList();
        if (scGoodses != null && scGoodses.size() > 0) {
          for (SC_Goods sc_goods : scGoodses) {
            // Unchecked goods count toward nothing: not the totals, not the order and not the
            // delete request.
            if (sc_goods.isChecked()) {
              totalNum += sc_goods.getGoodsNum();
              // Line price is quantity times unit price, so 3 × 4.5 adds 13.5.
              totalPrice += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();

              if (TextUtils.isEmpty(cartId)) {
                cartId = sc_goods.getCartId();
              } else {
                cartId = cartId + "," + sc_goods.getCartId();
              }
              cartIds.put(new String("cartId"), sc_goods.getCartId());
            }
          }
        }
      }
    } else {

      layout_nodata.setVisibility(View.VISIBLE);
      mTitleBar.mGetBtnRight().setVisibility(View.GONE);
    }

    // The select-all box follows the data: it is checked only when isAllChecked finds no unchecked
    // goods.
    checkBoxBottom.setChecked(isAllChecked());

    txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
    txt_number_total.setText("共 " + totalNum + " 件");
    tvSelectAllBottom.setText("全选 ( " + totalNum + " )");
    if (scShops.size() == 0) {
      layout_bottom.setVisibility(View.GONE);
      // The buy button is greyed when the cart has no shops and yellow otherwise; the colour does
      // not depend on whether anything is checked.
      btn.setBackgroundColor(getResources().getColor(R.color.gray));
    } else {
      layout_bottom.setVisibility(View.VISIBLE);
      btn.setBackgroundColor(getResources().getColor(R.color.yellow));
    }
  }

  /**
   * Returns false at the first unchecked goods item it finds. With no shops, or with shops that
   * have no goods, the loops never run and it returns true.
   */
  public boolean isAllChecked() {
    //判断是不是都选中了
    boolean isAllCheck = true;
    for (SC_Shop sc_shop : groupAdapter.getListData()) {
      List<SC_Goods> scGoodses = sc_shop.getList();
      for (SC_Goods sc_goods : scGoodses) {
        if (!sc_goods.isChecked()) {
          isAllCheck = false;
          return isAllCheck;
        }
      }
    }
    return isAllCheck;
  }

  /**
   * Applies the select-all box's current state to every shop flag and every goods flag, then
   * rebinds the list and recomputes totals, so one tap checks or clears the whole cart.
   */
  public void doCheckAll() {
    //全选/全不选
    List<SC_Shop> sc_shops = groupAdapter.getListData();
    for (int i = 0; i < sc_shops.size(); i++) {
      sc_shops.get(i).setChecked(checkBoxBottom.isChecked());
      List<SC_Goods> sc_goods = sc_shops.get(i).getList();
      for (int j = 0; j < sc_goods.size(); j++) {
        sc_goods.get(j).setChecked(checkBoxBottom.isChecked());
      }
      sc_shops.get(i).setList(sc_goods);
    }
    groupAdapter.clearListData();
    groupAdapter.addListData(sc_shops);
    groupAdapter.notifyDataSetChanged();
    setTotal();
  }

    /**
     * Left empty; pull-up loading is switched off in initUI.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

  /**
   * Target type for deserialising the cart list response; its getList gives the shops with their
   * goods.
   */
  class CartListResult extends ResultVo<SC_Shop> {

  }

  /**
   * Sends the new quantity to the server and changes the local item only after the request
   * succeeds. A value below 1 is ignored, so pressing minus at quantity 1 asks for 0 and nothing
   * is sent.
   */
  private void updateCarNumber(final SC_Goods item, final int goodsNum) {
    if (goodsNum < 1) {
      return;
    }
    VolleyUtils.requestService("http://www.shop.example/cartapi/updateCartCount",
        URL.getUpdateCarCount(goodsNum, item.getCartId()),
        new LoadingDialogResultListenerImpl(this, getResources()
            .getString(R.string.waiting)) {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);
            // The local quantity is written only on success; a failed request leaves the old
            // number in the row.
            item.setGoodsNum(goodsNum);
            groupAdapter.notifyDataSetChanged();
            // Totals change only if this item is checked, since setTotal counts checked goods
            // only.
            setTotal();

          }
        });
  }

  /**
   * View references for one shop row, filled once by GroupAdapter.findView.
   */
  class GroupViewHolder {
    public CheckBox cb_group;
    public ListViewInScrollView list_initem;
    public TextView txt_shop_name;
    public TextView txt_shop_num_top;
    public TextView txt_shop_price;
  }

  /**
   * Binds each SC_Shop to a row containing its own nested goods list.
   */
  class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {


    public GroupAdapter(Context context) {
      super(context);
    }

    @Override
    protected void findView(View convertView, GroupViewHolder holder,
        SC_Shop item) {
      holder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
      holder.list_initem = (ListViewInScrollView) convertView
          .findViewById(R.id.list_initem);
      holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
      holder.txt_shop_num_top = (TextView) convertView.findViewById(R.id.txt_shop_num_top);
      holder.txt_shop_price = (TextView) convertView.findViewById(R.id.txt_shop_price);
    }

    @Override
    protected View getConvertView(SC_Shop item, LayoutInflater mInflater,
        int position) {
      return mInflater.inflate(R.layout.fragment_shopcar_listitem, null);
    }

    @Override
    protected GroupViewHolder getHolder() {
      return new GroupViewHolder();
    }

    /**
     * Rebinds one shop row: the shop's checked flag is derived from its goods, a fresh
     * ChildAdapter is built for the goods, and the shop's subtotal is computed.
     */
    @Override
    protected void refreshView(int position, final SC_Shop item,
        View convertView, GroupViewHolder holder) {
      List<SC_Goods> goodss = item.getList();
      if (goodss != null && goodss.size() > 0) {
        // The flag ends true only when every goods item is checked and becomes false at the first
        // unchecked one. A shop with an empty or null goods list keeps whatever flag it had.
        for (SC_Goods goods : goodss) {
          if (!goods.isChecked()) {
            item.setChecked(false);
            break;
          }
          item.setChecked(true);
        }
      }

      holder.cb_group.setChecked(item.isChecked());
      holder.cb_group.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Flips the shop flag and copies it onto all of its goods. The list refresh and totals
          // run only when the shop has goods.
          item.setChecked(!item.isChecked());
          List<SC_Goods> goodss = item.getList();
          if (goodss != null && goodss.size() > 0) {
            for (int i = 0; i < goodss.size(); i++) {
              goodss.get(i).setChecked(item.isChecked());
            }
            item.setList(goodss);
            groupAdapter.notifyDataSetChanged();
            setTotal();
          }
        }
      });

      // A new child adapter is created on every bind, so each rebind of the group list also
      // rebuilds the goods rows from the shop's current list.
      ChildAdapter adapter = new ChildAdapter(ActShoppCart.this);
      adapter.addListData(item.getList());
      holder.list_initem.setAdapter(adapter);

      holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
      holder.txt_shop_name.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the shop's detail screen, passing its id under the key "storeId".
          transfer(ActStoreDetails.class, item.getStoreId(), "storeId", 0);
                }
            });

            int number = 0;
            double price = 0.0;

            // The subtotal counts checked goods only: with 2 × 5.0 checked and 1 × 8.0 unchecked
            // it shows "小计：10.00" and number 2.
            if (item.getList() != null && item.getList().size() > 0) {
                for (SC_Goods sc_goods : item.getList()) {
                    if (sc_goods.isChecked()) {
                        number += sc_goods.getGoodsNum();
                        price += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }
                }
            }

            holder.txt_shop_num_top.setText("" + number);
            holder.txt_shop_price.setText("小计：" + String.format("%.2f", price));
        }
    }

  /**
   * View references for one goods row, filled once by ChildAdapter.findView.
   */
  class ChildViewHolder {
    public TextView txt_name;
    public TextView txt_des;
    public TextView txt_price;
    public TextView txt_number;
    public View line_top;
    public ImageView img_sub;
    public ImageView img_add;
    public ImageView img;
    public CheckBox cb_child;
    public LinearLayout layout_edit_item_sc;
    public TextView tv_count_sc_item;
  }

    /**
     * Binds one shop's SC_Goods items; its click handlers refresh the outer groupAdapter so the
     * shop checkbox and all totals follow every change.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {

        /**
         * Display options that use the default drawable as the image placeholder.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder,
                                SC_Goods item) {
            holder.cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
            holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            // This divider is the view with id line_bottom, and refreshView hides it for the first
            // row.
            holder.line_top = convertView.findViewById(R.id.line_bottom);
            holder.txt_des = (TextView) convertView.findViewById(R.id.txt_des);
            holder.layout_edit_item_sc = (LinearLayout) convertView.findViewById(R.id.layout_edit_item_sc);
            holder.tv_count_sc_item = (TextView) convertView.findViewById(R.id.tv_count_sc_item);
        }

    @Override
    protected View getConvertView(SC_Goods item, LayoutInflater mInflater,
        int position) {
      return mInflater.inflate(R.layout.fragment_shopcar_listitem_item, null);
    }

    @Override
    protected ChildViewHolder getHolder() {
      return new ChildViewHolder();
    }

        @Override
        protected void refreshView(int position, final SC_Goods item,
                                   View convertView, ChildViewHolder holder) {

            holder.cb_child.setChecked(item.isChecked());
            holder.cb_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only this goods item's flag; the group rebind then derives the shop
                    // flag again from all its goods.
                    item.setChecked(!item.isChecked());
                    groupAdapter.notifyDataSetChanged();
                    setTotal();
                }
            });
            // In edit mode the row shows the +/- controls and hides the plain "× n" count; normal
            // mode is the reverse.
            if (isOnEdit) {
                holder.layout_edit_item_sc.setVisibility(View.VISIBLE);
                holder.tv_count_sc_item.setVisibility(View.GONE);
            } else {
                holder.layout_edit_item_sc.setVisibility(View.GONE);
                holder.tv_count_sc_item.setVisibility(View.VISIBLE);
            }
            // The item's image path is appended to a fixed image host to form the full address.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // The spec text is rendered as HTML, so markup in it is shown as formatting, not as
            // literal text.
            holder.txt_des.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActProductInfo.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            holder.txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActProductInfo.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            // The unit price is shown as the raw double, not formatted to two decimals like the
            // totals.
            holder.txt_price.setText("￥" + item.getGoodsPrice());
        holder.txt_number.setText("" + item.getGoodsNum());
        holder.tv_count_sc_item.setText("× " + item.getGoodsNum());
        holder.img_add.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Example: at quantity 2 this requests 3, and the row shows 3 only after the server
            // accepts it.
            updateCarNumber(item, item.getGoodsNum() + 1);
          }
        });
        holder.img_sub.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // At quantity 1 this asks for 0, which updateCarNumber ignores.
            updateCarNumber(item, item.getGoodsNum() - 1);
          }
        });
        // Only the first goods row in each shop hides its divider.
        if (position == 0) {
          holder.line_top.setVisibility(View.GONE);
        } else {
          holder.line_top.setVisibility(View.VISIBLE);
        }
      }
    }

  /**
   * Ends the analytics page view started in onResume.
   */
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ActShoppCart");
  }

}
