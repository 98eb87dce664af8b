/*
 * Runs the user-center screen, which shows either a not-logged-in placeholder or the member's
 * name, login name, avatar and a logout button, above a fixed grid of function tiles and
 * order-status shortcuts. onCreateView builds the tile list, wires the click handlers and
 * registers a broadcast receiver. onResume redraws from the current login user and, when someone
 * is logged in, fetches fresh member details, saves them and redraws again. Most destinations
 * require a login and open the login screen otherwise. Other code can force a redraw by
 * broadcasting the REFRESHUI_FLAG action.
 */
package com.fenlero.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.ActLogin;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.activity.ShoppCartActivity;
import com.fenlero.android.adapter.UserCenterFragAdapter;
import com.fenlero.android.me.ActCompleteInfo;
import com.fenlero.android.me.ActCoupon;
import com.fenlero.android.me.ActLookHistory;
import com.fenlero.android.me.ActManagerAddress;
import com.fenlero.android.me.ActModifyPwd;
import com.fenlero.android.me.ActMyCollect;
import com.fenlero.android.me.ActMyCollectStore;
import com.fenlero.android.me.ActMyEntranceTicket;
import com.fenlero.android.me.ActOrder;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;
import com.fenlero.entity.UserFunction;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.FillGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends com.fenlero.android.BaseFragment implements View.OnClickListener {

    /**
     * Action of the broadcast that RefreshUIBroad listens for; any intent sent with this action
     * makes the fragment call refreshUI.
     */
    public static String REFRESHUI_FLAG = "REFRESHUI_FLAG";

    private LinearLayout layoutLogin;
    private ImageView ivNotLogin;
    private TextView txtName;
    private TextView txtLoginName;
    private ImageView ivHeader;
    private Button btnLogout;

    /**
     * Order matters here: skipInterface maps grid positions 0 to 9 to destinations by index, so
     * reordering initData needs the same change there.
     */
    List<UserFunction> userFunctions;
    private UserCenterFragAdapter adapter;
    private FillGridView userGrid;

    /**
     * Kept so registerReceiver can skip a second registration and onDestroy can unregister the
     * same instance.
     */
    private RefreshUIBroad refreshUIBroad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, null);

        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);

        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);

        txtName = (TextView) view.findViewById(R.id.txt_username);

        txtLoginName = (TextView) view.findViewById(R.id.txt_loginname);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);

        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        //初始化功能模块集合
        initData();
        // initData has to run before this point so the adapter is built with the filled list
        // rather than a null field.
        userGrid = (FillGridView) view.findViewById(R.id.user_function_grid);
        adapter = new UserCenterFragAdapter(getActivity(), userFunctions);
        userGrid.setAdapter(adapter);
        userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the tile's index in userFunctions, which skipInterface turns
                // into a destination.
                skipInterface(position);
            }
        });

        //订单部分
        view.findViewById(R.id.layout_order_10).setOnClickListener(this);
        // Each of the four status panels opens ActOrder with its own status code (see onClick);
        // the all-orders link opens it without one.
        view.findViewById(R.id.layout_order_20).setOnClickListener(this);
        view.findViewById(R.id.layout_order_30).setOnClickListener(this);
        view.findViewById(R.id.layout_order_40).setOnClickListener(this);
        view.findViewById(R.id.txt_order_all).setOnClickListener(this);

        // Registered here rather than in onCreate, so the null check in registerReceiver is what
        // stops a recreated view from registering twice.
        registerReceiver();

        return view;
    }

    /**
     * 初始化功能模块集合
     */
    private void initData() {
        // A new list on each call, in this order: ticket, coupon, cart, address, password,
        // history, collected goods, collected stores, about, clear cache, i.e. positions 0 to 9.
        userFunctions = new ArrayList<UserFunction>();

        UserFunction userFunction1 = new UserFunction();
        userFunction1.setFunction("门票");
        userFunction1.setIconId(R.drawable.ticket_icon);
        userFunctions.add(userFunction1);

        UserFunction userFunction6 = new UserFunction();
        userFunction6.setFunction("我的优惠券");
        userFunction6.setIconId(R.drawable.coupon_icon);
        userFunctions.add(userFunction6);

        UserFunction userFunction2 = new UserFunction();
        userFunction2.setFunction("购物车");
        userFunction2.setIconId(R.drawable.shop_cart_icon);
        userFunctions.add(userFunction2);

        UserFunction userFunction3 = new UserFunction();
        userFunction3.setFunction("收货地址");
        userFunction3.setIconId(R.drawable.site_icon);
        userFunctions.add(userFunction3);

        UserFunction userFunction5 = new UserFunction();
        userFunction5.setFunction("密码管理");
        userFunction5.setIconId(R.drawable.manage_passw_icon);
        userFunctions.add(userFunction5);

        UserFunction userFunction9 = new UserFunction();
        userFunction9.setFunction("浏览记录");
        userFunction9.setIconId(R.drawable.look_record_iocn);
        userFunctions.add(userFunction9);

        UserFunction userFunction4 = new UserFunction();
        userFunction4.setFunction("收藏的商品");
        userFunction4.setIconId(R.drawable.collect_goods_icon);
        userFunctions.add(userFunction4);

        UserFunction userFunction10 = new UserFunction();
        userFunction10.setFunction("收藏的店铺");
        userFunction10.setIconId(R.drawable.collect_store);
        userFunctions.add(userFunction10);

        UserFunction userFunction13 = new UserFunction();
        userFunction13.setFunction("关于星光商城");
        userFunction13.setIconId(R.drawable.about_us);
        userFunctions.add(userFunction13);

        UserFunction userFunction11 = new UserFunction();
        userFunction11.setFunction("清除缓存");
        userFunction11.setIconId(R.drawable.clear_cache);
        userFunctions.add(userFunction11);
    }

    private void registerReceiver() {
        // onCreateView can run again for the same fragment instance; without this guard a second
        // receiver would be registered and only the stored one would ever be unregistered.
        if (refreshUIBroad != null)
            return;
        refreshUIBroad = new RefreshUIBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESHUI_FLAG);
        // Registered on the host activity, so it stays active until onDestroy unregisters it.
        getActivity().registerReceiver(refreshUIBroad, intentFilter);
    }

    public class RefreshUIBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler gets onReceive on the main thread, so
            // touching the views here is allowed.
            refreshUI();
        }
    }

    @Override
    public void onClick(View view) {
        // iv_not_login is only visible when logged out and layout_login only when logged in (see
        // refreshUI), which is why those two cases have no login check.
        switch (view.getId()) {
            case R.id.iv_not_login:
                transfer(ActLogin.class);
                break;
            case R.id.layout_login:
                transfer(ActCompleteInfo.class);
                break;
            case R.id.txt_order_all:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class);
                break;
            case R.id.layout_order_10:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                // Passes the status "10" under the key "status"; the other panels differ only in
                // the code, giving "20", "30" and "40".
                transfer(ActOrder.class, "10", "status", 0);
                break;
            case R.id.layout_order_20:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "20", "status", 0);
                break;
            case R.id.layout_order_30:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "30", "status", 0);
                break;
            case R.id.layout_order_40:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "40", "status", 0);
                break;
            case R.id.btn_logout:
                DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？", "确定", "取消", new DialogUtil.DialogSelectListener() {
                    @Override
                    public void yes(String entity) {
                        // The stored user, the in-memory login and the session id are all cleared
                        // before refreshUI, so the redraw shows the logged-out state.
                        SystemEnv.deleteUser();
                        App.getInstance().logout();
                        App.getInstance().setSessionId("");
                        refreshUI();
                    }

                    @Override
                    public void no() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refreshUI draws the login user already held right away; refreshUserDetails
        // then asks the server and redraws again once it succeeds.
        refreshUI();
        refreshUserDetails();
    }

    public void refreshUserDetails() {
        // When nobody is logged in no request is sent, and the screen keeps the logged-out state
        // drawn by refreshUI.
        if (getLoginUser() != null)
            getMemberDetail();
    }

    private void getMemberDetail() {
        // The response is parsed into MemberVo. A result of 1 with a non-empty list saves the
        // first user both persistently and into App, then redraws. Any other result shows the
        // server message. A failed parse or an empty list changes nothing.
        VolleyUtils.requestService("http://www.shop.example/memberapi/memberDetail", URL.getMemberDetail(getLoginUserId()), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                MemberVo vo = GsonUtil.deser(result, MemberVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            SystemEnv.saveUser(vo.getList().get(0));
                            App.getInstance().login(vo.getList().get(0));
                            refreshUI();
                        }
                    } else
                        UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * The concrete subclass carries the User type argument, so Gson can build the list elements,
     * which a plain ResultVo<User>.class could not express.
     */
    class MemberVo extends ResultVo<User> {
    }

    /**
     * Positions follow the order built in initData; for example, position 4 is password management
     * and 8 is the about page.
     */
    private void skipInterface(int position) {
        switch (position) {
            case 0:
                //门票
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActMyEntranceTicket.class);
                break;
            case 1:
                //我的优惠券
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActCoupon.class);
                break;
            case 2:
                //购物车
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ShoppCartActivity.class);
                break;
            case 3:
                //收货地址
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActManagerAddress.class);
                break;
            case 4:
                //密码管理
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                // A hasPass of 1 passes true under "setPassW" and any other value passes false;
                // for example, 0 gives false.
                if (getLoginUser().getHasPass() == 1)
                    transfer(ActModifyPwd.class, true, "setPassW");
                else
                    transfer(ActModifyPwd.class, false, "setPassW");
                break;
            // Browsing history is the one tile among positions 0 to 7 that opens without a login
            // check.
            case 5:
                //浏览记录
                transfer(ActLookHistory.class);
                break;
            case 6:
                //收藏的商品
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActMyCollect.class);
                break;
            case 7:
                //收藏的店铺
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActMyCollectStore.class);
                break;
            // Opens the web activity with a fixed title and help page address as extras, with no
            // login needed.
            case 8:
                //关于
                Intent intent = new Intent(getActivity(), ActWeb.class);
                intent.putExtra("title", "关于");
                intent.putExtra("url", "http://www.shop.example/help/faq.htm");
                startActivity(intent);
                break;
            case 9:
                //清除缓存
                UIUtil.doToast("清理成功");
                break;
        }

    }

    private void refreshUI() {
        // Each field is read through getLoginUser again, so the screen always reflects the user
        // held at the moment of the call.
        if (getLoginUser() != null) {
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            // getUnNullString with "" shows an empty text instead of a null name.
            txtName.setText(getUnNullString(getLoginUser().getMemberTruename(), "") );
            // The stored avatar path is appended to the image host, and the image is shown with
            // the circular option built around img_header.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
            txtLoginName.setText(getUnNullString(getLoginUser().getMemberName(), "") );
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            ivNotLogin.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the space of the hidden views, while the logged-in branch removes
            // the placeholder entirely with GONE.
            layoutLogin.setVisibility(View.INVISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made on the host activity in registerReceiver.
        getActivity().unregisterReceiver(refreshUIBroad);
    }
}
