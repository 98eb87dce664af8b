/*
 * Shows three inflated guide pages in a ViewPager with three indicator dots, then marks first run
 * done and opens MainActivity. The user gets there by tapping the third page or by staying on it
 * for three seconds. The page-change listener tracks the highlighted dot and a selection counter,
 * so only the latest arrival on the last page can trigger the delayed launch. Exiting with the
 * back key takes two presses within two seconds.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenlero.android.homepage.MainActivity;
import com.fenlero.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public class GuideActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * Page views backing the adapter; their order matches the dot list, so position n highlights
	 * dot n.
	 */
	private List<View> imageViews;
	private List<ImageView> dots;
	private final int PICNUM = 3;// 页数量
	private int oldPosition = 0;
	private boolean isEndPage = false;
	private int selectCount = 0;

	/**
	 * Set by the first back press and cleared by mHandler two seconds later; a second press while
	 * it is true exits the app.
	 */
	boolean isExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		getWindow().setBackgroundDrawable(null);
		imageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View pager1 = inflater.inflate(R.layout.guide_one, null);
		View pager2 = inflater.inflate(R.layout.guide_two, null);
		View pager3 = inflater.inflate(R.layout.guide_three, null);
		// 初始化引导页视图列表
		imageViews.add(pager1);
		imageViews.add(pager2);
		imageViews.add(pager3);

		dots = new ArrayList<ImageView>();
		dots.add((ImageView) findViewById(R.id.v_dot0));
		dots.add((ImageView) findViewById(R.id.v_dot1));
		dots.add((ImageView) findViewById(R.id.v_dot2));

		viewPager = (ViewPager) findViewById(R.id.vp);

		viewPager.setAdapter(new MyAdapter());
		//绑定回调
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		pager3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemEnv.setFirstRun(false);
				Intent intent = new Intent(GuideActivity.this,
						MainActivity.class);
				startActivity(intent);
				GuideActivity.this.finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back is handled by exit and super is not called for it, so the default back behaviour
		// does not run.
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			this.exit();
			return false;
		}
		return super.onKeyDown(keyCoder, event);

	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}

	/**
	 * Any message clears isExit; exit posts one with a 2000 ms delay.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			// instantiateItem adds the stored view and returns that same view as the page key. An
			// identity check therefore matches each page to its view, and destroyItem removes
			// exactly that view.
			return v == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 载入当前页的视图
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			dots.get(oldPosition).setImageResource(R.drawable.dot_normal);
			dots.get(position).setImageResource(R.drawable.dot_selected);

			oldPosition = position;
			isEndPage = false;
			// Each selection takes a new token. Example: landing on the last page takes token 2.
			// Swiping back within three seconds raises selectCount to 3 and clears isEndPage, so
			// that pending runnable does nothing. Returning takes token 4, and only that runnable
			// can launch.
			final int token = ++selectCount;
			if (position == imageViews.size() - 1) {
				isEndPage = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// isFinishing blocks a second launch when the tap handler has already
						// started MainActivity and finished.
						if (isEndPage && token == selectCount && !GuideActivity.this.isFinishing()) {
							SystemEnv.setFirstRun(false);
							Intent intent = new Intent(GuideActivity.this,
									MainActivity.class);
							startActivity(intent);
							GuideActivity.this.finish();
						}
					}
				}, 3000);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent calls are paired in onResume and onPause for per-screen analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
