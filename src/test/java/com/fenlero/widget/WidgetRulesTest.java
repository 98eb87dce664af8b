/*
 * Builds widgets on the Robolectric application context and drives them by hand. Each one is
 * measured, laid out, given text or moved, and then checked through plain View getters. FlowLayout
 * is checked for where its children land after layout. ClearEditText is tapped through
 * onTouchEvent using the tap helper. WheelView is moved with setCurrentItem while a changing
 * listener records every old>new pair.
 */
package com.fenlero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.widget.wheel.WheelView;
import com.fenlero.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the widgets the screens lay out: line breaks, the clear button, the wheel's index and callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void flowLayoutBreaksLinesWhenARowIsFull() {
		FlowLayout flow = new FlowLayout(context);
		for (int i = 0; i < 5; i++) {
			View tag = new View(context);
			tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
			flow.addView(tag);
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Layout has to run before getTop and getLeft hold the positions the assertions read.
		flow.layout(0, 0, 100, flow.getMeasuredHeight());
		// two tags of 40 and their 8 px spacing fit a row of 100: rows of 2, 2 and 1
		assertEquals(20 + 8 + 20 + 8 + 20, flow.getMeasuredHeight());
		assertEquals(0, flow.getChildAt(1).getTop());
		// The second tag sits after the first tag's 40 px plus the 8 px gap.
		assertEquals(48, flow.getChildAt(1).getLeft());
		// The second row starts at 20 + 8 = 28.
		assertEquals(28, flow.getChildAt(2).getTop());
		assertEquals(0, flow.getChildAt(2).getLeft());
		// The third row starts at 2 × 28 = 56.
		assertEquals(56, flow.getChildAt(4).getTop());
	}

	@Test
	public void clearEditTextShowsItsButtonWithTextAndClearsOnIt() {
		ClearEditText edit = new ClearEditText(context);
		edit.setLayoutParams(new ViewGroup.LayoutParams(300, 60));
		// A fixed 300 × 60 size makes the tap x coordinates below fall where the test expects
		// them.
		edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		edit.layout(0, 0, 300, 60);
		edit.requestFocus();
		// Index 2 of getCompoundDrawables is the right drawable, where the clear button appears.
		assertNull(edit.getCompoundDrawables()[2]);
		edit.setText("耳机");
		assertNotNull(edit.getCompoundDrawables()[2]);
		// A tap at x = 10 is far from the right edge, so the text must survive it.
		tap(edit, 10);
		assertEquals("耳机", edit.getText().toString());
		// This lands 2 px left of the right padding, which is where the right compound drawable is
		// drawn.
		tap(edit, 300 - edit.getPaddingRight() - 2);
		assertEquals("", edit.getText().toString());
		assertNull(edit.getCompoundDrawables()[2]);
	}

	@Test
	public void wheelClampsItsIndexAndTellsEachChange() {
		WheelView wheel = new WheelView(context);
		// Three items give the valid indices 0 to 2.
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "浙江省", "江苏省", "上海市" }));
		List<String> changes = new ArrayList<>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		wheel.setCurrentItem(2);
		// Together, 9 and -1 add only the entry 2>0 and leave index 0, so neither value is stored
		// as given.
		wheel.setCurrentItem(9);
		wheel.setCurrentItem(-1);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(List.of("0>2", "2>0"), changes);
	}

	/**
	 * Both events use y = 30, the middle of the 60 px field, and they go straight to onTouchEvent
	 * without touch dispatch. The UP event follows 50 ms after the DOWN.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 30, 0));
	}
}
