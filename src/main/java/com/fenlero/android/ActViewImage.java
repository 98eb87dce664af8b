/*
 * Shows full-screen images in a swipeable pager. Callers set the static image list and start
 * index, then start the activity. initUI binds each item to a zoomable photo view that loads its
 * URL, with a shared progress bar showing while a load is running. A page label in the form
 * "n/total" follows the selection. A tap on the photo or back closes the viewer.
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

/**
 * 查看大图页面
 */
public class ActViewImage extends Activity {
	
	private final static String TAG = "ActViewImage";
	/**
	 * Static, so the list set by a caller stays in place across launches until replaced;
	 * setImageList stores the reference it is given.
	 */
	private static List<String> imageList = new ArrayList<String>();
	/**
	 * Static start page, read once in initUI.
	 */
	private static int index = 0;
	private boolean flag;
	
	private TextView pageLabel;
	private HackyViewPager viewPager = null;
	private ImagePagerAdapter adapter = null;
	private ProgressBar pb = null;
	
	public static void setImageList(List<String> images){
		imageList = images;
	}
	
	public static void setCurrentIndex(int index){
		ActViewImage.index = 0;
		ActViewImage.index = index;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpager);
		initUI();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Applies a fade-out as the closing animation.
		overridePendingTransition(0, R.anim.fade_out);
	}

    private void initUI(){
    	// An empty list shows a toast and finishes before any views are bound.
    	if(imageList!=null&&imageList.size()<=0){
    		UIUtil.doToast("加载大图失败");
    		finish();
    		return ;
    	}
    	
		pb = (ProgressBar) findViewById(R.id.pb);
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		
		// 显示数字页码
		pageLabel = (TextView) findViewById(R.id.pageLabel);
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageInfo(position);//设置分页信息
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
		// Scrolls to the start index and sets the label for it directly instead of waiting for a
		// page-change callback.
		viewPager.setCurrentItem(index,true);
		setPageInfo(index);//设置分页信息
    }
    
    private void setPageInfo(int position){
    	// Converts the 0-based position to a 1-based label, for example position 2 of 5 images
    	// gives "3/5".
    	Object[] obj = {position+1, imageList.size()};
		String info = String.format("%d/%d", obj);//设置分页信息
		pageLabel.setText(info);//显示分页信息
    }
    
    private class ImagePagerAdapter extends BasePagerAdapter<String> {

		public ImagePagerAdapter(Context context, int resouceId) {
			super(context, resouceId);
		}
		
		@Override
		protected void initPagerItem(View view, String item, int position) {
			final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			// 相对路径补全图片服务器地址
			final String finalImgUrl = item.startsWith("http")?item:"http://image.shop.example"+item;
			// Posting defers the load until after the item view has been handed to the pager.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(finalImgUrl, imageView,
                            ImageLoaderUtil.getOptionCustom(R.drawable.img_default), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    // One progress bar serves all pages; it is shown on start and
                                    // hidden on success or failure, while cancelled loads leave it
                                    // unchanged.
                                    pb.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    pb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    pb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
				}
			});
			
			// A single tap on the photo closes the viewer.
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
