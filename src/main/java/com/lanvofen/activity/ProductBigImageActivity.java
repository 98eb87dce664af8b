/*
 * Full-screen pager of product images: onCreate reads a serialized list of ProductsImageVo from
 * the "iamgeVos" extra, initGallery builds one FIT_CENTER ImageView per entry and gives them to
 * the ImageGallery through an ImageGalleryAdapter, and loadingRollImage fetches each picture
 * through the shared ImageLoader. The first image is fetched up front, and later pages load when
 * they are selected. imageViews is kept in step with the image list, so pager position n maps to
 * entry n of both. Tapping an image closes the screen.
 */
package com.lanvofen.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvofen.DataVo.ProductsImageVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.LogTools;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductBigImageActivity extends BaseActivity{
	
	private ImageLoader mImageLoader;
	@ViewInject(R.id.iamgeGallery) private ImageGallery imageGallery;//图片滚动容器
	private  List<ImageView> imageViews = new ArrayList<ImageView>();//滚动条图片集合
	@ViewInject(R.id.index)	private TextView index;
	@ViewInject(R.id.count)	private TextView count;
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		imageGallery = null;
		imageViews.clear();
		imageViews = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productbigiamge);
		ViewUtils.inject(this);
		mImageLoader = ImageLoader.getInstance();
		List<ProductsImageVo> iamgeVos = (List<ProductsImageVo>) getIntent().getSerializableExtra("iamgeVos");
		try {
			// A null extra fails on size() here, and an empty list fails on get(0) in initGallery;
			// both reach the Exception branch, which only logs the error.
			count.setText(iamgeVos.size()+"");
			initGallery(iamgeVos,imageGallery);
		}
		catch(OutOfMemoryError e){
			Toast.makeText(ProductBigImageActivity.this, "图片加载失败-001", Toast.LENGTH_SHORT).show();
		}
		catch(Exception e){
			LogTools.e("异常了", e.toString());
		}
	}
	
	private void initGallery(List<ProductsImageVo> iamgeVos,ImageGallery imageGallery){		
		imageViews = new ArrayList<ImageView>();
		
		for(ProductsImageVo vo : iamgeVos){
			ImageView imageView = new ImageView(ProductBigImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
			imageView.setOnClickListener(null);
			imageView.setOnClickListener(new ImageClick());
			imageViews.add(imageView);
		}
		imageGallery.startScroll(imageViews.size());// 开始执行滚动
		imageGallery.stopScroll();
		imageGallery.setAdapter(new ImageGalleryAdapter(imageViews));
		// Page 0 is fetched here because onPageSelected below loads a page only when that page is
		// selected.
		loadingRollImage(imageViews.get(0),iamgeVos.get(0).getUrl());
		
		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//显示页签
				index.setText((position+1)+"");				
				//加载图片
				ImageView iv = imageViews.get(position);
				// The tag holds the bare url only after a load completes, so a page whose load
				// failed or is still running is requested again each time it is selected, while a
				// finished page is skipped.
				String imageTag = (String) iv.getTag();
				if(imageTag == null || !imageTag.equals(iamgeVos.get(position).getUrl())){
					loadingRollImage(iv,iamgeVos.get(position).getUrl());
				}	
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});	
	}
	
	private void loadingRollImage(final ImageView iv,final String url){
		// For example, url "p1.jpg" becomes IMAGE_BASE_URL + "/image/p1.jpg"; the tag set below
		// keeps the bare url so that it matches getUrl() in onPageSelected.
		String ImagePhth=WebServiceConfig.IMAGE_BASE_URL + "/image/"+url;			
		mImageLoader.displayImage(ImagePhth, iv, VariableConfig.getInstance(
				ProductBigImageActivity.this).getOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {				
			}				
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {			
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
				iv.setTag(url);
			}				
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});	
	}
	
	/**
	 * Every page's ImageView gets an instance of this listener, so a tap on any image ends the
	 * activity.
	 */
	class ImageClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ProductBigImageActivity.this.finish();			
		}
	}
}
