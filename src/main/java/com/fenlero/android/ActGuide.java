/*
 * Runs a three-page swipe guide. Each page is a prebuilt layout whose image the image loader fills
 * after a post, and three dots mark the selected page. Landing on the last page starts a
 * two-second timer. If the user is still on that visit to the last page when the timer fires, the
 * timer clears the first-run flag and opens ActMains. The back key uses a two-press exit: the
 * first press warns and sets isExit, and a delayed handler message clears it again.
 */
package com.fenlero.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动新版本引导页面
 */
public class ActGuide extends Activity {
	private final static String TAG = "ActGuide";
	
	/**
	 * Page views in swipe order; its size drives getCount and the last-page test in
	 * onPageSelected.
	 */
	private List<View> imageViews;
	private ImageView ivGuide1;
	private ImageView ivGuide2;
	private ImageView ivGuide3;
	private final int PICNUM = 3;
	private int x;
	
	private ViewPager viewPager;// viewpager对象
	/**
	 * Indexed by page position in onPageSelected, so it needs at least as many entries as
	 * imageViews.
	 */
	private List<ImageView> dots;// 点点的数组
	/**
	 * Starts at 0 to match the page the pager shows first.
	 */
	private int oldPosition = 0;// 上次点点点的位置
	/**
	 * isEndPage and selectCount together let the delayed end action tell whether the user stayed
	 * on the same visit to the last page.
	 */
	private boolean isEndPage = false;
	private int selectCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		// With no window background, only the layout's own content is drawn behind the pages.
		getWindow().setBackgroundDrawable(null);
		
		imageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		View pager1 = inflater.inflate(R.layout.guide_one, null);
		ivGuide1 = (ImageView)pager1.findViewById(R.id.iv_guide_1);
		// Posting defers each image load to a later pass of the UI thread, after onCreate has
		// returned.
		ivGuide1.post(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("drawable://2130837888", ivGuide1, ImageLoaderUtil.getOptionCustom(0));
			}
		});
		
		View pager2 = inflater.inflate(R.layout.guide_two, null);
		ivGuide2 = (ImageView)pager2.findViewById(R.id.iv_guide_2);
		ivGuide2.post(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("drawable://2130837889", ivGuide2, ImageLoaderUtil.getOptionCustom(0));
			}
		});
		
		View pager3 = inflater.inflate(R.layout.guide_three, null);
		ivGuide3 = (ImageView)pager3.findViewById(R.id.iv_guide_3);
		ivGuide3.post(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("drawable://2130837890", ivGuide3, ImageLoaderUtil.getOptionCustom(0));
			}
		});
		
		
		
		imageViews.add(pager1);
		imageViews.add(pager2);
		imageViews.add(pager3);
		
		dots = new ArrayList<ImageView>();
		dots.add((ImageView) findViewById(R.id.v_dot0));
		dots.add((ImageView) findViewById(R.id.v_dot1));
		dots.add((ImageView) findViewById(R.id.v_dot2));
		
		// The adapter and listener are set last because both read imageViews and dots, which must
		// already be filled.
		viewPager = (ViewPager)findViewById(R.id.vp);
		viewPager.setAdapter(new MyAdapter());//设置填充器
		viewPager.setOnPageChangeListener(new MyPageChangeListener());//设置页面切换监听器
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed into the two-press exit instead of the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * True for two seconds after a first back press; a second press in that window exits.
	 */
	boolean isExit = false;
	
	public void exit(){
		if(!isExit){
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			// The delayed message reaches mHandler, which clears isExit, so the window is 2000 ms.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			SystemEnv.systemOut();
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	
	/********************************页面切换点击事件*****************************************************/
	/**
	 * 页面填充器
	 */
	private class MyAdapter extends PagerAdapter {  
		
		@Override  
		public void startUpdate(View arg0) { 
		}
		
		/**
		 * The object here is the page view itself, because instantiateItem returns the view as its
		 * key.
		 */
		@Override  
		public void destroyItem(View arg0, int arg1, Object arg2) {  
			((ViewPager) arg0).removeView((View) arg2); 
		}  
		
		/**
		 * Adds the prebuilt view for that index and returns it as the key, so pages are reused
		 * rather than re-inflated.
		 */
		@Override  
		public Object instantiateItem(View arg0, int arg1) {  
			((ViewPager) arg0).addView(imageViews.get(arg1));
			return imageViews.get(arg1);  
		}  
		
		@Override  
		public void finishUpdate(View arg0) {  
		}  
		
		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {  
			// Keys are the views themselves, so an identity check is enough.
			return arg0 == arg1;  
		}  
		
		@Override  
		public int getCount() {  
			return imageViews.size();  
		}  
		@Override  
		public void restoreState(Parcelable arg0, ClassLoader arg1) {  
		}  
		
		@Override  
		public Parcelable saveState() {  
			return null;  
		}  
	}  

	
	/**
	 * 页面切换监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			// Resets the previous dot before marking the new one, then records the new position
			// for the next change.
			dots.get(oldPosition).setImageResource(R.drawable.dot_normal);  
			dots.get(position).setImageResource(R.drawable.dot_selected);  
			oldPosition = position; 
			
			// Each selection clears the end flag and bumps selectCount, which invalidates any
			// timer already pending. For example, the user reaches the last page (token 5), then
			// swipes back (count 6) within two seconds. The timer with token 5 then sees 6 and
			// does nothing.
			isEndPage = false;
			final int token = ++selectCount;
			
			if (position == imageViews.size()-1) { 
				isEndPage = true;
				 
				// The Handler is built on the UI thread here, so the runnable runs on it after
				// 2000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isEndPage && token == selectCount){
							// Clears the first-run flag, then starts ActMains and finishes so back
							// does not return to the guide.
							SystemEnv.setFirstRun(false);
							Intent intent = new Intent(ActGuide.this,ActMains.class);
							startActivity(intent);
							finish();
						}
					}
				}, 2000);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause calls are paired to track this screen's
		// session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	
	
	
}
