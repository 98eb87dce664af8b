/*
 * Feeds a list of activity entries to a list widget, showing each entry's banner image and, for
 * entries whose start time is still ahead, a live hours, minutes and seconds countdown. Rows are
 * built fresh in getView, and each countdown runs in a CountDownTimer stored in timers under its
 * row position. Callers set or change the data with notifySetChange, addDatas and clearDatas.
 * notifySetChange and clearDatas cancel and drop every stored timer before changing the data, so
 * no stored countdown keeps writing into rows from the old data.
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
import com.fenlero.util.LogUtil;
import com.fenlero.widget.MyProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManSongStartAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ActivityManSongVo> datas = new ArrayList<>();
    /**
     * Running countdown per row position; at most one is kept per position, because getView
     * cancels and removes the old timer before storing a new one.
     */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();

    public ManSongStartAdapter(Context context) {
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
        // convertView is not reused: every call inflates a new row, so the lookups below always
        // search a fresh view and the timer created later writes only into this row.
        View view = inflater.inflate(R.layout.item_activity_mansong, null);
        ImageView img_mansong_display = (ImageView) view.findViewById(R.id.iv_fragment_msactivity);
        ImageView img_mansong_shadow = (ImageView) view.findViewById(R.id.iv_fragment_msactivity_shadow);
        final MyProgressBar countDown1 = (MyProgressBar) view.findViewById(R.id.count_down1);
        final MyProgressBar countDown2 = (MyProgressBar) view.findViewById(R.id.count_down2);
        final MyProgressBar countDown3 = (MyProgressBar) view.findViewById(R.id.count_down3);
        final TextView countDownTxt1 = (TextView) view.findViewById(R.id.time1);
        final TextView countDownTxt2 = (TextView) view.findViewById(R.id.time2);
        final TextView countDownTxt3 = (TextView) view.findViewById(R.id.time3);
        countDown1.setBelowStr("HOUR");
        countDown2.setBelowStr("MIN");
        countDown3.setBelowStr("SEC");
        // The entry's banner path is appended to a fixed host prefix, and the placeholder shows
        // while the image loads.
        Picasso.with(context).load("http://image.shop.example" + datas.get(position).getActivityAdvImage()).placeholder(R.drawable.img_default).into(img_mansong_display);
        // A position bound again replaces its countdown, so the earlier timer is cancelled first;
        // otherwise two timers would update the screen for one position.
        CountDownTimer oldTimer = timers.get(position);
        if (oldTimer != null) {
            oldTimer.cancel();
            timers.remove(position);
        }
        // Only entries starting later than now get the shadow overlay and countdown; an entry
        // starting exactly now or earlier hides both.
        if (datas.get(position).getStartTime() > new Date().getTime()) {
            img_mansong_shadow.setVisibility(View.VISIBLE);
            view.findViewById(R.id.activity_time_layout).setVisibility(View.VISIBLE);
            LogUtil.e("count", datas.get(position).getStartTime() + "");
            // Milliseconds left until the start, used as the timer's total length with one tick
            // every 1000 ms.
            long time = datas.get(position).getStartTime() - new Date().getTime();

            // Every call to getView for a future activity starts another timer that ticks once a
            // second. It is cancelled when this position is bound again.
            CountDownTimer timer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds into whole days, hours, minutes and
                    // seconds by removing each larger unit in turn; e.g. 90061000 ms gives day 1,
                    // hour 1, minite 1, second 1.
                    long day = (millisUntilFinished / (1000 * 60 * 60 * 24));
                    long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minite = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
                    long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minite * (1000 * 60)) / 1000;
                    String timeStr;
                    if (day > 0) {
                        timeStr = day + "天" + hour + ":" + minite + ":" + second;
                    } else {
                        timeStr = hour + ":" + minite + ":" + second;
                    }
                    // progress scaled to a percentage of 24 hours / 60 units
                    countDown1.setProgress((int) (hour * 4.17), "" + (hour + day * 24));
                    // E.g. 30 minutes gives (int)(30 * 1.66) = 49, and 59 gives 97.
                    countDown2.setProgress((int) (minite * 1.66), "" + minite);
                    countDown3.setProgress((int) (second * 1.66), "" + second);
                    countDownTxt1.setText("" + (hour + day * 24));
                    countDownTxt2.setText("" + minite);
                    countDownTxt3.setText("" + second);
                }

                @Override
                public void onFinish() {
                    // When the start time is reached, every ring is emptied and each label set to
                    // zero; the row's shadow overlay stays visible until the row is built again.
                    countDown1.setProgress(0, "0.0");
                    countDown2.setProgress(0, "0.0");
                    countDown3.setProgress(0, "0.0");
                    countDownTxt1.setText("0");
                    countDownTxt2.setText("0");
                    countDownTxt3.setText("0");
                }
            };
            // Stored before starting so that notifySetChange and clearDatas can later find and
            // cancel it.
            timers.put(position, timer);
            timer.start();
        } else {
            // Entries that have already started show only the banner.
            img_mansong_shadow.setVisibility(View.GONE);
            view.findViewById(R.id.activity_time_layout).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cancels every stored countdown, then makes the caller's list the adapter's data; that list
     * object itself is kept, so later addDatas and clearDatas calls change the caller's list too.
     */
    public void notifySetChange(List<ActivityManSongVo> datas) {
        for (int i = 0; i < timers.size(); i++) {
            timers.valueAt(i).cancel();
        }
        timers.clear();
        this.datas = new ArrayList<>();
        this.datas = datas;
    }

    /**
     * Returns the live list, not a copy; changes made to it show once the rows are built again.
     */
    public List<ActivityManSongVo> getDatas() {
        return datas;
    }

    /**
     * Appends to the current list; timers are left alone because existing positions keep their
     * entries.
     */
    public void addDatas(List<ActivityManSongVo> list) {
        datas.addAll(list);
    }

    /**
     * Cancels every countdown before emptying the data so that no timer outlives its entry.
     */
    public void clearDatas() {
        for (int i = 0; i < timers.size(); i++) {
            timers.valueAt(i).cancel();
        }
        timers.clear();
        datas.clear();
    }
}
