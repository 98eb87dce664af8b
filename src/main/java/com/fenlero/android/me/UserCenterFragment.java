/*
 * Shows the member's profile screen: name, avatar and order-count badges. Each tap goes to the
 * matching screen, or to ActLogin first for most entries when no user is signed in. On resume it
 * redraws from the current login user, then, if signed in, fetches member details from the server,
 * stores them through SystemEnv and App, and redraws again. A REFRESHUI_FLAG broadcast also
 * triggers a redraw, and every redraw broadcasts a separate update action for other screens. The
 * customer-service entry logs into EMChatManager with IM credentials cached on App, fetching them
 * first when the name code is empty, and hands the login result to a Handler that opens
 * ChatActivity.
 */
package com.fenlero.android.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.emchat.ChatActivity;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.MemberIMInfo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * txtName shows getMemberTruename and txtLoginName shows getMemberName, each falling back to
     * an empty string when the value is null.
     */
    private TextView txtName, txtLoginName;
    /**
     * txt_order_10 through txt_order_40 are count badges filled in refreshUI from getNoPayOrder,
     * getNoFilledOrder, getNoReceiveOrder and getFinishOrder, in that order.
     */
    private TextView txt_order_10;
    private TextView txt_order_20;
    private TextView txt_order_30;
    private TextView txt_order_40;
    private TextView txt_order_50;
    private ImageView ivHeader;
    /**
     * ivNotLogin and layoutLogin are shown alternately by refreshUI: ivNotLogin when there is no
     * login user, layoutLogin when there is one.
     */
    private ImageView ivNotLogin;
    private RelativeLayout layoutLogin;

    //return back refresh ui
    public static String REFRESHUI_FLAG = "REFRESHUI_FLAG";
    /**
     * Created and registered in registerReceiver from onCreateView, and unregistered from the host
     * activity in onDestroy.
     */
    private RefreshUIBroad refreshUIBroad;

    /**
     * IM credentials for the customer-service chat, reloaded from App on each customer-service tap
     * and overwritten with server values when App had no name code.
     */
    private String imMemberNameCode;
    private String imMemberPass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, null);
        layoutLogin = (RelativeLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);
        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);
        txtName = (TextView) view.findViewById(R.id.txt_username);
        txtLoginName = (TextView) view.findViewById(R.id.txt_loginname);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);

        // The four order tiles open ActOrder filtered by the status code that matches their id
        // suffix, with "10" for layout_order_10, and so on.
        view.findViewById(R.id.layout_order_10).setOnClickListener(this);
        view.findViewById(R.id.layout_order_20).setOnClickListener(this);
        view.findViewById(R.id.layout_order_30).setOnClickListener(this);
        view.findViewById(R.id.layout_order_40).setOnClickListener(this);
        view.findViewById(R.id.txt_order_all).setOnClickListener(this);
        LinearLayout layoutRejectGoods = (LinearLayout) view.findViewById(R.id.layout_reject_goods);
        layoutRejectGoods.setOnClickListener(this);

        view.findViewById(R.id.layout_goods_collect_me).setOnClickListener(this);
        view.findViewById(R.id.layout_shops_collect_me).setOnClickListener(this);
        view.findViewById(R.id.layout_scanhis_me).setOnClickListener(this);
        view.findViewById(R.id.layout_ticket_fgm_me).setOnClickListener(this);
        view.findViewById(R.id.layout_coup_fgm_me).setOnClickListener(this);
        view.findViewById(R.id.layout_address_fgm_me).setOnClickListener(this);
        view.findViewById(R.id.layout_kefu_fgm_me).setOnClickListener(this);
        view.findViewById(R.id.layout_feed_fgm_me).setOnClickListener(this);
        view.findViewById(R.id.layout_setting_fgm_me).setOnClickListener(this);

        txt_order_10 = (TextView) view.findViewById(R.id.txt_order_10);
        txt_order_20 = (TextView) view.findViewById(R.id.txt_order_20);
        txt_order_30 = (TextView) view.findViewById(R.id.txt_order_30);
        txt_order_40 = (TextView) view.findViewById(R.id.txt_order_40);
        txt_order_50 = (TextView) view.findViewById(R.id.txt_order_50);

        //user login status change , update ui
        registerReceiver();

        return view;
    }

    /**
     * Registers on the host activity for the REFRESHUI_FLAG action only, so any broadcast sent
     * with that action string makes this fragment run refreshUI.
     */
    private void registerReceiver() {
        refreshUIBroad = new RefreshUIBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESHUI_FLAG);
        getActivity().registerReceiver(refreshUIBroad, filter);
    }

    @Override
    public void onClick(View v) {
        // Most entries check getLoginUser and send a signed-out user to ActLogin. iv_not_login,
        // layout_login, scan history, feedback and settings open their screens with no check, and
        // any unmatched id shows a not-yet-available toast.
        switch (v.getId()) {

            case R.id.iv_not_login:
                //not login
                transfer(ActLogin.class);
                break;
            case R.id.layout_login:
                //user info
                transfer(ActCompleteInfo.class);
                break;
            case R.id.txt_order_all:
                //all order
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActOrder.class);
                }
                break;
            case R.id.layout_order_10:
                //wait for pay
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    // ActOrder receives the status as a string extra together with a title for its
                    // bar, and the other order tiles below follow the same pattern with their own
                    // codes.
                    Intent intent10 = new Intent(getActivity(), ActOrder.class);
                    intent10.putExtra("status", "10");
                    intent10.putExtra("bar_title", "待支付");
                    startActivity(intent10);
                }
                break;
            case R.id.layout_order_20:
                //wait for send
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    Intent intent20 = new Intent(getActivity(), ActOrder.class);
                    intent20.putExtra("status", "20");
                    intent20.putExtra("bar_title", "待发货");
                    startActivity(intent20);
                }
                break;
            case R.id.layout_order_30:
                //wait for receive
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    Intent intent30 = new Intent(getActivity(), ActOrder.class);
                    intent30.putExtra("status", "30");
                    intent30.putExtra("bar_title", "待收货");
                    startActivity(intent30);
                }
                break;
            case R.id.layout_order_40:
                //finished
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    Intent intent40 = new Intent(getActivity(), ActOrder.class);
                    intent40.putExtra("status", "40");
                    intent40.putExtra("bar_title", "已完成");
                    startActivity(intent40);
                }
                break;
            case R.id.layout_reject_goods:
                //refund goods
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActRejectList.class);
                }
                break;
            case R.id.layout_goods_collect_me:
                //goods collection
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActMyCollect.class);
                }
                break;
            case R.id.layout_shops_collect_me:
                //store collection
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActMyCollectStore.class);
                }
                break;
            case R.id.layout_scanhis_me:
                //scan history
                transfer(ActLookHistory.class);
                break;
            case R.id.layout_ticket_fgm_me:
                //tickets
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActMyEntranceTicket.class);
                }
                break;
            case R.id.layout_coup_fgm_me:
                //coupons
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActCoupon.class);
                }
                break;
            case R.id.layout_address_fgm_me:
                //address
                if (getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    transfer(ActManagerAddress.class);
                }
                break;
            case R.id.layout_kefu_fgm_me:
                //customer service
                if (App.getInstance().getLoginUser() == null) {
                    //not login
                    transfer(ActLogin.class);
                } else {
                    // getUnNullString turns a null from App into "", so the isEmpty test below
                    // covers both a missing and an empty name code.
                    imMemberPass = getUnNullString(App.getInstance().getMemberIMPass(), "");
                    imMemberNameCode = getUnNullString(App.getInstance().getMemberNameCode(), "");
                    LogUtil.e("easecustomer", imMemberNameCode);
                    // An empty name code means no credentials are cached, so they are requested
                    // from the server before the chat login is tried.
                    if (TextUtils.isEmpty(imMemberNameCode)){
                        // The progress dialog is hidden in both onSuccess and onError, so it
                        // closes whichever way the request ends.
                        ProgressUtil.show(getActivity(),"正在连接客服...");
                        VolleyUtils.requestGetService("https://www.mall.example/memberapi/memberIMDetail", new ResultListenerImpl(getActivity()) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ProgressUtil.hide();
                                IMInfoVo vo = GsonUtil.deser(response, IMInfoVo.class);
                                if (vo != null) {
                                    if (1 == vo.getResult()) {
                                        // Only the first list entry is used. A null or empty list,
                                        // or a null parse result, ends the request silently with
                                        // no chat opened and no message.
                                        if (vo.getList() != null && vo.getList().size() > 0) {
                                            imMemberNameCode = vo.getList().get(0).getMemberNameCode();
                                            imMemberPass = vo.getList().get(0).getMemberIMPass();
                                            // Credentials are saved on App before the login so the
                                            // next tap takes the cached branch and skips this
                                            // request.
                                            App.getInstance().setMemberNameCode(imMemberNameCode);
                                            App.getInstance().setMemberIMPass(imMemberPass);
                                            jumpCustomer(imMemberNameCode, imMemberPass);
                                        }

                                    } else {
                                        // Any result other than 1 shows the server's message
                                        // instead of opening the chat.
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
                    }else{
                        // Credentials were already cached on App, so the chat login starts right
                        // away with no dialog.
                        jumpCustomer(imMemberNameCode, imMemberPass);
                    }
                }
                break;
            case R.id.layout_feed_fgm_me:
                //feedback
                transfer(ActFeedBack.class);
                break;
            case R.id.layout_setting_fgm_me:
                //settings
                transfer(SettingActivity.class);
                break;
            default:
                UIUtil.doToast("该功能尚未开发，敬请期待~");
                break;
        }
    }
    /**
     * im customer service
     * @param nameCode
     * @param pass
     */
    public  void jumpCustomer(String nameCode,String pass){
        LogUtil.e("namcode==password", nameCode);
        // The callback methods are invoked by the chat SDK rather than from this fragment, so
        // instead of touching views they only post message code 200 for success or 201 for failure
        // to the handler.
        EMChatManager.getInstance().login(nameCode, pass, new EMCallBack() {//回调
            @Override
            public void onSuccess() {//登陆成功

                handler.sendEmptyMessage(200);

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {//登陆失败
                LogUtil.e("im_error", message);
                handler.sendEmptyMessage(201);
            }
        });
    }
    /**
     * Created with the fragment, this Handler runs on that thread's looper. Code 200 opens
     * ChatActivity and code 201 shows a failure toast, and any other code does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // The fragment may have been detached by the time the login finishes, and with
                    // no activity there is no Context for the Intent, so the chat is not opened.
                    if (getActivity() == null) {
                        break;
                    }

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChatActivity.class);
                    // ChatActivity gets a fixed userId, an empty details extra and this class's
                    // simple name in "from".
                    intent.putExtra("userId", "Fenlero");
                    intent.putExtra("details", "");
                    intent.putExtra("from", UserCenterFragment.class.getSimpleName());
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
     * Binds ResultVo to MemberIMInfo so GsonUtil.deser can map the IM detail response, read
     * through getResult, getMsg and getList.
     */
    class IMInfoVo extends ResultVo<MemberIMInfo> {

    }


    /**
     * send broadcast ,update common ui
     */
    public void sendUpdateCommon() {
        // Without an attached activity there is nothing to send the broadcast from, so the update
        // is skipped.
        if (getActivity() == null) {
            return;
        }
        // This action differs from REFRESHUI_FLAG, so the broadcast does not reach this fragment's
        // own receiver and cannot loop back into refreshUI.
        Intent updateIntent = new Intent("com.fenlero.action.UIUpdate");
        updateIntent.putExtra("updateMsg", "updateUI");
        getActivity().sendBroadcast(updateIntent);
    }

    @Override
    public void onResume() {
        // refreshUI runs first so the screen shows the stored user at once. refreshUserDetails may
        // then redraw a second time when fresh data arrives.
        super.onResume();
        refreshUI();
        refreshUserDetails();
    }

    /**
     * update user detail from server
     */
    public void refreshUserDetails() {

        // No request is sent when nobody is signed in, so the logged-out layout from refreshUI
        // stays as it is.
        if (getLoginUser() != null) {
            LogUtil.e("usercenter", "refreshMemberDetails");
            getMemberDetail();
        }

    }

    /**
     * get user detail info from server
     */
    private void getMemberDetail() {
        // The request parameters are built by URL.getMemberDetail from the logged-in user's id.
        VolleyUtils.requestService("https://www.mall.example/memberapi/memberDetail", URL.getMemberDetail(getLoginUserId()),
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        MemberVo vo = GsonUtil.deser(response, MemberVo.class);
                        if (vo != null) {
                            // A result of 1 counts as success. Any other value shows the server's
                            // message and leaves the stored user unchanged.
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    // The first returned user is saved through SystemEnv and
                                    // passed to App.login before refreshUI redraws the screen.
                                    SystemEnv.saveUser(vo.getList().get(0));
                                    App.getInstance().login(vo.getList().get(0));
                                    LogUtil.e("usercenter", "refreshMemberDetails2");
                                    refreshUI();
                                }
                            } else {
                                UIUtil.doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Failures get only the default handling from ResultListenerImpl, and the
                        // screen keeps the data drawn earlier.
                        super.onError();
                    }

                });

    }

    /**
     * refresh ui by user info  and order number
     */
    private void refreshUI() {
        if (getLoginUser() != null) {
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            txtName.setText(getUnNullString(getLoginUser().getMemberTruename(), ""));
            // A null avatar leaves ivHeader showing whatever it already held. No image is loaded
            // for it.
            if (getLoginUser().getMemberAvatar() != null) {
                // A value starting with "http" is loaded as is. Otherwise it is treated as a path
                // and appended to the image host, so "/a/b.jpg" becomes the host plus "/a/b.jpg",
                // shown circular with img_header as the placeholder.
                if (getLoginUser().getMemberAvatar().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                } else {
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                }
            }
            txtLoginName.setText(getUnNullString(getLoginUser().getMemberName(), ""));
            // A badge shows only when its count is neither null, empty nor "0". A count of "3"
            // shows 3, while "0", "" or null hides it.
            if (!TextUtils.isEmpty(getLoginUser().getNoPayOrder()) && !"0".equals(getLoginUser().getNoPayOrder())) {
                txt_order_10.setVisibility(View.VISIBLE);
                txt_order_10.setText(getLoginUser().getNoPayOrder());
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so the tile
                // does not shift when the count disappears.
                txt_order_10.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoFilledOrder()) && !"0".equals(getLoginUser().getNoFilledOrder())) {
                txt_order_20.setVisibility(View.VISIBLE);
                txt_order_20.setText(getLoginUser().getNoFilledOrder());
            } else {
                txt_order_20.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoReceiveOrder()) && !"0".equals(getLoginUser().getNoReceiveOrder())) {
                txt_order_30.setVisibility(View.VISIBLE);
                txt_order_30.setText(getLoginUser().getNoReceiveOrder());
            } else {
                txt_order_30.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getFinishOrder()) && !"0".equals(getLoginUser().getFinishOrder())) {
                txt_order_40.setVisibility(View.VISIBLE);
                txt_order_40.setText(getLoginUser().getFinishOrder());
            } else {
                txt_order_40.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no user, the profile block and all four badges are hidden and only the
            // not-logged-in image is shown.
            ivNotLogin.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.INVISIBLE);
            txt_order_10.setVisibility(View.INVISIBLE);
            txt_order_20.setVisibility(View.INVISIBLE);
            txt_order_30.setVisibility(View.INVISIBLE);
            txt_order_40.setVisibility(View.INVISIBLE);
        }
        //update common ui
        sendUpdateCommon();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in registerReceiver from the same host activity.
        getActivity().unregisterReceiver(refreshUIBroad);
    }

    /**
     * Ignores the intent's extras, and any REFRESHUI_FLAG broadcast simply redraws from the
     * current login user.
     */
    public class RefreshUIBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUI();
        }
    }

    /**
     * Binds ResultVo to User so the member-detail response parses into a list of users, of which
     * only the first is used.
     */
    class MemberVo extends ResultVo<User> {

    }

}
