/*
 * Shows a user-centre screen that switches between a login form and a signed-in panel, and opens
 * the order, address, review, registration and profile screens. onCreate inflates and injects the
 * view once, and setView picks the visible panel from stored preferences. A broadcast receiver
 * re-runs setView whenever the NOLOGINFLAG action arrives. Login posts the user name and an MD5
 * digest of the password through a Volley queue that every request here shares. A successful login
 * updates the preferences, the shared VariableConfig cookie and login flag, and the local user
 * table; onDestroy cancels and stops the queue.
 */
package com.lanvofen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.lanvofen.DataVo.LoginResultVo;
import com.lanvofen.DataVo.UserInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.activity.MyAddressActivity;
import com.lanvofen.activity.MyApplication;
import com.lanvofen.activity.MyOrderActivity;
import com.lanvofen.activity.MyReviewsActivity;
import com.lanvofen.activity.RedactuserDataActivity;
import com.lanvofen.activity.RegisterActivity;
import com.lanvofen.config.AppConfig;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.DataFormatVerify;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.tools.Md5;
import com.lanvofen.tools.SharedPreferencesTools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class UserCentreFragment extends Fragment{

	/**
	 * Built once in onCreate rather than in onCreateView, so the same view object is handed back
	 * each time the fragment's view is recreated.
	 */
	private View userCentreView;
	private String TAG = "UserCentreFragment";
	@ViewInject(R.id.user_name)
	private TextView userName;
	@ViewInject(R.id.user_center_layout)
	private RelativeLayout userCenLayout;
	@ViewInject(R.id.login_layout)
	private RelativeLayout loginLayout;
	@ViewInject(R.id.username)
	private EditText userN;
	@ViewInject(R.id.password)
	private EditText passW;
	@ViewInject(R.id.validateCode_iamge)
	private ImageView calCodeImage;
	private HttpClient httpClient;
	private HttpGet getMethod ;
	private RequestQueue queue;
	private Bitmap bitmap;
	private Map<String,String> params;
	private Gson gson ;
	@ViewInject(R.id.self_motion_login)
	private CheckBox selfMotiLogin;
	@ViewInject(R.id.remember_username)
	private CheckBox rememberUserN;
	private MyApplication application;
	private SharedPreferencesTools tools;
	private VariableConfig mVariableConfig;
	private MyRequest myRequest;
	private NoLoginBroadCast noLoginBroadCast;
	/**
	 * Holds the session cookie from the last successful login and is sent with later login
	 * requests; it is null until the first login succeeds.
	 */
	private String cookie;
	private Handler mHandler ;
	private Loading loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = new Loading(getActivity());
		// The container is passed only for layout parameters; attachToRoot is false because the
		// view is returned from onCreateView and attached by the fragment manager.
		userCentreView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_centre, (ViewGroup)getActivity().findViewById(R.id.content), false);
		ViewUtils.inject(this, userCentreView);
		// These preferences store the remember-name flag, the auto-login flag, the user name and
		// the user id that setView and login read and write.
		tools = new SharedPreferencesTools(getActivity(),AppConfig.USERSET);
		mVariableConfig = VariableConfig.getInstance(getActivity());
		queue = Volley.newRequestQueue(getActivity());
		gson = new Gson();
		params = new HashMap<String, String>();
		// handleMessage only calls the base version, so a message handed to this handler gets
		// nothing beyond the default handling.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// setView reads both tools and the injected views, so it must run after both are set up
		// above.
		setView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		noLoginBroadCast = new NoLoginBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.NOLOGINFLAG);
		// Registered on each onCreateView and unregistered in onDestroyView, so the registration
		// follows the lifecycle of the view.
		getActivity().registerReceiver(noLoginBroadCast, filter);
		// A view can have only one parent, and the view kept from onCreate may still sit in the
		// old container. It is removed from there first, because adding a view that already has a
		// parent throws IllegalStateException.
		ViewGroup p = (ViewGroup) userCentreView.getParent();
    	if(p != null){
    		p.removeAllViewsInLayout();
    	}
		return userCentreView;
	}
	
	/**
	 * Looks up the status_bar_height resource id by reflection on the internal R$dimen class and
	 * converts it to pixels. If any step throws, it returns the default of 60.
	 */
	private int getStateBar(){
		int sbar = 60;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
	        int x = Integer.parseInt(field.get(obj).toString());
	        sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (noLoginBroadCast != null) {
			getActivity().unregisterReceiver(noLoginBroadCast);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A filter that accepts every request cancels all pending ones, and Volley does not
		// deliver responses for cancelled requests.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}
	
	/**
	 * Calls setView on each broadcast, so the panel and name fields follow whatever the
	 * preferences hold at that moment.
	 */
	class NoLoginBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			setView();
		}
	}
	
	/**
	 * The remember flag decides whether the name field is prefilled, and the auto-login flag
	 * decides which panel shows. For example, remember on and auto-login off shows the login form
	 * with the stored name already typed in.
	 */
	private void setView(){
		if (tools.getBooleanData(AppConfig.REMEBERUSERN)) {
			userN.setText(tools.getStringData(AppConfig.USERNAME));
			rememberUserN.setChecked(true);
		}else{
			rememberUserN.setChecked(false);
		}
		if (tools.getBooleanData(AppConfig.SEIFMOTILOGIN)) {
			loginLayout.setVisibility(View.GONE);
			userCenLayout.setVisibility(View.VISIBLE);
			userName.setText(tools.getStringData(AppConfig.USERNAME));
		}else{
			loginLayout.setVisibility(View.VISIBLE);
			userCenLayout.setVisibility(View.GONE);
			userName.setText(tools.getStringData(AppConfig.USERNAME));
		}
	}
	
	/**
	 * One handler serves every listed view and dispatches on the view id.
	 */
	@OnClick({2131034359,2131034274,2131034346,2131034358,2131034336,2131034265,2131034271,2131034344,2131034339,2131034340,2131034341,2131034342,2131034343,2131034352,2131034350,2131034348})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.register:
			Intent intent1 = new Intent(getActivity(),RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.imageButton1:
			Intent intent3 = new Intent(getActivity(),RedactuserDataActivity.class);
			intent3.putExtra("userName", userName.getText().toString());
			startActivity(intent3);
			break;
		case R.id.status1:
			openOrderAvti(OrderStatus.NEW);
			break;
		case R.id.status2:
			openOrderAvti(OrderStatus.AUDIT);
			break;
		case R.id.status3:
			openOrderAvti(OrderStatus.PAYED);
			break;
		case R.id.status4:
			openOrderAvti(OrderStatus.DELIVED);
			break;
		case R.id.status5:
			openOrderAvti(OrderStatus.NOAUDIT);
			break;
		case R.id.order_text:
			// Passes 0 instead of an OrderStatus constant as the order-status extra.
			openOrderAvti(0);
			break;
		case R.id.address_text:
			Intent intent1_1 = new Intent(getActivity(),MyAddressActivity.class);
			intent1_1.putExtra("type", 1);
			startActivity(intent1_1);
			break;
		case R.id.my_review:
			Intent intent1_2 = new Intent(getActivity(),MyReviewsActivity.class);
			startActivity(intent1_2);
			break;
		case R.id.about_us:
			Intent about_us_intent = new Intent();        
			about_us_intent.setAction("android.intent.action.VIEW");
			Uri content_url1 = Uri.parse("http://www.fenlero.com/help/faq.htm");
			about_us_intent.setData(content_url1); 
			startActivity(about_us_intent);    
			break;
		// Clears the cookie, the login flag and the auto-login preference but keeps the stored
		// name and remember flag, so the name stays prefilled in the form.
		case R.id.logout:
			loginLayout.setVisibility(View.VISIBLE);
			userCenLayout.setVisibility(View.GONE);
			mVariableConfig.setCookies("");
			mVariableConfig.setLogin(false);
			tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, false);
			break;
		case R.id.forget_passw:
			forgetPassW();
			break;
		case R.id.login:
			String strUserN = userN.getText().toString();
			String strPassW = passW.getText().toString();
			// The checks run in order: empty name, empty password, then password format. The first
			// one that fails shows a toast and stops before any request is sent.
			if (strUserN.equals("")) {
				Toast.makeText(getActivity(), R.string.input_username, Toast.LENGTH_SHORT).show();
				break;
			}
			if (strPassW.equals("")) {
				Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_SHORT).show();
				break;
			}
			if (!DataFormatVerify.passWork(strPassW, false)) {
				Toast.makeText(getActivity(), R.string.password_error, Toast.LENGTH_SHORT).show();
				break;
			}
			login(strUserN, strPassW);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the order screen with the given status in the "sige" extra.
	 */
	private void openOrderAvti(int sige){
		Intent intent1 = new Intent(getActivity(),MyOrderActivity.class);
		intent1.putExtra("sige", sige);
		startActivity(intent1);
	}
	
	private void login(final String userN,String passW){
		// params is a shared field, so it is cleared first to stop keys from an earlier call from
		// being sent again.
		params.clear();
		params.put("userName", userN);
		params.put("password", Md5.md5(passW));
		loading.show();
		myRequest = new MyRequest(Method.POST, WebServiceConfig.BASE_URL+WebServiceConfig.LOGIN_1_4, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loading.dismiss();
				// The response is parsed twice, once for the result code and message and once for
				// the "cookie" key.
				WebReturnVo webReturnVo = JsonExplain.getData(response);
				String cookies = JsonExplain.getKeyData(response, "cookie");
				if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
					LoginResultVo vo = gson.fromJson(response,LoginResultVo.class);
					Message msg = mHandler.obtainMessage();
					msg.what = 101;
					mHandler.handleMessage(msg);
					// Shows the nickname when it is non-null and non-empty, and otherwise falls
					// back to the account username.
					if(null != vo.getData().getNickname() && !vo.getData().getNickname().equals("")){
						userName.setText(vo.getData().getNickname());
					}else{
						userName.setText(vo.getData().getUsername());
					}
					loginLayout.setVisibility(View.GONE);
					userCenLayout.setVisibility(View.VISIBLE);
					// The checkbox states are saved only after a successful login. The stored name
					// is the text the user typed, not the username the server returned.
					if (selfMotiLogin.isChecked()) {
						tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, true);
					}else{
						tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, false);
					}
					if(rememberUserN.isChecked()){
						tools.savaBooleanData(AppConfig.REMEBERUSERN, true);
					}else{
						tools.savaBooleanData(AppConfig.REMEBERUSERN, false);
					}
					tools.savaStringData(AppConfig.USERNAME, userN);
					tools.savaIntData(AppConfig.USER_ID, vo.getData().getId());
					// Kept in this field for later login requests and in VariableConfig so other
					// requests can share the session.
					cookie = cookies;
					mVariableConfig.setCookies(cookie);
					mVariableConfig.setLogin(true);
					saveUserData(vo.getData());
					((MainActivity)getActivity()).showLottery();
				}else{
					 Toast.makeText(getActivity(), webReturnVo.getData(), Toast.LENGTH_SHORT).show();
				}
				// Hiding the keyboard needs the focused view's window token; getCurrentFocus can
				// return null, and any exception here is ignored so the result handling above
				// stands.
				try{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
			                InputMethodManager.HIDE_NOT_ALWAYS);
				}catch (Exception e) {}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast.makeText(getActivity(), R.string.getdata_fail, Toast.LENGTH_SHORT).show();
			}
		});
		// On the first login the cookie is still null.
		myRequest.setCookies(cookie);
		myRequest.setParams(params);
		queue.add(myRequest);
	}
	
	/**
	 * Inserts or updates the local user record keyed on userid. The id is copied into userid first
	 * so the lookup and the insert use the same key. An update writes only the listed columns. A
	 * failure is logged and not rethrown, so the login screen changes still take effect.
	 */
	private void saveUserData(UserInfoVo userInfoVo){
		try {
			userInfoVo.setUserid(userInfoVo.getId());
			DbUtils dbUtils = mVariableConfig.getDbUtils();
			UserInfoVo DbUserInfo = dbUtils.findFirst(Selector.from(UserInfoVo.class).where("userid", "=", userInfoVo.getUserid()));
			if (DbUserInfo != null) {
				DbUserInfo.setCreated(userInfoVo.getCreated());
				DbUserInfo.setGender(userInfoVo.getGender());
				DbUserInfo.setGid(userInfoVo.getGid());
				DbUserInfo.setLockdate(userInfoVo.getLockdate());
				DbUserInfo.setLocked(userInfoVo.getLocked());
				DbUserInfo.setMobile(userInfoVo.getMobile());
				DbUserInfo.setNickname(userInfoVo.getNickname());
				DbUserInfo.setPassword(userInfoVo.getPassword());
				DbUserInfo.setQq(userInfoVo.getQq());
				DbUserInfo.setRegisterip(userInfoVo.getRegisterip());
				DbUserInfo.setUpdated(userInfoVo.getUpdated());
				DbUserInfo.setUserid(userInfoVo.getId());
				DbUserInfo.setUsername(userInfoVo.getUsername());
				dbUtils.update(DbUserInfo, "mobile","nickname","gender","qq","username","locked","lockdate","password","registerip","gid","created","updated","userid");
			}else {
				dbUtils.save(userInfoVo);
			}
		} catch (Exception e) {
			LogTools.e(TAG, "saveUserData failed: " + e);
			e.printStackTrace();
		}
	}
	
	private void forgetPassW(){
		final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());  
	    final AlertDialog dialog = alert.create(); 
	    // A transparent background lets the custom layout draw its own frame.
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    dialog.show();
	    // With cancelling turned off, Back and outside taps do not close the dialog, so only the
	    // close button or a successful submit dismisses it.
	    dialog.setCancelable(false);
	    // The content is set after show(), because AlertDialog sets up its own layout when first
	    // shown and would replace content set earlier.
	    dialog.setContentView(R.layout.dialog_forget_passwork);
	    final EditText editInput = (EditText)dialog.findViewById(R.id.input_edit);
	    final Button submitBtn = (Button)dialog.findViewById(R.id.submit_button);
	    dialog.findViewById(R.id.cose).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputStr = editInput.getText().toString();
				// Empty input only shows a toast; any other text is sent as is.
				if (inputStr.equals("")) {
					Toast.makeText(getActivity(), "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
				}else{
					forgetPassWork(inputStr,dialog,submitBtn);
				}
			}
		});

	    // let the dialog's EditText take focus and bring up the soft keyboard
	    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Sends the input URL-encoded as the mobile query parameter. The button is disabled and
	 * relabelled until a response or error arrives, and both paths restore it. The dialog closes
	 * only on a success code, so the user can correct the input and retry.
	 */
	private void forgetPassWork(String input,final Dialog dialog,final Button button){
		button.setText("提交中...");
		button.setClickable(false);
		MyRequest myRequest = new MyRequest(Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.FORGETPASSWORK+"?mobile="+Uri.encode(input), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogTools.e(TAG, "忘记密码 提交结果= "+response);
				button.setText("提交");
				button.setClickable(true);
				WebReturnVo webReturnVo = JsonExplain.getData(response);
				if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
					Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else {
					Toast.makeText(getActivity(), webReturnVo.getData(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				button.setText("提交");
				button.setClickable(true);
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		LogTools.e(TAG, "忘记密码 URL= "+myRequest.getUrl());
		queue.add(myRequest);
	}
	
	
	//友盟统计
    public void onResume() {
        super.onResume();    
    	// Page tracking starts here and ends in onPause under the same page name, so the two calls
    	// must keep matching names.
    	MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
        
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen"); 
    }
}
