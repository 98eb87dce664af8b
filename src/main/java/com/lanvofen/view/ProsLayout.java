/*
 * A centered horizontal row of dot images that marks the current page. setProSize rebuilds one dot
 * per page, all drawn with roundness_002, and setCurrentPro gives the dot at the matching index
 * roundness_001 while resetting every other dot.
 */
package com.lanvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.android.R;

import java.util.ArrayList;
import java.util.List;

/** 
* @Description: 圆点摆放指示标签类   
*/
public class ProsLayout extends LinearLayout {
	
	private Context context;
	
	private int size;
	
	private List<ImageView> imageViewList = new ArrayList<ImageView>();

	public ProsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public void setProSize(int size) {
		this.size = size;
		// Clearing both the list and the child views lets a repeated call replace the dots; a size
		// of zero or less leaves the row empty.
		imageViewList.clear();
		removeAllViews();
		for (int i = 0; i < this.size; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 8;
			layoutParams.topMargin = 8;
			imageView.setBackgroundResource(R.drawable.roundness_002);
			imageViewList.add(imageView);
			addView(imageView,layoutParams);
		}
	}
	
	public void setCurrentPro(int curPro) {
		int len = imageViewList.size();
		ImageView imageView;
		for(int i=0;i<len;i++){
			imageView = imageViewList.get(i);
			// A curPro outside 0..size-1 matches no index, so every dot is drawn unselected.
			if(i==curPro){
				imageView.setBackgroundResource(R.drawable.roundness_001); 
			} else {
				imageView.setBackgroundResource(R.drawable.roundness_002);
			}
		}
		this.invalidate();
	}
}
