/*
 * Auto-advances a ViewPager on a timer. A single-thread scheduler runs ScrollTask every period.
 * The task steps the shared page index modulo the page count and posts a message, so the Handler
 * calls setCurrentItem on the thread that created the view. A page-change wrapper writes the index
 * back whenever a page is selected, so automatic steps continue from a page the user swiped to.
 * Call startScroll once the adapter holds imageNum pages, and stopScroll to end the scheduler.
 */
package com.fenlero.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImageGallery extends ViewPager {
    public static final int GUIDE_TIMER = 1;

    // 一些变量
    private int          currentItem           = -1;    //当前图片索引
    /**
     * Divisor for the wrap-around step; it must be above zero once the task runs, since a modulo
     * by zero throws inside run and the scheduler then suppresses later runs.
     */
    private int          imageNum              = 0;                                                           //总图片数量
    /**
     * Delay and period are in seconds, as startScroll passes TimeUnit.SECONDS.
     */
    private long         initialDelay          = 1;   //延迟操作时间
    private static long  periodTime            = 3;   //间隔操作时间
    /**
     * Set after the first schedule, so later startScroll calls never add a second repeating task.
     */
    private boolean      isAddTaskInPool       = false;                                                       //是否已成功添加该定时任务进入计划
    private ScrollTask   scrollTask;

    //线程池
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    //切换当前显示的图片
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the view, normally
        // the UI thread, so setCurrentItem runs there and not on the scheduler thread.
        public void handleMessage(Message msg) {
            setCurrentItem(currentItem);      //切换当前显示的图片
        };
    };

    public ImageGallery(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ImageGallery(Context context) {
        super(context);
    }

    /**
     * @Title: startScroll
     * @Description: 开启自动滚动分页,参数为要滚动的内容数量(默认一秒后开始滚动,此后每隔3秒滚动一次)
     * @param imageNum 要滚动的内容数量
     * @return void
     */
    public void startScroll(int imageNum){
        // Resetting to -1 makes the first tick land on page 0, since (-1 + 1) % imageNum is 0.
        this.currentItem = -1;
        this.imageNum    = imageNum;
        startScroll(initialDelay, periodTime, imageNum);
    }

    /**
     * @Title: startScroll
     * @Description: 开启自动滚动分页(1.延迟多少时间开始滚动,2.此后每隔多少时间滚动一次)
     * @param initialDelay   延迟多少时间开始滚动
     * @param periodTime     每隔多少时间滚动一次
     * @param imageNum       要滚动的内容数量
     * @return void
     */
    public void startScroll(long initialDelay,long periodTime,int imageNum){
        // Only the first call schedules anything. Later calls, and the delay and period passed to
        // them, have no effect. The task reads imageNum from the field, which both overloads set.
        this.imageNum = imageNum;
        if(!isAddTaskInPool){
            // 只在第一次添加以下定时任务
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), initialDelay, periodTime,
                    TimeUnit.SECONDS);
            isAddTaskInPool = true;
        }
    }

    /**
     * @Title: stopScroll
     * @Description: 停止ViewPager滚动
     * @return void
     */
    public void stopScroll(){
        // A shut-down executor takes no new tasks and isAddTaskInPool stays set, so scrolling
        // can't be restarted on this instance.
        scheduledExecutorService.shutdown();
    }

    /**
     * 替换掉父类的setOnPageChangeListener方法中的OnPageChangeListener,
     * 自定义自己的myOnPageChangeListener
     */
    private OnPageChangeListener onPageChangeListener;
    /**
     * Wraps the caller's listener so index tracking happens even when none is set; each callback
     * is forwarded only when onPageChangeListener is non-null.
     */
    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
            if (onPageChangeListener !=null)
                onPageChangeListener.onPageScrollStateChanged(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener !=null)
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Taken under the same lock as ScrollTask so a tick and a user swipe don't interleave
            // their updates of currentItem.
            synchronized (ImageGallery.this) {
                currentItem = position;
            }
            if (onPageChangeListener !=null)
                onPageChangeListener.onPageSelected(position);
        }
    };

    /**
     * 替换掉父类设置滑动监听的方法中的listener,传入自定义的myOnPageChangeListener
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
        // This setter hands the pager the wrapper regardless; passing null only clears the
        // forwarded target.
        super.setOnPageChangeListener(myOnPageChangeListener);
    }

    /**
     * 定时任务
     * 在线程中更新当前索引,再通过Handler发送消息在主线程切换当前显示的图片
     */
    private class ScrollTask implements Runnable{
        public void run() {
            synchronized (ImageGallery.this) {
                // With imageNum 3 and currentItem -1, successive ticks yield 0, 1, 2, 0 and so on.
                currentItem = (currentItem + 1) % imageNum;
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
