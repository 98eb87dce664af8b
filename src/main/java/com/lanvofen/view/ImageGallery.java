/*
 * A ViewPager that advances to the next page on a fixed timer. A single-thread scheduled executor
 * runs ScrollTask, which steps currentItem under a lock on the view and posts a message whose
 * handler calls setCurrentItem. Every page selection, including user swipes, is written back into
 * currentItem by an internal listener under the same lock, so the next tick continues from the
 * page on screen. Pager callbacks are then forwarded to whatever listener the caller set.
 * startScroll must be called with a positive image count before any tick advances the page.
 */
package com.lanvofen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 
* @Description: 图片自动播放画廊类   
*/
public class ImageGallery extends ViewPager {

	/**
	 * 每5秒切换一次图片显示
	 */
	private static long periodTime = 5;
	/**
	 * 首次执行线程之前等待的时间
	 */
	private long initialDelay = 1;
	/**
	 * 当前图片索引
	 */
	private int currentItem = 0;
	/**
	 * 图片个数
	 */
	private int imageNum = 0;
	
	/**
	 * 定时器
	 */
	private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * 首页轮播引导定时器
	 */
	public static final int GUIDE_TIMER = 0x01;

	/**
	 * 使用Handler切换图片
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 切换到当前索引的页面
			setCurrentItem(currentItem);
		}

	};

	/**
	 * 轮播切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (ImageGallery.this) { 
				System.out.println("****currentItem****: "+ currentItem);
				// With imageNum 3 the index cycles 0, 1, 2, 0. An imageNum of zero makes the
				// modulo throw ArithmeticException, and scheduleAtFixedRate runs no further ticks
				// after a task throws.
				currentItem = (currentItem + 1) % imageNum;
				// The executor thread only updates the index; a no-argument Handler is bound to
				// the looper of the thread that built the view, so setCurrentItem runs there.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/** 
	* @Description: 启动轮播图片，播放周期每5秒
	* @param imageNum   
	*/
	public void startScroll(int imageNum) {
		startScroll(initialDelay, periodTime, imageNum);
	}

	/** 
	* @Description: 启动轮播图片
	* @param initialDelay
	* @param periodTime
	* @param imageNum   
	*/
	public void startScroll(long initialDelay, long periodTime, int imageNum) {
		// 图片数量
		this.imageNum = imageNum;

		// 轮播时间
		this.periodTime = periodTime;

		// 等待initialDelay秒后，每periodTime秒切换一次图片显示
		scheduledExecutorService.shutdownNow();
		// shutdownNow cancels any earlier schedule so repeated calls never stack timers, and a
		// fresh executor is needed because a shut-down one rejects new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
				initialDelay, periodTime, TimeUnit.SECONDS);
	}

	/** 
	* @Description: 停止轮还图片
	*/
	public void stopScroll() {
		// A shut-down executor accepts no new tasks, so a later startScroll call on this view
		// creates a fresh one.
		scheduledExecutorService.shutdown();
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageGallery(Context context) {
		super(context);
	}

	/**
	 * 本类内的定义监听器
	 */
	private OnPageChangeListener onPageChangeListener;

	/**
	 * 覆写该方法实现轮播效果的监听器
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
		// The pager always reports to the internal listener, even when null is passed; the
		// caller's listener is only stored and called through it.
		super.setOnPageChangeListener(myOnPageChangeListener);
	}

	/**
	 * 记录当前页并转发给外部监听器
	 */
	ViewPager.OnPageChangeListener myOnPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Same lock as ScrollTask, so a swipe and a timer tick never interleave their updates
			// to currentItem.
			synchronized (ImageGallery.this) {
				currentItem = arg0;
			}
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(arg0);
			}
		}
	};

}
