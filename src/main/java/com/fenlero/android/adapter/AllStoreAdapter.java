/*
 * Binds store records to list rows that show a round store logo, the store name, three credit
 * scores and a total credit. The four overrides each supply one piece to the base
 * ViewHolderListAdapter. getConvertView inflates the row layout and getHolder creates an empty
 * AllStoreHolder. findView stores the row's child views in that holder, and refreshView writes one
 * HomeStoreListVo into those views. The circular image options are built once and shared by every
 * row.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.HomeStoreListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AllStoreAdapter extends ViewHolderListAdapter<HomeStoreListVo,AllStoreHolder>{
	
	
	
	/**
	 * Built once in the constructor so that rows reuse it instead of rebuilding the circle options
	 * on each bind; it uses a default drawable while the logo loads.
	 */
	private DisplayImageOptions imageOptions;
	
	
	public AllStoreAdapter(Context context) {
		super(context);
		imageOptions = ImageLoaderUtil.getCircleOption(R.drawable.img_rotundity_default);
	}

	@Override
	protected View getConvertView(HomeStoreListVo item,LayoutInflater mInflater, int position) {
		
		// Inflating with a null parent means the root element's layout_* attributes are not
		// applied, so the row is sized by the list.
		return mInflater.inflate(R.layout.item_all_store, null);
	}
	
	@Override
	protected AllStoreHolder getHolder() {
		
		return new AllStoreHolder();
	}
	
	@Override
	protected void findView(View convertView, AllStoreHolder holder, HomeStoreListVo item) {
		holder.storeImg = (ImageView) convertView.findViewById(R.id.store_image);
		
		holder.storeName = (TextView) convertView.findViewById(R.id.txt_store_name);
		
		holder.storeDeliverycredit = (TextView) convertView.findViewById(R.id.txt_store_deliverycredit);
		
		holder.storeDesccredit = (TextView) convertView.findViewById(R.id.txt_store_desccredit);
		
		holder.storeServicecredit = (TextView) convertView.findViewById(R.id.txt_store_servicecredit);
		
		holder.sumcredit = (TextView) convertView.findViewById(R.id.txt_store_sumcredit);
	}
	

	@Override
	protected void refreshView(int position, HomeStoreListVo item,View convertView, AllStoreHolder holder) {
        // The item holds only a relative logo path, so the image host is prepended to it before
        // loading.
        ImageLoader.getInstance().displayImage("http://image.shop.example"+item.getStoreLogo(),holder.storeImg,imageOptions);
        // Prefixing an empty string turns each credit value into text; a bare int passed to
        // setText would be read as a resource id.
        holder.storeDeliverycredit.setText(""+item.getStoreDeliverycredit());
        holder.storeDesccredit.setText(""+item.getStoreDesccredit());
        holder.storeName.setText(item.getStoreName());
        holder.storeServicecredit.setText(""+item.getStoreServicecredit());
        holder.sumcredit.setText(""+item.getSumcredit());
        
	}
	

}
