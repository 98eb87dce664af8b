/*
 * Binds each IndexHome floor of the hot products list to a row holding an optional banner image, a
 * floor name, a module link and a horizontal goods strip. refreshView caches one
 * HotProFragItemAdapter per list position in adapterMap, so the item list and the map must be
 * reset together, which clearListData does. A tap on a goods card opens ActProductInfo with that
 * card's goodsId. A tap on the module text sends a local SWITCHOVER_BAR broadcast for
 * MainActivity. A tap on the banner goes through skip according to its option type.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.homepage.MainActivity;
import com.fenlero.entity.Goods;
import com.fenlero.entity.IndexHome;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotProFragListAdapter extends ViewHolderListAdapter<IndexHome, GoodsViewHolder> {

	@SuppressWarnings("unused")
	private String                             TAG = "HotProFragListAdapter";
	/**
	 * Keyed by list position, not by floor. It stays correct only while each position maps to the
	 * same floor, which is why clearListData empties it together with the items.
	 */
	private Map<Integer, HotProFragItemAdapter> adapterMap;
	private DisplayImageOptions                 options;
	private Context                             mContext;
	private LinearLayout.LayoutParams linearParams;

	public HotProFragListAdapter(Context context) {
		super(context);
		mContext = context;

		adapterMap = new HashMap<Integer, HotProFragItemAdapter>();
		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		
		int displayWidth = App.getInstance().getDisplayWidth();
		// The banner fills the row width and is width/4.17 high, which is 258 pixels on a
		// 1080-pixel screen.
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayWidth / 4.17));
	}

	@Override
	protected GoodsViewHolder getHolder() {
		return new GoodsViewHolder();
	}

	@Override
	public void clearListData() {
		items = new ArrayList<IndexHome>();
		adapterMap.clear();
	}

	@Override
	protected View getConvertView(IndexHome item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.item_hot_pro_fragment, null);
	}

	@Override
	protected void findView(View convertView, GoodsViewHolder holder, IndexHome item) {
		holder.scrollView = (MyHorizontalScrollView) convertView.findViewById(R.id.MyHorizontalScrollView);
		holder.imageView = (ImageView) convertView.findViewById(R.id.img_banner);
		holder.txtClassify = (TextView) convertView.findViewById(R.id.txt_classify);
		holder.txtModule = (TextView) convertView.findViewById(R.id.txt_module);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void refreshView(final int pos, final IndexHome item, View convertView, GoodsViewHolder holder) {
		holder.imageView.setLayoutParams(linearParams);
		// A null or empty banner path hides the banner, so no image request is made for it.
		if(item.getAppBannerImg3()==null || "".equals(item.getAppBannerImg3())){
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getAppBannerImg3(),
					holder.imageView, options);
		}
		holder.txtClassify.setText(item.getFloorName());

		// The goods list for a position is read only on its first bind. Later binds reuse the
		// stored adapter. A floor without a goods list gets no adapter, and its strip is
		// hidden.
		HotProFragItemAdapter adapter = adapterMap.get(pos);
		if (adapter == null) {
			if (item != null && item.getGoodsList() != null) {
				adapter = new HotProFragItemAdapter(mContext, item.getGoodsList());
				adapterMap.put(pos, adapter);
			}
		}
		if (adapter != null) {
			holder.scrollView.setVisibility(View.VISIBLE);
			holder.scrollView.loadAllView(true);
			holder.scrollView.initDatas(adapter);
		} else {
			holder.scrollView.setVisibility(View.GONE);
		}

		// Inside the listener, pos is the tapped card's index within the strip and shadows the row
		// position. It picks that goods from the captured floor's list.
		holder.scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int pos) {

				Intent intent = new Intent(mContext, ActProductInfo.class);
				intent.putExtra("goodsId", ((Goods) item.getGoodsList().get(pos)).getGoodsId());
				mContext.startActivity(intent);
			}
		});
		holder.txtModule.setText(item.getAppBannerText());
		holder.txtModule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 通知MainActivity来切换导航条
				Intent intent = new Intent();
				intent.setAction(MainActivity.SWITCHOVER_BAR);
				intent.putExtra("OptContent", item.getAppBannerTextOptContent());
				// A null, empty or "null" OptType falls back to "-1" before parsing; any other
				// non-numeric text makes Integer.parseInt throw NumberFormatException.
				intent.putExtra("OptType", Integer.parseInt(getUnNullString(item.getAppBannerTextOptType(), "-1")));
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skip(mContext,item.getAppBannerOptType3(),item.getAppBannerOptContent3());
			}
		});
	}
	
	/**
	 * Opens ActProductInfo for types 1 to 3, passing connect as the url, goodsId or storeId extra.
	 * Any other type does nothing.
	 */
	private void skip(Context c, int i,String connect){
		switch (i) {//广告链接 1外部链接，2商品，3店铺，其他不跳转
		case 1:
			// Only type 1 checks for empty content; types 2 and 3 start the screen with whatever
			// connect holds.
			if(!TextUtils.isEmpty(connect)){
				Intent intent = new Intent(c, ActProductInfo.class);
				intent.putExtra("url", connect);
				c.startActivity(intent);
			}
			break;
		
		case 2:
			Intent intent = new Intent(c, ActProductInfo.class);
			intent.putExtra("goodsId", connect);
			c.startActivity(intent);
			break;
			
		case 3:
			Intent storeIntent = new Intent(c, ActProductInfo.class);
			storeIntent.putExtra("storeId", connect);
			c.startActivity(storeIntent);
			break;
			
		default:
			break;
		}
	}

}
