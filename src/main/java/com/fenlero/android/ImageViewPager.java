/*
 * Full-screen viewer that pages through image paths shown in PhotoView items, with a
 * "current/total" label. Callers fill the static image list and start index before launching.
 * initUI closes the screen with a toast when the list is null or empty; otherwise it binds the
 * list to the adapter and jumps to the start index. Each page loads its image from a fixed host
 * prefix plus the item path and toggles one shared progress bar, and a tap on the photo closes the
 * viewer.
 */
package com.fenlero.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlero.adapter.BasePagerAdapter;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.widget.photoview.HackyViewPager;
import com.fenlero.widget.photoview.PhotoView;
import com.fenlero.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends Activity {
	private static final String TAG = "ImageViewPager";
	
	private HackyViewPager viewPager = null;
	private ImagePagerAdapter adapter = null;
	
	/** 图片列表 **/
	private static List<String> imageList = new ArrayList<String>();

	private ProgressBar pb = null;
	
	/** 分页标签 **/
	private TextView pageLabel;
	
	/** 当前位置 **/
	private static int index = 0;
	
	private boolean flag;
	
	/**
	 * 设置需要加载的图片
	 */
	public static void setImageList(List<String> imageList) {
		ImageViewPager.imageList = imageList;
	}
	
	/**
	 * 设置当前位置
	 */
	public static void setCurrentIndex(int index) {
		// Stores the start page that initUI reads; both static setters have to run before the
		// activity starts.
		ImageViewPager.index = 0;
		ImageViewPager.index = index;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpager);
		initUI();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		//设置退出时加载的效果
		overridePendingTransition(0, R.anim.fade_out);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		if (imageList == null || imageList.size() <= 0) {
			UIUtil.doToast("加载大图失败");
			finish();
		} else {
			pb = (ProgressBar) findViewById(R.id.pb);
			viewPager = (HackyViewPager) findViewById(R.id.viewpager);
			pageLabel = (TextView) findViewById(R.id.pageLabel);
			
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					setPageInfo(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			adapter = new ImagePagerAdapter(this, R.layout.image_viewpager_item);
			adapter.setData(imageList);
			viewPager.setAdapter(adapter);
			// setPageInfo is called directly because setting the item the pager already shows,
			// such as index 0, does not fire onPageSelected.
			viewPager.setCurrentItem(index, true);
			
			setPageInfo(index);
		}
	}
	
	/**
	 * 设置分页信息
	 */
	private void setPageInfo(int position) {
		//设置分页标签总共数量
		String info = String.format("%d/%d", position + 1, imageList.size());
		// Position is zero-based, so the third of five images reads 3/5.
		pageLabel.setText(info);
	}
	
	/**
	 * ImagePagerAdapter
	 *  图像查看pager适配器
	 */
	private class ImagePagerAdapter extends BasePagerAdapter<String> {

		public ImagePagerAdapter(Context context, int resouceId) {
			super(context, resouceId);
		}

		@Override
		protected void initPagerItem(View view, String item, int position) {
			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			String imgUrl = item;
			// Each item is a path appended to the fixed host. The shared progress bar appears when
			// a load starts and hides when it fails or completes.
			ImageLoader.getInstance().displayImage(
					"http://image.shop.example" + imgUrl, imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							pb.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							//加载完成后隐藏菊花
							pb.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			// A tap closes the viewer, like back but without the fade transition.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
