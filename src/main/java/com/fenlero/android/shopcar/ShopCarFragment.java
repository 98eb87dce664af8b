/*
 * Shows the signed-in user's shopping cart as a list of stores, each with a nested list of goods,
 * and lets the user select goods, change quantities, delete, and check out. Each load deserializes
 * the server's cart list into SC_Shop objects, which are put into groupAdapter. setTotal (or
 * getData's inline copy of it) then walks that list to rebuild the selected count, the total
 * price, the comma-joined cartId string used for checkout and the cartIds map used for deletion.
 * Checkbox and quantity handlers change the shared SC_Shop/SC_Goods objects in place, redraw the
 * list and call setTotal again. The isOnEdit flag is set by the title bar and read by ChildAdapter
 * when it draws each row. onCreateView must run before the lifecycle and refresh callbacks,
 * because they use the views and adapter it creates.
 */
package com.fenlero.android.shopcar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.ActMains;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.login.ActLogin;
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
import java.util.Map;

/*
 * 购物车
 * */
public class ShopCarFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {
    /**
     * Read by ChildAdapter.refreshView to show the quantity editing controls instead of the plain
     * "× n" count. The title button turns it on and off, and it is reset to false whenever the
     * page is shown or resumed.
     */
    private boolean isOnEdit = false;
    private ListView listGroup;
    private GroupAdapter groupAdapter;
    private LinearLayout bottomTotal;
    private Button btn;
    private Button btnDelete;

    private CheckBox checkBoxBottom;
    /**
     * Comma-joined cart ids of every checked goods, rebuilt on each total recalculation. An empty
     * value means nothing is selected, and the confirm button then refuses to go on.
     */
    private String cartId = "";
    /**
     * Each checked goods is stored under a new String("cartId") key, so with identity comparison
     * the equal keys stay separate entries and the map holds one id per checked goods. It is
     * handed to URL.getDeleteCart when deleting.
     */
    private IdentityHashMap<String, String> cartIds = new IdentityHashMap<String, String>();

