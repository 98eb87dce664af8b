/*
 * Shows the progress log of a buyer's exchange request. initUI reads the "barterId" extra and
 * passes it to getChangeGoodsDetails, which posts to the barterDetail endpoint behind a loading
 * dialog. A result of 1 fills a VerifyAdapter with the first detail's log entries and sets the
 * buyer and seller messages, 2 sends the user to login, and any other result toasts the server
 * message. VerifyAdapter and ChangeGoodsLogHolder follow the base adapter's view-holder scheme: a
 * row is inflated, its three text views are cached in a holder, and then they are refilled for
 * each position.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.ChangeGoodsDetail;
import com.fenlero.entity.ChangeGoodsLog;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;

/*
 * 买家 换货快递界面 可查看卖家寄出 的 物流进度
 */
public class ActChangeGoodsExpress extends ActBase {

	private ListViewInScrollView lv;
	private TextView txtDesc;
	private TextView txtMessage;
	@Override
	protected int getLayoutId() {
		return R.layout.reject_progress;
	}

	@Override
	protected void initUI() {
		super.initUI();
		lv=(ListViewInScrollView)findViewById(R.id.lv);
		txtDesc=(TextView)findViewById(R.id.txt_describe);
		txtMessage=(TextView)findViewById(R.id.txt_message);
		
		// The exchange id comes from the launching intent under the key "barterId" and is the only
		// input to the request parameters.
		String barterId=getIntent().getStringExtra("barterId");
		getChangeGoodsDetails(barterId);
		
	}
	/**
	 * 获取 换货详情
	 */
	private void getChangeGoodsDetails(String orderId) {
		VolleyUtils.requestService("http://www.mall.example/orderapi/barterDetail", URL.getChangeGoodsDetails(orderId),
				new LoadingDialogResultListenerImpl(ActChangeGoodsExpress.this, getResources().getString(R.string.loading)) {

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// If the response cannot be parsed, vo is null and the screen stays empty
						// with no toast.
						ChangeGoodsDetailsVo vo = GsonUtil.deser(data, ChangeGoodsDetailsVo.class);
						if (vo != null) {
							switch (vo.getResult()) {
								case 1:
									if (vo.getList() != null && vo.getList().size() > 0){
										// Only the first detail in the list is shown, and any
										// further entries are ignored.
										ChangeGoodsDetail goodsDetails = vo.getList().get(0);
										if(goodsDetails!=null){
											VerifyAdapter adapter = new VerifyAdapter(ActChangeGoodsExpress.this);
											adapter.addListData(goodsDetails.getShopBarterLogList());
											lv.setAdapter(adapter);
											// getUnNullString with "" as the fallback keeps
											// missing buyer or seller messages as empty text.
											txtDesc.setText(getUnNullString(goodsDetails.getBuyerMessage(),""));
											txtMessage.setText(getUnNullString(goodsDetails.getSellerMessage(),""));
										}
										
									}
									break;
								// 未登录
								case 2:
									transfer(ActLogin.class);
									break;
								default:
									doToast(vo.getMsg());
									break;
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
	 * Gives GsonUtil.deser a concrete class whose superclass fixes ResultVo's type argument to
	 * ChangeGoodsDetail.
	 */
	@SuppressWarnings("unused")
	class ChangeGoodsDetailsVo extends ResultVo<ChangeGoodsDetail> {

	}
	class VerifyAdapter extends ViewHolderListAdapter<ChangeGoodsLog, ChangeGoodsLogHolder> {

		public VerifyAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		protected void findView(View v, ChangeGoodsLogHolder holder, ChangeGoodsLog data) {

			// Runs with the freshly created holder so the three text views are looked up once per
			// inflated row.
			holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
			holder.txt_verifier = (TextView) v.findViewById(R.id.txt_verifier);
			holder.txt_content = (TextView) v.findViewById(R.id.txt_content);

		}

		@Override
		protected View getConvertView(ChangeGoodsLog data, LayoutInflater inflater, int position) {
			// Inflated with a null parent, so the row layout is created without being attached to
			// the list.
			return inflater.inflate(R.layout.verify_progress_list_item, null);
		}

		@Override
		protected ChangeGoodsLogHolder getHolder() {
			return new ChangeGoodsLogHolder();
		}

		@Override
		protected void refreshView(int position, ChangeGoodsLog data, View v, ChangeGoodsLogHolder holder) {
			// Each field goes through getUnNullString with "" as the fallback for values missing
			// from the log entry.
			holder.txt_content.setText(getUnNullString(data.getStateInfo(),""));
			holder.txt_time.setText(getUnNullString(data.getCreateTimeStr(),""));
			holder.txt_verifier.setText(getUnNullString(data.getOperator(),""));
		}

	}

	class ChangeGoodsLogHolder {

		public TextView txt_time;
		public TextView txt_verifier;
		public TextView txt_content;
		
	}
}
