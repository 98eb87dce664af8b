/*
 * Backs a list of the user's reviews, where each row shows a review's head, body and score plus
 * the reviewed product's name and first image. Rows are recycled through convertView, with a
 * MyView holder kept in the view's tag. Each bind first clears the fields and listeners that a
 * failed bind could otherwise leave over from an earlier item. Tapping the text area opens
 * WriteCommentActivty for a result, and tapping the image opens ProductsInfoActivity for that
 * product. upData replaces the backing list and moreData extends it, and both refresh the list.
 */
package com.lanvofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ReviewsInfoVo;
import com.lanvofen.activity.MyReviewsActivity;
import com.lanvofen.activity.ProductsInfoActivity;
import com.lanvofen.activity.WriteCommentActivty;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.util.ArrayList;
import java.util.List;

public class MyReviewAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Shared configuration object; here only its image display options are read.
	 */
	private VariableConfig mVariableConfig;
	
	
	/**
	 * Owned by the adapter: upData and moreData copy items into it, so no caller list is kept.
	 */
	private List<ReviewsInfoVo> infoVos;
	
	private ImageLoader mImageLoader;
	
	
	/**
	 * The context must be an Activity, because the content click casts it to start the editor for
	 * a result.
	 */
	public MyReviewAdapter(Context mContext) {
		this.mContext = mContext;
		mVariableConfig = VariableConfig.getInstance(this.mContext);
		infoVos = new ArrayList<ReviewsInfoVo>();
		mImageLoader = ImageLoader.getInstance();
	}
	
	
	
	@Override
	public int getCount() {
		return infoVos.size();
	}

	@Override
	public Object getItem(int position) {
		return infoVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy for the click listeners; they read the list at click time, so they act on
		// whatever item sits at this position then.
		final int index = position;
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myreview, null);
			myView = new MyView();
			myView.proImage = (ImageView) convertView.findViewById(R.id.product_iamge);
			myView.proName = (TextView) convertView.findViewById(R.id.oproduct_name);
			myView.reviewTitle = (TextView) convertView.findViewById(R.id.review_title);
			myView.reviewCon = (TextView) convertView.findViewById(R.id.review_content);
			myView.check = (TextView) convertView.findViewById(R.id.check);
			myView.score = (TextView) convertView.findViewById(R.id.score);
			myView.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(myView);
		}else {
			myView = (MyView) convertView.getTag();
		}
		// Reset before binding: if the try block below fails part way, a recycled row would
		// otherwise keep the previous item's name, image and image click, and cancelling stops an
		// earlier pending load from landing here.
		myView.proName.setText("");
		myView.proImage.setOnClickListener(null);
		mImageLoader.cancelDisplayTask(myView.proImage);
		myView.proImage.setImageDrawable(null);
		// Any exception, such as a review without a product or a product with no images, is
		// swallowed, which leaves the later fields at their reset values.
		try {
			myView.reviewTitle.setText(infoVos.get(position).getHead());
			myView.reviewCon.setText(infoVos.get(position).getBody());
			// A score of 4 shows as "4星".
			myView.score.setText(infoVos.get(position).getScore()+"星");
			myView.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The result returns to the hosting activity under request code 102.
					Intent intent = new Intent(mContext, WriteCommentActivty.class);
					intent.putExtra("data", infoVos.get(index));
					intent.putExtra("type", MyReviewsActivity.TYPE);
					((Activity)mContext).startActivityForResult(intent, 102);
				}
			});
			
			myView.proName.setText(infoVos.get(position).getProduct().getName());
			myView.proImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProductsInfoActivity.class);
					LogTools.e("产品ID", infoVos.get(index).getProduct().getId()+"");
					intent.putExtra("productsId", infoVos.get(index).getProduct().getId());
					mContext.startActivity(intent);
				}
			});
			
			// Only the first product image is used, requested through GetImageName at 200 by 200;
			// an empty image list throws and leaves the image blank.
			mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL
					+ "/image/"
					+ GetImageName.getName(infoVos.get(position).getProduct().getImagess().get(0).getUrl(), 200, 200), myView.proImage, mVariableConfig.getOptions());
		} catch (Exception e) {
		}
		
		return convertView;
	}

	
	/**
	 * Holder cached in the row's tag so each inflated row looks up its child views only once.
	 */
	class MyView{
		ImageView proImage;
		TextView proName;
		TextView reviewTitle;
		TextView reviewCon;
		TextView check;
		TextView score;
		LinearLayout contentLayout; 
	}
	
	
	/**
	 * Replaces all rows with the given items and redraws.
	 */
	public void upData(List<ReviewsInfoVo> datas){
		infoVos.clear();
		infoVos.addAll(datas);
		MyReviewAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * Appends after the current rows without clearing them.
	 */
	public void moreData(List<ReviewsInfoVo> datas){
		infoVos.addAll(datas);
		MyReviewAdapter.this.notifyDataSetChanged();
	}
	
	
}