    private TextView txt_price_total;
    private TextView txt_number_total;
    private LinearLayout layout_bottom;
    private PullToRefreshListView mPullListView;
    private TextView tvPlvText;
    MyCustomTitleBar mTitleBar;
    private LinearLayout layout_nodata;
    private TextView txt_shopping;
    private TextView tvSelectAllBottom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_shopcart, container, false);
        System.out.println("shopcarFragment:onCreateView");
        mTitleBar = (MyCustomTitleBar) view.findViewById(R.id.csbar_fgm_shopcart);
        // The toggle is decided by the button's current label, "编辑" or "完成". Any other label makes
        // the click do nothing.
        mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String txt = mTitleBar.mGetBtnRight().getText().toString();
                if ("编辑".equals(txt)) {
                    mTitleBar.mGetBtnRight().setText("完成");
                    // Entering edit mode swaps the totals bar for the delete button.
                    // notifyDataSetChanged is needed so ChildAdapter redraws each row with the new
                    // isOnEdit value.
                    bottomTotal.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    isOnEdit = true;

                    groupAdapter.notifyDataSetChanged();
                } else if ("完成".equals(txt)) {
                    // Leaving edit mode restores the totals bar and hides delete. The rows are
                    // redrawn the same way so the plain count comes back.
                    mTitleBar.mGetBtnRight().setText("编辑");
                    bottomTotal.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    isOnEdit = false;

                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
        btn = (Button) view.findViewById(R.id.btn_confirm_fgm_sc);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user this goes to the login screen. Otherwise at least one
                // goods must be selected, and cartId is passed to ActConfirmOrder under the key
                // "cartId".
                if (App.getInstance().getLoginUser() == null) {
                    transfer(ActLogin.class);
                } else {
                    if (!TextUtils.isEmpty(cartId)) {
                        transfer(ActConfirmOrder.class, cartId, "cartId", 0);
                    } else {
                        UIUtil.doToast("请先选择要购买的商品");
                    }
                }
            }
        });
        btnDelete = (Button) view.findViewById(R.id.btn_delete_fgm_sc);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTotal leaves cartIds empty when no goods is checked, so this check means
                // nothing is selected.
                if (cartIds.isEmpty()) {// 未选择要删除的商品时提示
                    UIUtil.doToast("请选择要删除的商品");
                } else {// 选择要删除的商品
                    DialogUtil.confirmIosDialog(getActivity(), "系统提示", "确认要删除所选商品？", "确定", "取消",
                            new DialogUtil.DialogSelectListener() {

                                @Override
                                public void yes(String editTextContent) {
                                    // The progress dialog is hidden on a delete error, or when the
                                    // reload that follows a successful delete succeeds or fails.
                                    // After a successful delete it stays up until the reload
                                    // finishes.
                                    ProgressUtil.show(getActivity(), "正在删除...");
                                    String url = "http://www.shop.example/cartapi/deleteCart";
                                    Map<String, String> p = URL.getDeleteCart(cartIds);
                                    ResultListenerImpl cb = new ResultListenerImpl(getActivity()) {
                                        @Override
                                        public void onSuccess(String result) {
                                            super.onSuccess(result);
                                            // After the delete succeeds, the whole cart is fetched
                                            // again so removed rows disappear. This response is
                                            // parsed as ActShoppCart.CartListResult, not as this
                                            // fragment's CartListResult.
                                            VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                                                    new ResultListenerImpl(getActivity()) {
                                                        public void onSuccess(String result) {
                                                            super.onSuccess(result);
                                                            ProgressUtil.hide();
                                                            ActShoppCart.CartListResult vo = GsonUtil.deser(result,
                                                                    ActShoppCart.CartListResult.class);
                                                            // If deserialization yields null, the list, the
                                                            // totals and the selection ids are all left as they
                                                            // were.
                                                            if (vo != null) {
                                                                groupAdapter.clearListData();
                                                                groupAdapter.addListData(vo.getList());
                                                                groupAdapter.notifyDataSetChanged();
                                                                // Recalculating from the fresh list drops the
                                                                // deleted ids from cartId and cartIds.
                                                                setTotal();
                                                            }
                                                        }

                                                        public void onError() {
                                                            super.onError();
                                                            ProgressUtil.hide();
                                                        }
                                                    });

                                        }

                                        public void onError() {
                                            super.onError();
                                            ProgressUtil.hide();
                                        }
                                    };

                                    VolleyUtils.requestService(url, p, cb);

                                }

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
        tvSelectAllBottom = (TextView) view.findViewById(R.id.tv_selectall_fgm_sc);
        bottomTotal = (LinearLayout) view.findViewById(R.id.layout_total_fgm_sc);
        checkBoxBottom = (CheckBox) view.findViewById(R.id.cb_selectall_fgm_sc);

        // A CheckBox flips its own checked state before calling the click listener, so doCheckAll
        // reads the state the user just chose.
        checkBoxBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doCheckAll();
            }
        });
        layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom_fgm_sc);
        // The bottom bar stays hidden until a load finds at least one store.
        layout_bottom.setVisibility(View.GONE);
        txt_price_total = (TextView) view.findViewById(R.id.tv_price_fgm_sc);
        txt_number_total = (TextView) view.findViewById(R.id.tv_count_fgm_sc);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fgm_sc);
        // Pull-down, pull-up and scroll loading are all turned off on this view, although the
        // fragment is still registered as its refresh listener.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The list and the empty-state views are all looked up inside the refreshable view, not in
        // the fragment's root layout.
        listGroup = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);
        layout_nodata.setVisibility(View.GONE);
        // The "go shopping" link inside the empty-state layout starts out hidden together with
        // that layout.
        layout_nodata.findViewById(R.id.txt_shopping).setVisibility(View.GONE);
        tvPlvText = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_plv_text);

        txt_shopping = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
        txt_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is recognised by its simple class name. Inside ActMains, a
                // back press leaves the cart; from any other host, ActMains is started.
                if (getActivity().getClass().getSimpleName().equals("ActMains")) {
                    getActivity().onBackPressed();
                } else {
                    transfer(ActMains.class);
                }
            }
        });
        // The adapter exists before any data arrives, so the callbacks below can clear and refill
        // it at any time.
        groupAdapter = new GroupAdapter(getActivity());
        listGroup.setAdapter(groupAdapter);

        return view;
    }

    /**
     * Gson target type for the cart list response; its getList() yields one SC_Shop per store.
     */
    class CartListResult extends ResultVo<SC_Shop> {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Analytics page start and end are paired with onResume and onPause below, so a hidden
        // fragment also counts as leaving the page.
        if (hidden) {
            MobclickAgent.onPageEnd("ShopCarFragment");
        } else {
            MobclickAgent.onPageStart("ShopCarFragment");
        }
        // Each time the page becomes visible, the cart is reloaded if a user is present. The edit
        // state is reset at once, whether or not a user is present and before any response
        // arrives.
        if (!hidden) {//如果是显示状态，就刷新数据
            if (SystemEnv.getUser() != null) {
                VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                        new ResultListenerImpl(getActivity()) {
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                CartListResult vo = GsonUtil.deser(result, CartListResult.class);
                                if (vo != null) {
                                    groupAdapter.clearListData();
                                    groupAdapter.addListData(vo.getList());
                                    groupAdapter.notifyDataSetChanged();
                                    setTotal();
                                }
                            }

                            public void onError() {
                                super.onError();
                            }
                        });
            }
            mTitleBar.mGetBtnRight().setText("编辑");
            bottomTotal.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            isOnEdit = false;

            groupAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        // The reload and the edit-mode reset only happen when a user is present. Both callbacks
        // hide the progress dialog, in case one is still showing.
        MobclickAgent.onPageStart("ShopCarFragment");
        if (SystemEnv.getUser() != null) {
            VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                    new ResultListenerImpl(getActivity()) {
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            ProgressUtil.hide();
                            CartListResult vo = GsonUtil.deser(result, CartListResult.class);
                            if (vo != null) {
                                groupAdapter.clearListData();
                                groupAdapter.addListData(vo.getList());
                                groupAdapter.notifyDataSetChanged();
                                setTotal();
                            }
                        }

                        public void onError() {
                            super.onError();
                            ProgressUtil.hide();
                        }
                    });
            mTitleBar.mGetBtnRight().setText("编辑");
            bottomTotal.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            isOnEdit = false;

            groupAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // 下拉刷新数据

        if (SystemEnv.getUser() != null) {
            // Both the pull-down and pull-up indicators are completed on success and on error, so
            // the header does not stay in its refreshing state.
            VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                    new ResultListenerImpl(getActivity()) {
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            CartListResult vo = GsonUtil.deser(result, CartListResult.class);
                            if (vo != null) {
                                groupAdapter.clearListData();
                                groupAdapter.addListData(vo.getList());
                                groupAdapter.notifyDataSetChanged();
                                setTotal();
                            }
                        }

                        public void onError() {
                            super.onError();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    });
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
    }

    /**
     * Does the same reload as the other callbacks but computes the totals inline rather than
     * calling setTotal. Unlike setTotal, it does not call ActMains.refreshShopCar and does not
     * update the select-all checkbox.
     */
    public void getData() {
        if (SystemEnv.getUser() != null) {
            String url = "http://www.shop.example/cartapi/cartList";
            Map<String, String> p = URL.getCartList();
            ResultListenerImpl cb = new ResultListenerImpl(getActivity()) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    CartListResult vo = GsonUtil.deser(result, CartListResult.class);
                    if (vo != null) {
                        groupAdapter.clearListData();
                        groupAdapter.addListData(vo.getList());
                        groupAdapter.notifyDataSetChanged();
                        List<SC_Shop> scShops = groupAdapter.getListData();
                        int totalSelectedNum = 0;
                        double totalPrice = 0;
                        cartId = "";
                        cartIds.clear();
                        // The selection ids start empty and are rebuilt only from goods whose
                        // checked flag came back from the server.
                        cartIds = new IdentityHashMap<String, String>();
                        if (scShops != null && scShops.size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                            mTitleBar.findViewById(R.id.bar_txt_right).setVisibility(View.VISIBLE);
                            for (SC_Shop sc_shop : scShops) {
                                List<SC_Goods> scGoodses = sc_shop.getList();
                                if (scGoodses != null && scGoodses.size() > 0) {
                                    for (SC_Goods sc_goods : scGoodses) {
                                        if (sc_goods.isChecked()) {
                                            totalSelectedNum = totalSelectedNum + sc_goods.getGoodsNum();
                                            // Example: a checked goods with goodsNum 2 and
                                            // goodsPrice 9.5 adds 2 to the count and 19.0 to the
                                            // price, which is shown as "￥19.00" after the %.2f
                                            // format.
                                            totalPrice += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                                            // The first id is stored as is and later ids are
                                            // prefixed with a comma. For example, ids "11" then
                                            // "12" give "11,12".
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
                            mTitleBar.findViewById(R.id.bar_txt_right).setVisibility(View.GONE);
                        }
                        txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
                        txt_number_total.setText("共 " + totalSelectedNum + " 件");
                        tvSelectAllBottom.setText("全选 ( " + totalSelectedNum + " ) ");
                        // The bottom bar is shown only when the cart has at least one store.
                        if (scShops.size() == 0) {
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
            };

            VolleyUtils.requestService(url, p, cb);
        }

    }

    /**
     * Called after every list reload, selection change and quantity change. It first asks
     * ActMains, if an instance exists, to refresh its cart display, then recomputes the count,
     * price, cartId and cartIds from the adapter's current objects.
     */
    private void setTotal() {

        if (ActMains.INSTANCE != null) {
            ActMains.INSTANCE.refreshShopCar();
        }
        List<SC_Shop> scShops = groupAdapter.getListData();
        int totalNum = 0;
        double totalPrice = 0;
        cartId = "";
        cartIds.clear();
        cartIds = new IdentityHashMap<String, String>();
        if (scShops != null && scShops.size() > 0) {
            layout_nodata.setVisibility(View.GONE);
            mTitleBar.findViewById(R.id.bar_txt_right).setVisibility(View.VISIBLE);
            for (SC_Shop sc_shop : scShops) {
                List<SC_Goods> scGoodses = sc_shop.getList();
                if (scGoodses != null && scGoodses.size() > 0) {
                    for (SC_Goods sc_goods : scGoodses) {
                        if (sc_goods.isChecked()) {
                            totalNum = totalNum + sc_goods.getGoodsNum();
                            totalPrice += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                            if (TextUtils.isEmpty(cartId)) {
                                cartId = sc_goods.getCartId();
                            } else {
                                cartId = cartId + "," + sc_goods.getCartId();
                            }
                            // One entry is added per checked goods, matching the ids joined into
                            // cartId above.
                            cartIds.put(new String("cartId"), sc_goods.getCartId());
                        }
                    }
                }
            }
        } else {
            layout_nodata.setVisibility(View.VISIBLE);
            mTitleBar.findViewById(R.id.bar_txt_right).setVisibility(View.GONE);
        }
        // Keeps the bottom select-all box in step with the goods, so unchecking a single goods
        // also unchecks it.
        checkBoxBottom.setChecked(isAllChecked());
        txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
        txt_number_total.setText("共 " + totalNum + " 件");
        tvSelectAllBottom.setText("全选 ( " + totalNum + " ) ");
        if (scShops.size() == 0) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws one row per store. Each row holds a nested goods list backed by its own ChildAdapter.
     */
    class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {
        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, SC_Shop item) {
            holder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_shop_num_top = (TextView) convertView.findViewById(R.id.txt_shop_num_top);
            holder.txt_shop_price = (TextView) convertView.findViewById(R.id.txt_shop_price);
        }

        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position) {
            // Inflated without a parent view, so layout parameters from the row's root element are
            // not applied against a parent.
            return mInflater.inflate(R.layout.fragment_shopcar_listitem, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(final int position, final SC_Shop item, View convertView, GroupViewHolder holder) {
            // The store's checked flag is derived from its goods: true only if every goods is
            // checked, and the loop stops at the first unchecked one. A null or empty goods list
            // leaves the store flag as it was.
            List<SC_Goods> goodss = item.getList();
            if (goodss != null && goodss.size() > 0) {
                for (SC_Goods goods : goodss) {
                    if (!goods.isChecked()) {
                        item.setChecked(false);
                        break;
                    } else {
                        item.setChecked(true);
                    }
                }
            }
            holder.cb_group.setChecked(item.isChecked());
            // A store checkbox click flips the store flag and copies it to every goods in that
            // store, then redraws and recomputes. If the store has no goods, the flag flips but no
            // redraw or recalculation follows.
            holder.cb_group.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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

            // A fresh ChildAdapter is built on every bind. It holds the same SC_Goods objects as
            // the store, so changes made in child rows are seen by the store and the totals.
            ChildAdapter adapter = new ChildAdapter(getActivity());
            adapter.addListData(item.getList());
            holder.list_initem.setAdapter(adapter);
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            holder.txt_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActStoreDetails.class, item.getStoreId(), "storeId", 0);
                }
            });
            // The store subtotal counts only checked goods. Example: 2 × 9.5 plus 1 × 3.0 gives
            // number 3 and "小计：22.00".
            int number = 0;
            double price = 0;
            if (item.getList() != null && item.getList().size() > 0) {
                for (SC_Goods sc_goods : item.getList()) {
                    if (sc_goods.isChecked()) {
                        number += sc_goods.getGoodsNum();
                        price = price + sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }

                }
            }
            holder.txt_shop_num_top.setText(number + "");
            holder.txt_shop_price.setText("小计：" + String.format("%.2f", price));
        }

    }

    class GroupViewHolder {
        public CheckBox cb_group;
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_shop_num_top;
        public TextView txt_shop_price;
    }

    /**
     * Draws each goods row with its checkbox, image, name, spec, price and quantity controls.
     * Every change it makes goes back through groupAdapter and setTotal, so the store rows and
     * totals stay consistent.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {

        /**
         * Display options that use img_default as the placeholder image for goods pictures.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, SC_Goods item) {
            holder.cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
            holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            // The field named line_top is bound to the view with id line_bottom; it acts as the
            // separator that is hidden for the first row.
            holder.line_top = convertView.findViewById(R.id.line_bottom);
            holder.txt_des = (TextView) convertView.findViewById(R.id.txt_des);

            holder.layout_edit_item_sc = (LinearLayout) convertView.findViewById(R.id.layout_edit_item_sc);
            holder.tv_count_sc_item = (TextView) convertView.findViewById(R.id.tv_count_sc_item);
        }

        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.fragment_shopcar_listitem_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, final SC_Goods item, View convertView, ChildViewHolder holder) {
            holder.cb_child.setChecked(item.isChecked());
            holder.cb_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the goods flag changes here. Redrawing the whole group adapter makes
                    // refreshView recompute the store's checked flag from its goods.
                    item.setChecked(!item.isChecked());
                    groupAdapter.notifyDataSetChanged();
                    setTotal();
                }
            });

            // In edit mode the +/- controls are shown and the "× n" count is hidden; otherwise it
            // is the other way round.
            if (isOnEdit) {
                holder.layout_edit_item_sc.setVisibility(View.VISIBLE);
                holder.tv_count_sc_item.setVisibility(View.GONE);
            } else {
                holder.layout_edit_item_sc.setVisibility(View.GONE);
                holder.tv_count_sc_item.setVisibility(View.VISIBLE);
            }
            // The image URL is the fixed host prefix joined directly to the goods image path.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // The spec text is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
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

            // The unit price is the raw double turned into text, without the two-decimal
            // formatting used for the totals.
            holder.txt_price.setText("￥" + item.getGoodsPrice());
            holder.txt_number.setText(item.getGoodsNum() + "");
            holder.tv_count_sc_item.setText("× " + item.getGoodsNum());
            holder.img_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The displayed count is not changed here. updateCarNumber changes it only
                    // after the server accepts the new value.
                    int num = item.getGoodsNum() + 1;
                    updateCarNumber(item, num);
                }
            });
            holder.img_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = item.getGoodsNum() - 1;
                    updateCarNumber(item, num);
                }
            });

            // Hides the separator above the first goods of each store.
            if (position == 0) {
                holder.line_top.setVisibility(View.GONE);
            } else {
                holder.line_top.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Counts below 1 are ignored, so pressing minus at quantity 1 gives 0 and returns without a
     * request. On success the local count is set, the rows are redrawn and the totals are
     * recomputed; on failure the local count stays as it was.
     */
    private void updateCarNumber(final SC_Goods item, final int goodsNum) {
        if (goodsNum < 1) {
            return;
        }
        VolleyUtils.requestService("http://www.shop.example/cartapi/updateCartCount", URL.getUpdateCarCount(goodsNum, item.getCartId()),
                new LoadingDialogResultListenerImpl(getActivity(), "请稍后") {
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        item.setGoodsNum(goodsNum);
                        groupAdapter.notifyDataSetChanged();
                        setTotal();
                    }
                });
    }

    /**
     * Returns true only if every goods in every store is checked. An empty cart, or stores with
     * empty goods lists, also give true. The labeled break leaves both loops at the first
     * unchecked goods.
     */
    public boolean isAllChecked() {
        boolean flag = true;
        List<SC_Shop> datas = groupAdapter.getListData();
        outerloop:
        for (SC_Shop data : datas) {
            List<SC_Goods> scGoodses = data.getList();
            for (SC_Goods item : scGoodses) {
                if (!item.isChecked()) {//有一个商品没有选中
                    flag = false;
                    break outerloop;
                }
            }

        }
        return flag;
    }

    /**
     * Applies the bottom checkbox's state to every store and every goods, then reloads the adapter
     * with that list, redraws and recomputes the totals.
     */
    public void doCheckAll() {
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

    class ChildViewHolder {
        public CheckBox cb_child;
        public ImageView img_sub;
        public ImageView img_add;
        public TextView txt_number;
        public ImageView img;
        public TextView txt_name;
        public TextView txt_price;
        public View line_top;
        public TextView txt_des;
        public LinearLayout layout_edit_item_sc;
        public TextView tv_count_sc_item;
    }

    /**
     * Ends the analytics page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopCarFragment");
    }
}
