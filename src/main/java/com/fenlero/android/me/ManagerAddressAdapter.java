/*
 * Binds Address items to rows of an address list and handles each row's actions. Editing opens
 * ActModifyAddress through the owning Activity with request code 0, so that Activity receives the
 * result. Setting the default or deleting sends a Volley request with a loading-dialog listener.
 * On a result of 1, it shows a toast and refreshes the PullToRefreshListView passed to the
 * constructor, so the rows show the server's new state. Any other result shows the server's
 * message.
 */
package com.fenlero.android.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.Address;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ManagerAddressAdapter extends ViewHolderListAdapter<Address, AddressHolder> {

	/**
	 * An Activity, not just a Context, because it launches the edit screen with
	 * startActivityForResult and hosts the loading dialogs.
	 */
	private Activity context;
	/**
	 * Refreshed after a successful default change or delete.
	 */
	private PullToRefreshListView mPullListView;

	public ManagerAddressAdapter(Activity context, PullToRefreshListView mPullListView) {
		super(context);
		this.context = context;
		this.mPullListView = mPullListView;
	}

	@Override
	protected void findView(View convertView, AddressHolder holder, Address item) {
		holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
		holder.txtMobile = (TextView) convertView.findViewById(R.id.txt_mobile);
		holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
		holder.txtEdit = (TextView) convertView.findViewById(R.id.txt_edit);
		holder.txtDelete = (TextView) convertView.findViewById(R.id.txt_delete);
		holder.txtIsDefault = (TextView) convertView.findViewById(R.id.txt_is_default);
	}

	@Override
	protected View getConvertView(Address item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.manager_address_list_item, null);
	}

	@Override
	protected AddressHolder getHolder() {
		return new AddressHolder();
	}

	@Override
	protected void refreshView(int position, final Address item, View convertView, AddressHolder holder) {
		holder.txtName.setText(getUnNullString(item.getTrueName(), ""));
		holder.txtMobile.setText(getUnNullString(item.getMobPhone(), ""));
		// Area info and street address are joined with no separator, and a null part becomes
		// empty: "AreaX" + "Road 1" gives "AreaXRoad 1".
		holder.txtAddress.setText(getUnNullString(item.getAreaInfo(), "") + getUnNullString(item.getAddress(), ""));
		// isDefault is a string: only "1" marks the view selected, and null or any other value
		// leaves it unselected.
		if ("1".equals(item.getIsDefault()))
			holder.txtIsDefault.setSelected(true);
		else
			holder.txtIsDefault.setSelected(false);
		// Listeners are set on every bind so they capture the current row's item.
		holder.txtIsDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDefaultAddress(item.getAddressId());
			}
		});

		holder.txtEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ActModifyAddress.class);
				intent.putExtra("address", item);
				context.startActivityForResult(intent, 0);
			}
		});
		holder.txtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddress(item.getAddressId());
			}
		});
	}

	/**
	 * Needs a logged-in user: the member id comes from getLoginUser() and is sent with the address
	 * id.
	 */
	private void setDefaultAddress(String addressId) {
		VolleyUtils.requestService("https://www.storefront.example/address/api/updateAddressDef",
				URL.getSetDefaultParams(App.getInstance().getLoginUser().getMemberId(), addressId),
				new LoadingDialogResultListenerImpl(context, "请稍候...") {
					@Override
					public void onSuccess(String success) {
						super.onSuccess(success);
						// A null parse result shows a generic error, a result of 1 counts as
						// success, and anything else shows the server's msg text.
						ResultVo<?> resultVo = GsonUtil.deser(success, ResultVo.class);
						if (resultVo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else if (resultVo.getResult() == 1) {
							UIUtil.doToast("设置成功");
							// Reloads the list so the old default row loses its selected mark as
							// well.
							mPullListView.doPullRefreshing(true, 500);
						} else
							UIUtil.doToast(resultVo.getMsg());
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	private void deleteAddress(String addressId) {
		String memberId = App.getInstance().getLoginUser().getMemberId();
		// The delete request carries only the address id.
		VolleyUtils.requestService("https://www.storefront.example/address/api/delAddress",
				URL.getDeleteAddressParams(addressId),
				new LoadingDialogResultListenerImpl(context, "删除中...") {
					@Override
					public void onSuccess(String success) {
						super.onSuccess(success);
						ResultVo<?> resultVo = GsonUtil.deser(success, ResultVo.class);
						if (resultVo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else if (resultVo.getResult() == 1) {
							UIUtil.doToast("删除成功");
							// Reloads rather than removing the row locally, so the list matches
							// the server.
							mPullListView.doPullRefreshing(true, 500);
						} else
							UIUtil.doToast(resultVo.getMsg());
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}
}
