/*
 * Lets one row of a ListView be swiped sideways. On down it hit-tests the rows to cache the
 * touched row's child view with scroollViewId; on a move past the touch slop it cancels the list's
 * own handling and drags that view. On up it either slides the view fully out or springs it back.
 * At most one row is kept slid out (hiddenView); it is returned and reported through onUnDismiss
 * at the next release, before the new swipe is judged. The static isPaused flag, driven by
 * makeScrollListener, turns swiping off while the list is being touch-scrolled.
 */
package com.fenlero.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * @Description: ListView中Item的左右滑动触摸监听
 */
public class ItemScroollListViewTouchListener implements View.OnTouchListener{

    private float downX;                            //按下时的点击位置
    private ListView listView;                      //你要操作的ListView
    private int slop;                               //最小的系统滑动距离
    private int scroollViewId;                      //你要滑动的View的Id
    private View hiddenView = null;                 //被隐藏的Item View(可能已置空)
    private int hiddenViewPosition = -1;            //被隐藏的Item的位置(可能已置空)
    private long animationTime;                     //系统默认的转场动画时间
    /**
     * Static, so setEnabled affects every instance at once.
     */
    private static boolean isPaused;                //供外部设置是否不拦截用户触屏事件(列表滚动时,为了不冲突影响用户交互,设当前视图不拦截)
    private DismissListener dismissListener;        //接口回调
    private View downView;                          //当前点击的Item View
    private boolean isSwiping;                      //是否正在滑动
    /**
     * Read lazily on the first down, after layout, and then kept; a later width change is not
     * picked up.
     */
    private int viewWidth = -1;                     //ListView的宽度,大致等同于Item的宽度
    private int downViewPosition = -1;              //当前点击的Item位置

    /**
     * onDismiss fires when a row's view is slid out, with toRight giving the direction;
     * onUnDismiss fires when a previously slid row is returned.
     */
    public interface DismissListener {
        void onDismiss(ListView listView, int position, boolean toRight);
        void onUnDismiss(ListView listView, int position);
    }

    /**
     * Slop and animation time come from the system configuration, so the drag threshold and snap
     * speed match the platform.
     */
    public ItemScroollListViewTouchListener(ListView listView, int scroollViewId, final DismissListener dismissListener) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        this.listView = listView;
        animationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.scroollViewId = scroollViewId;
        this.dismissListener = dismissListener;
    }

    public void setHiddenView(View hiddenView, int hiddenViewPosition){
        this.hiddenView = hiddenView;
        this.hiddenViewPosition = hiddenViewPosition;
    }

    public static void setEnabled(boolean enabled) {
        isPaused = !enabled;
    }

    /**
     * Install the returned listener with setOnScrollListener; it disables swiping only during
     * SCROLL_STATE_TOUCH_SCROLL and re-enables it on fling or idle.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                //点下时找到真正被击中的那个Item的ScroollView并缓存它
                if (isPaused) {
                    return false;
                }
                if (viewWidth < 0) {
                    viewWidth = listView.getWidth();
                }
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Raw coordinates are screen-based, so the list's screen origin is subtracted to
                // compare them with child hit rectangles, which are in list coordinates.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child.findViewById(scroollViewId);
                        break;//停止循环
                    }
                }
                // downX and downViewPosition are updated only when a visible target was hit;
                // otherwise they keep their earlier values.
                if (downView != null && downView.getVisibility() == View.VISIBLE) {
                    downX = motionEvent.getRawX();//记录点击位置
                    downViewPosition = listView.getPositionForView(downView);//记录点下的Item位置
                }
                // Returning false leaves the down event to the list, so taps and scrolls still
                // start normally.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                //在这里要做滑动后的回弹
                if (isPaused) {
                    return false;
                }
                float deltaX = motionEvent.getRawX() - downX;
                boolean dismiss = false;
                boolean toRight = false;
                // Integer quarter of the width: on a 1080 px list, a release more than 270 px from
                // downX counts as a swipe, in either direction.
                if (Math.abs(deltaX) > viewWidth / 4) {//定义一个限定值
                    if (deltaX > 0) {
                        dismiss = true;//右滑够远
                        toRight = true;
                    } else {
                        toRight = false;
                        dismiss = true;//左滑够远
                    }
                }

                //处理被隐藏部分的回弹
                if (hiddenViewPosition != -1 && hiddenView != null) {
                    //存在滑出的View,把它缩回去
                    if (hiddenView != null) {
                        // The row left open by an earlier swipe is animated back and reported
                        // before the current row is handled, which keeps at most one row open.
                        hiddenView.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    }
                    dismissListener.onUnDismiss(listView, hiddenViewPosition);
                    setHiddenView(null, -1);//置空
                }

                //处理当前回弹
                if (downView != null && downView.getVisibility() == View.VISIBLE) {
                    if (dismiss) {//缓存之，并通知滑动
                        // Caching first means onDismiss receives downViewPosition through
                        // hiddenViewPosition, and this row becomes the one restored at the next
                        // release.
                        setHiddenView(downView, downViewPosition);
                        dismissListener.onDismiss(listView, hiddenViewPosition, toRight);
                        // Moving by the full list width pushes the view out of the row's visible
                        // area on that side.
                        downView.animate()
                                .translationX(toRight ? viewWidth : -viewWidth)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    } else {
                        downView.animate()//没滑够远回弹
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    }
                }
                // Clearing downView ends the gesture, so moves without a new hit-tested down do
                // nothing.
                downX = 0;
                downView = null;
                isSwiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isPaused) {//暂停时不处理
                    return false;
                }
                float deltaX = motionEvent.getRawX() - downX;//计算用户的滑动距离
                if (downView != null && downView.getVisibility() == View.VISIBLE
                        && Math.abs(deltaX) > slop) {//超过系统最小滑动距离视为滑动,取消ListView自身的触摸处理
                    isSwiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The cancel keeps the pointer-index bits of the original action, so the list
                    // gets a well-formed cancel and drops its pending click or scroll.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // The row already slid out is not dragged again; it stays put until the release
                // snaps it back.
                if (isSwiping && downView != null && downView.getVisibility() == View.VISIBLE && hiddenViewPosition != downViewPosition) {//正在滑动
                    downView.setTranslationX(deltaX);
                    // Consuming the move keeps the list from also processing it while the view
                    // follows the finger by deltaX.
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
