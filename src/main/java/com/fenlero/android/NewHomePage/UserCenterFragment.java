/*
 * Shows the personal-center screen. The header switches between a not-logged-in image and the
 * logged-in user's name, login name and avatar, above a grid of ten fixed function entries, four
 * order-status shortcuts and a logout button. Most entries check getLoginUser() and open ActLogin
 * when it is null. onResume redraws the header from the cached user, then, if someone is logged
 * in, fetches member details, stores the first returned User through SystemEnv and App, and
 * redraws again. A receiver registered on REFRESHUI_FLAG lets other code trigger the same redraw,
 * and each redraw broadcasts a separate UI-update action.
 */
package com.fenlero.android.NewHomePage;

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

/**
 * 名称：个人中心页面
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	private ImageView ivNotLogin;
	private LinearLayout layoutLogin;
	private TextView txtName;
	private TextView txtLoginName;
	private ImageView ivHeader;
	private FillGridView userGrid;
	private UserCenterFragAdapter adapter;
	/**
	 * Kept as a field so registerReceiver can drop an earlier instance and onDestroy can
	 * unregister it.
	 */
	private RefreshUIBroad refreshUIBroad;
	
	private Button btnLogout;

	/**
	 * Entries in display order; skipInterface maps grid positions to this order, from 0 (tickets)
	 * to 9 (clear cache).
	 */
	List<UserFunction> userFunctions;

	/**
	 * Action that other code broadcasts to make this fragment redraw its header; it is static but
	 * not final.
	 */
	public static String REFRESHUI_FLAG = "REFRESHUI_FLAG";
	
	@Nullable
	@Override
	public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
		// Must run before the adapter is built below, because the adapter receives userFunctions
		// and would otherwise get null.
		initData();
		userGrid = (FillGridView) view.findViewById(R.id.user_function_grid);
		adapter = new UserCenterFragAdapter(getActivity(), userFunctions);
		userGrid.setAdapter(adapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				skipInterface(position);
			}
		});
		view.findViewById(R.id.layout_order_10).setOnClickListener(this);
		view.findViewById(R.id.layout_order_20).setOnClickListener(this);
		view.findViewById(R.id.layout_order_30).setOnClickListener(this);
		view.findViewById(R.id.layout_order_40).setOnClickListener(this);
		view.findViewById(R.id.txt_order_all).setOnClickListener(this);
		// Runs each time the content view is created; registerReceiver unregisters any previous
		// receiver first, so only one stays active.
		registerReceiver();
		return view;
	}

	/**
	 * Builds ten entries whose positions must match the case numbers in skipInterface, so adding
	 * or reordering one here also means changing that switch.
	 */
	private void initData() {
		userFunctions = new ArrayList<>();
		UserFunction function = new UserFunction();
		function.setFunction("门票");
		function.setIconId(R.drawable.ticket_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("我的优惠券");
		function.setIconId(R.drawable.coupon_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("购物车");
		function.setIconId(R.drawable.shop_cart_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("收货地址");
		function.setIconId(R.drawable.site_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("密码管理");
		function.setIconId(R.drawable.manage_passw_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("浏览记录");
		function.setIconId(R.drawable.look_record_iocn);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("收藏的商品");
		function.setIconId(R.drawable.collect_goods_icon);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("收藏的店铺");
		function.setIconId(R.drawable.collect_store);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("关于御宅购");
		function.setIconId(R.drawable.about_us);
		userFunctions.add(function);
		function = new UserFunction();
		function.setFunction("清除缓存");
		function.setIconId(R.drawable.clear_cache);
		userFunctions.add(function);
	}

	private void registerReceiver() {
		if (refreshUIBroad != null) {
			getActivity().unregisterReceiver(refreshUIBroad);
		}
		refreshUIBroad = new RefreshUIBroad();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(REFRESHUI_FLAG);
		getActivity().registerReceiver(refreshUIBroad, mFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_not_login:
				transfer(ActLogin.class);
				break;
			// layout_login is only visible when a user is logged in (see refreshUI), so this case
			// has no login check.
			case R.id.layout_login:
				transfer(ActCompleteInfo.class);
				break;
			case R.id.txt_order_all:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActOrder.class);
				}
				break;
			// The four order shortcuts differ only in the status string passed to ActOrder ("10"
			// to "40"); txt_order_all opens ActOrder without one.
			case R.id.layout_order_10:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					 transfer(ActOrder.class, "10", "status", 0);
				}
				break;
			case R.id.layout_order_20:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActOrder.class, "20", "status", 0);
				}
				break;
			case R.id.layout_order_30:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActOrder.class, "30", "status", 0);
				}
				break;
			case R.id.layout_order_40:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActOrder.class, "40", "status", 0);
				}
				break;
			case R.id.btn_logout:
				// On confirm, the stored user, the App login state and the session id are cleared
				// before refreshUI redraws the logged-out header; cancel and dismiss do nothing.
				DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？", "确定", "取消", new DialogUtil.DialogSelectListener() {
					@Override
					public void yes(String editTextContent) {
						SystemEnv.deleteUser();
						App.getInstance().logout();
						App.getInstance().setSessionId("");
						refreshUI();
					}

					@Override
					public void onDismiss() {

					}

					@Override
					public void no() {

					}
				});
				break;
			default:
				break;
		}

	}

	/**
	 * Called at the end of every refreshUI to notify other listeners that the login display
	 * changed.
	 */
	public void sendUpdateCommon() {
		Intent updateIntent = new Intent("com.fenlero.action.UIUpdate");
		updateIntent.putExtra("updateMsg", "updateUI");
		getActivity().sendBroadcast(updateIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cached user is shown at once; refreshUserDetails may then redraw a second time once
		// the server responds.
		refreshUI();
		refreshUserDetails();
	}

	public void refreshUserDetails() {
		if (getLoginUser() != null) {
			getMemberDetail();
		}
	}

	/**
	 * On result 1 with a non-empty list, the first User replaces the stored and App login user.
	 * Any other result shows the server message. A null parse result or an empty list changes
	 * nothing.
	 */
	private void getMemberDetail() {
		VolleyUtils.requestService("http://www.store.example/memberapi/memberDetail", URL.getMemberDetail(getLoginUserId()), new ResultListenerImpl(getActivity()) {
			public void onSuccess(String response) {
				super.onSuccess(response);
				MemberVo vo = GsonUtil.deser(response, MemberVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							SystemEnv.saveUser(vo.getList().get(0));
							App.getInstance().login(vo.getList().get(0));
							// The response can arrive after the fragment has left its activity;
							// refreshUI ends in sendUpdateCommon, which calls
							// getActivity().sendBroadcast and would fail on null.
							if (getActivity() != null) {
								refreshUI();
							}
						}
					} else {
						UIUtil.doToast(vo.getMsg());
					}
				}
			};

			public void onError() {
				super.onError();
			};
		});
	}

	/**
	 * 页面跳转
	 */
	private void skipInterface(int pos) {
		// pos is the grid index into userFunctions; for example, tapping the fifth cell gives 4,
		// password management.
		switch (pos) {
			case 0:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActMyEntranceTicket.class);
				}
				break;
			case 1:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActCoupon.class);
				}
				break;
			case 2:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ShoppCartActivity.class);
				}
				break;
			case 3:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActManagerAddress.class);
				}
				break;
			case 4:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					// Passes true with "setPassW" when getHasPass() is 1, and false for any other
					// value.
					if (getLoginUser().getHasPass() == 1) { // 有密码
						transfer(ActModifyPwd.class, true, "setPassW");
					} else { // 没有设置密码
						transfer(ActModifyPwd.class, false, "setPassW");
					}
				}
				break;
			// Browsing history, the about page and cache clearing are the only grid entries
			// reachable without login.
			case 5:
				transfer(ActLookHistory.class);
				break;
			case 6:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActMyCollect.class);
				}
				break;
			case 7:
				if (getLoginUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActMyCollectStore.class);
				}
				break;
			case 8:
				Intent intent = new Intent(getActivity(), ActWeb.class);
				intent.putExtra("title", "关于");
				intent.putExtra("url", "http://www.store.example/help/faq.htm");
				startActivity(intent);
				break;
			case 9:
				// Empties both the disk and the memory cache of the image loader, so avatars and
				// other images load again from the network.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				UIUtil.doToast("清理成功");
				break;
			default:
				break;
		}
	}

	/**
	 * The logged-in branch falls back to "" for missing names and builds the avatar URL by
	 * prefixing the image host to the stored path. The logged-out branch uses INVISIBLE rather
	 * than GONE, so layoutLogin and the button keep their space, and the name fields keep their
	 * old text while hidden.
	 */
	private void refreshUI() {
		if (getLoginUser() != null) {
			ivNotLogin.setVisibility(View.GONE);
			layoutLogin.setVisibility(View.VISIBLE);
			txtName.setText(getUnNullString(getLoginUser().getMemberTruename(), ""));
			ImageLoader.getInstance().displayImage("http://image.store.example" + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
			txtLoginName.setText(getUnNullString(getLoginUser().getMemberName(), ""));
			btnLogout.setVisibility(View.VISIBLE);
		} else {
			ivNotLogin.setVisibility(View.VISIBLE);
			layoutLogin.setVisibility(View.INVISIBLE);
			btnLogout.setVisibility(View.INVISIBLE);
		}
		// The broadcast uses the action "com.fenlero.action.UIUpdate", not REFRESHUI_FLAG, so this
		// fragment's own receiver does not fire and refreshUI cannot loop on itself.
		sendUpdateCommon();
	}

	/**
	 * 系统Brocast的具体实现
	 */
	public class RefreshUIBroad extends BroadcastReceiver {

		public RefreshUIBroad() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any REFRESHUI_FLAG broadcast re-reads the current login user and redraws the header.
			refreshUI();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver, which is the only place refreshUIBroad is created.
		getActivity().unregisterReceiver(refreshUIBroad);
	}

	/**
	 * Binds ResultVo's type parameter to User, so GsonUtil.deser can build the member-detail
	 * response with a list of User objects.
	 */
	class MemberVo extends ResultVo<User> {

	}
}
