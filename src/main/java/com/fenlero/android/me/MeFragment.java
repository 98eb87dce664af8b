/*
 * Shows the account screen. With a login user it fills name, avatar, balance, points, favourite
 * counts and per-status order badges; without one it shows a login prompt with zeroed figures.
 * onResume first redraws from the locally held user, then, if logged in, asks the server for
 * member details; a successful reply stores the first returned user, logs it into the App and
 * redraws again. Taps go through one onClick switch, where most entries send a guest to the login
 * screen instead. Logout is confirmed in a dialog, clears the stored user and session, and redraws
 * the logged-out state.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.User;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的Fragment
 */
public class MeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Pair toggled by refreshUI: layoutLogin is visible only with a login user and ivNotLogin only
     * without one, so only one of them can receive taps at a time.
     */
    private LinearLayout layoutLogin;
    private ImageView ivNotLogin;
    /**
     * Rewritten on each refreshUI, except txtPassword, which is only written when the user's
     * hasPass value is 1.
     */
    private TextView txtName,txtMoney,txtPoints,txtCollectShop,txtCollectGoods,txtPassword;

    private ImageView ivHeader;
    /**
     * Badges over the four order-status entries that onClick maps to codes 10, 20, 30 and 40;
     * refreshUI hides each with INVISIBLE, which keeps its layout space, unless its count is
     * non-empty and not "0".
     */
    private TextView txt_order_1,txt_order_2,txt_order_3,txt_order_4;
    /**
     * Visible only while a login user exists; its tap opens the logout confirmation.
     */
    private Button btnLogout;

    /**
     * Kept so refreshUI can scroll back toward the top when the logged-out state is shown.
     */
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's container attaches the returned root
        // itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        // Every tappable row, text and button below registers this fragment as its listener, so a
        // new one needs a matching case in onClick, otherwise its tap falls through the switch
        // with no effect.
        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);
        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);

        LinearLayout layoutAbout = (LinearLayout) view.findViewById(R.id.layout_about);
        layoutAbout.setOnClickListener(this);
        LinearLayout layoutClearCache = (LinearLayout) view.findViewById(R.id.layout_clear_cache);
        layoutClearCache.setOnClickListener(this);
        LinearLayout layoutHistory = (LinearLayout) view.findViewById(R.id.layout_history);
        layoutHistory.setOnClickListener(this);
        LinearLayout layoutRecharge = (LinearLayout) view.findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        LinearLayout layoutModify = (LinearLayout) view.findViewById(R.id.layout_modify);
        layoutModify.setOnClickListener(this);
        LinearLayout layoutFeedBack = (LinearLayout) view.findViewById(R.id.layout_feedback);
        layoutFeedBack.setOnClickListener(this);
        LinearLayout layoutMyCollect = (LinearLayout) view.findViewById(R.id.layout_mycollect);
        layoutMyCollect.setOnClickListener(this);
        LinearLayout layoutCollectShop = (LinearLayout)view.findViewById(R.id.layout_collect_shop);
        layoutCollectShop.setOnClickListener(this);

        LinearLayout layoutAddress = (LinearLayout) view.findViewById(R.id.layout_manager_address);
        layoutAddress.setOnClickListener(this);

        LinearLayout layoutOrder10 = (LinearLayout) view.findViewById(R.id.layout_order_10);
        layoutOrder10.setOnClickListener(this);
        LinearLayout layoutOrder20 = (LinearLayout) view.findViewById(R.id.layout_order_20);
        layoutOrder20.setOnClickListener(this);
        LinearLayout layoutOrder30 = (LinearLayout) view.findViewById(R.id.layout_order_30);
        layoutOrder30.setOnClickListener(this);
        LinearLayout layoutOrder40 = (LinearLayout) view.findViewById(R.id.layout_order_40);
        layoutOrder40.setOnClickListener(this);

        // Display views are kept in fields because refreshUI rewrites them; views used only for
        // clicks stay local.
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtPoints = (TextView) view.findViewById(R.id.txt_points);
        txtCollectShop = (TextView) view.findViewById(R.id.txt_collect_shop);
        txtCollectGoods = (TextView) view.findViewById(R.id.txt_collect_goods);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        txtPassword = (TextView) view.findViewById(R.id.txt_password);
        TextView txt_coupon = (TextView) view.findViewById(R.id.txt_coupon);
        txt_coupon.setOnClickListener(this);
        TextView txt_order_all = (TextView) view.findViewById(R.id.txt_order_all);
        txt_order_all.setOnClickListener(this);
        // Looked up as a plain View since only its click is used.
        View txt_ticket = view.findViewById(R.id.txt_ticket);
        txt_ticket.setOnClickListener(this);

        txt_order_1 = (TextView) view.findViewById(R.id.txt_order_10);
        txt_order_2 = (TextView) view.findViewById(R.id.txt_order_20);
        txt_order_3 = (TextView) view.findViewById(R.id.txt_order_30);
        txt_order_4 = (TextView) view.findViewById(R.id.txt_order_40);


        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start analytics call, paired with the page-end call in onPause.
        MobclickAgent.onPageStart("MeFragment");
        // Redraws from the locally held user first so the screen is right at once, then asks the
        // server, whose successful reply redraws again.
        refreshUI();
        refreshUserDetails();
    }

    /**
     * Public so other code can request a server refresh; it does nothing for a guest, so no
     * request is sent without a user id.
     */
    public void refreshUserDetails(){
        if(getLoginUser()!=null){
            getMemberDetail();
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI(){
        // The logged-in branch fills the profile from the current user; the else branch resets the
        // visible figures to zero for a guest.
        if(getLoginUser()!=null){
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            txtName.setText(getUnNullString(getLoginUser().getMemberName(), ""));
            // A null avatar leaves ivHeader as it was. An absolute http or https address is loaded
            // as is; anything else is treated as a relative path and appended to the image host,
            // e.g. "/a/b.jpg" becomes host plus "/a/b.jpg". Both loads use the circle option built
            // with img_header.
            if(getLoginUser().getMemberAvatar()!=null){
                if(getLoginUser().getMemberAvatar().startsWith("http://") || getLoginUser().getMemberAvatar().startsWith("https://")){
                    ImageLoader.getInstance().displayImage(getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
               }else{
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
               }
            }


            // Counts fall back to "0" when the user object has none.
            txtCollectGoods.setText(getUnNullString(getLoginUser().getFavGoodsCount(),"0"));
            txtCollectShop.setText(getUnNullString(getLoginUser().getFavStoreCount(), "0"));



            // %.2f renders the balance with two decimals, e.g. 12.5 becomes 12.50.
            txtMoney.setText(String.format("账户余额：%.2f元", getLoginUser().getAvailablePredeposit()));
            txtPoints.setText(String.format("积分剩余：%s分", getUnNullString(getLoginUser().getMemberPoints(), "0")));
            btnLogout.setVisibility(View.VISIBLE);

            // Same rule for all four badges: the count is shown only when it is non-empty and not
            // "0", e.g. "3" shows 3, while null, "" or "0" hide the badge.
            if(!TextUtils.isEmpty(getLoginUser().getNoPayOrder()) && !"0".equals(getLoginUser().getNoPayOrder())){
                txt_order_1.setVisibility(View.VISIBLE);
                txt_order_1.setText(getLoginUser().getNoPayOrder());
            }else{
                txt_order_1.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(getLoginUser().getNoFilledOrder()) && !"0".equals(getLoginUser().getNoFilledOrder())){
                txt_order_2.setVisibility(View.VISIBLE);
                txt_order_2.setText(getLoginUser().getNoFilledOrder());
            }else{
                txt_order_2.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(getLoginUser().getNoReceiveOrder()) && !"0".equals(getLoginUser().getNoReceiveOrder())){
                txt_order_3.setVisibility(View.VISIBLE);
                txt_order_3.setText(getLoginUser().getNoReceiveOrder());
            }else{
                txt_order_3.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(getLoginUser().getFinishOrder()) && !"0".equals(getLoginUser().getFinishOrder())){
                txt_order_4.setVisibility(View.VISIBLE);
                txt_order_4.setText(getLoginUser().getFinishOrder());
            }else{
                txt_order_4.setVisibility(View.INVISIBLE);
            }

            //显示设置密码
            if(getLoginUser().getHasPass()==1){
                txtPassword.setText("设置密码");
            }


        }else{
            ivNotLogin.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.INVISIBLE);
            //账户余额：0.00元 积分剩余：0分
            //退出按钮不显示
            btnLogout.setVisibility(View.INVISIBLE);
            // Guest defaults use the same label formats as the logged-in branch, with zero values.
            txtMoney.setText("账户余额：0.00元 ");
            txtPoints.setText("积分剩余：0分");
            txtCollectShop.setText("0");
            txtCollectGoods.setText("0");

            // Null-checked before scrolling to y = 1 near the top of the page.
            if(scrollView!=null) {
                scrollView.smoothScrollTo(0,1);
            }

            // All badges are hidden for a guest, whatever counts a previous user left on them.
            txt_order_1.setVisibility(View.INVISIBLE);
            txt_order_2.setVisibility(View.INVISIBLE);
            txt_order_3.setVisibility(View.INVISIBLE);
            txt_order_4.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Entries that show user data check getLoginUser() and send a guest to ActLogin; history,
        // about, recharge, clear cache, the login prompt, the profile layout and logout skip that
        // check.
        switch (v.getId()){
            case R.id.txt_coupon://优惠券
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActCoupon.class);
                }
                break;
            case R.id.iv_not_login:
                transfer(ActLogin.class);
                break;
            // Reachable only when logged in, since refreshUI makes this layout invisible for a
            // guest.
            case R.id.layout_login:
                transfer(ActCompleteInfo.class);//完善资料
                break;
            case R.id.layout_mycollect://跳转到我的收藏
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActMyCollect.class);
                }
                break;
            case R.id.layout_collect_shop:
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActMyCollectStore.class);
                }
                break;
            case R.id.txt_order_all://跳转到全部订单
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActOrder.class);
                }
                break;
            case R.id.layout_order_10://10 未付款
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    // Opens the order list with this tab's status code; the four order cases
                    // differ only in that code.
                    transfer(ActOrder.class,"10", "status", 0 );
                }
                break;
            case R.id.layout_order_20://20 待发货
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActOrder.class,"20", "status", 0 );
                }
                break;
            case R.id.layout_order_30://30 待收货
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActOrder.class,"30", "status", 0 );
                }
                break;
            case R.id.layout_order_40://40 已完成
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActOrder.class,"40", "status", 0 );
                }
                break;
            case R.id.txt_ticket://跳转到我的门票
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActMyEntranceTicket.class);
                }
                break;
            case R.id.layout_manager_address://跳转到地址管理
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActManagerAddress.class);
                }
                break;
            case R.id.layout_modify://跳转到修改密码页面
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    // hasPass is passed to the password screen as a boolean, true only when it is
                    // 1.
                    if(getLoginUser().getHasPass()==1){
                        transfer(ActModifyPwd.class,true,"setPassW");
                    }else{
                        transfer(ActModifyPwd.class,false,"setPassW");
                    }
                }
                break;
            case R.id.layout_history://跳转到历史浏览记录
                transfer(ActLookHistory.class);
                break;
            case R.id.layout_recharge://充值
                UIUtil.doToast("充值");
                break;
            case R.id.layout_feedback://跳转到意见反馈
                if(getLoginUser()==null){
                    transfer(ActLogin.class);
                }else{
                    transfer(ActFeedBack.class);
                }
                break;
            case R.id.layout_about:
                // Opens the in-app web screen with a title and a help page address as extras.
                Intent intent = new Intent(getActivity(), ActWeb.class);
                intent.putExtra("title", "关于");
                intent.putExtra("url","http://www.shop.example/help/faq.htm");
                startActivity(intent);
                break;
            case R.id.layout_clear_cache:
                UIUtil.doToast("清理成功");
                break;
            case R.id.btn_logout://退出
                // Asks for confirmation; only the yes callback acts, while no and dismiss leave
                // the session unchanged.
                DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？", "确定", "取消",new DialogUtil.DialogSelectListener() {
                    @Override
                    public void yes(String editTextContent) {
                        // Stored user and App session are both cleared first, and refreshUI runs
                        // last so it redraws after the session is gone.
                        SystemEnv.deleteUser();
                        App.getInstance().logout();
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

    private void getMemberDetail(){
        // Sends the current user's id; the listener parses the reply into MemberVo.
        VolleyUtils.requestService("https://www.shop.example/memberapi/memberDetail",
                URL.getMemberDetail(getLoginUserId()),
                new ResultListenerImpl(getActivity()) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A null parse result is ignored. Result 1 with a non-empty list replaces
                        // the local user with the first entry, result 1 with an empty list changes
                        // nothing, and any other result shows the server message as a toast.
                        MemberVo vo = GsonUtil.deser(response, MemberVo.class);
                        if(vo!=null){
                            if(vo.getResult()==1){
                                if(vo.getList()!=null && vo.getList().size()>0){
                                    // The user is saved and logged in before refreshUI, so the
                                    // redraw shows the fresh server values.
                                    SystemEnv.saveUser(vo.getList().get(0));
                                    App.getInstance().login(vo.getList().get(0));
                                    refreshUI();

                                }
                            }else{
                                UIUtil.doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Errors are left to the base listener; the screen keeps the values it
                        // already shows.
                        super.onError();

                    }
                }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("MeFragment");
    }
}
