/*
 * Lists ActivityManSongVo activities, each with a banner image. While an activity has not started,
 * it also shows a per-second countdown to its start time on three MyProgressBar dials and three
 * text fields. One CountDownTimer per position is kept in timers: getView cancels a position's old
 * timer before starting a new one, and clearDatas cancels them all before emptying the list.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.ActivityManSongVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.MyProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description：满赠活动List适配器
 * 
 */
public class ManSongListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty, not null, so getCount returns 0 before any addDatas call.
	 */
	private List<ActivityManSongVo> datas = new ArrayList<ActivityManSongVo>();

	/**
	 * Keyed by list position, with at most one running timer per position.
	 */
	private SparseArray<CountDownTimer> timers = new SparseArray<CountDownTimer>();

	public ManSongListAdapter(Context context) {
		super();
		this.context = context;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return datas.size() == 0 ? 0 : datas.size();
	}

	@Override
	public ActivityManSongVo getItem(int position) {
		return datas.get(position) == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored.
		View view = inflater.inflate(R.layout.item_activity_mansong, null);
        final ImageView img_mansong_display = (ImageView)view.findViewById(R.id.iv_fragment_msactivity);
		final ImageView img_mansong_shadow = (ImageView)view.findViewById(R.id.iv_fragment_msactivity_shadow);

		final MyProgressBar countDown1 = (MyProgressBar)view.findViewById(R.id.count_down1);
		final MyProgressBar countDown2 = (MyProgressBar)view.findViewById(R.id.count_down2);
		final MyProgressBar countDown3 = (MyProgressBar)view.findViewById(R.id.count_down3);

		final TextView countDownTxt1 = (TextView)view.findViewById(R.id.time1);
		final TextView countDownTxt2 = (TextView)view.findViewById(R.id.time2);
		final TextView countDownTxt3 = (TextView)view.findViewById(R.id.time3);

		countDown1.setBelowStr("HOUR");
		countDown2.setBelowStr("MIN");
		countDown3.setBelowStr("SEC");

		/**
		 * 等ImageView完成布局后再加载图片
		 */
		img_mansong_display.post(new Runnable(){
			@Override
			public void run() {
				// datas is read by position when the posted runnable runs, not when getView is
				// called.
				ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getActivityAdvImage(),
											img_mansong_display, ImageLoaderUtil.
													getOptionCustom(R.drawable.img_default));
			}
		});


		// Stops the earlier timer for this position so it no longer writes into an older row's
		// views.
		CountDownTimer oldTimer = timers.get(position);
		if (oldTimer != null) {
			oldTimer.cancel();
			timers.remove(position);
		}

		// Only activities starting after the current device time get the shadow, the countdown
		// layout and a timer.
		if(datas.get(position).getStartTime()>new Date().getTime()){
			img_mansong_shadow.setVisibility(View.VISIBLE);
			view.findViewById(R.id.activity_time_layout).setVisibility(View.VISIBLE);
			long countTime = datas.get(position).getStartTime() - new Date().getTime();
			CountDownTimer timer = new CountDownTimer(countTime, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Example: 90,061,000 ms left gives day 1, hour 1, min 1, s 1; the hour text
					// shows total hours 25, and the dials get progress 4, 1 and 1.
					long day=millisUntilFinished/(24*60*60*1000);
					long hour=(millisUntilFinished-day*24*60*60*1000)/(60*60*1000);
					long min=((millisUntilFinished-day*24*60*60*1000)-hour*60*60*1000)/(60*1000);
					long s=(millisUntilFinished-day*24*60*60*1000-hour*60*60*1000-min*60*1000)/1000;
					String strTime = null;
					if(day>0){
						strTime =
								day + "天" +
										hour + ":" + min + ":" + s;
					}else{
						strTime =
								hour + ":" + min + ":" + s;
					}

					// Progress scaling: hour 23 gives 95, and a minute or second of 59 gives 97.
					countDown1.setProgress((int) (hour * 4.17), (day * 24 + hour) + "");
					countDown2.setProgress((int) (min * 1.66), min + "");
					countDown3.setProgress((int) (s * 1.66), s + "");
					countDownTxt1.setText((day * 24 + hour) + "");
					countDownTxt2.setText(min + "");
					countDownTxt3.setText(s + "");
				}

				@Override
				public void onFinish() {
					// At the start time the dials and texts drop to zero, while the shadow and the
					// countdown layout stay visible.
					countDown1.setProgress(0,"0.0");
					countDown2.setProgress(0,"0.0");
					countDown3.setProgress(0,"0.0");
					countDownTxt1.setText("0");
					countDownTxt2.setText("0");
					countDownTxt3.setText("0");
				}
			};
			timer.start();
			timers.put(position, timer);
		}else{
			img_mansong_shadow.setVisibility(View.GONE);
			view.findViewById(R.id.activity_time_layout).setVisibility(View.GONE);
		}
		return view;
	}

	public List<ActivityManSongVo> getDatas() {
		return datas;
	}

	/**
	 * Appends only; the caller must call notifyDataSetChanged for the new rows to appear.
	 */
	public void addDatas(List<ActivityManSongVo> datas){
		this.datas.addAll(datas);
	}

	public void clearDatas(){
		for (int i = 0; i < timers.size(); i++) {
			timers.valueAt(i).cancel();
		}
		timers.clear();
		this.datas.clear();
	}

}
