/*
 * Browse tests that drive the categories tab in Robolectric through AppDriver's static helpers,
 * each wait giving up after 15000 ms. classifyTab opens the main shell on that tab and waits until
 * both the category grid and the store strip hold items. tap and tapStrip then pick a visible item
 * by its text. The goods list, filter and spec screens are followed as each opens. goods and
 * prices read the list screen's grid adapter as Goods rows, so they see every loaded page rather
 * than only the rows on screen. search needs a store page from store, and returnTo hands a
 * finished child's result back to its parent by hand.
 */
package com.fenlero.android.classify;

import static com.fenlero.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActGoodsFilter;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.android.goods.ActGoodsSpecList;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.Goods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Browse jobs from the categories tab: category buttons, goods lists (sort, strip, filter, paging), store pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

	@Test
	public void categoryButtonsAndStoreStripOpenWhatTheyName() throws Exception {
		ActMains main = classifyTab();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_header_fgm_cf);
		tap(grid, "数码电器");
		ActGoodsList list = waitFor(ActGoodsList.class, 15000);
		// The count is polled because the grid fills after the activity appears; five goods, all
		// named with the 青禾 prefix, make up this category.
		waitUntil(() -> goods(list).size() == 5, 15000);
		assertEquals("数码电器", ((TextView) list.findViewById(R.id.bar_title)).getText().toString());
		assertTrue(goods(list).stream().allMatch(n -> n.startsWith("青禾")));
		assertEquals(List.of("全部", "手机", "耳机配件", "电脑办公"), texts(list.findViewById(R.id.classifyScrollView)));

		tap(grid, "坚果零食");
		ActGoodsList nuts = waitFor(ActGoodsList.class, 15000);
		waitUntil(() -> goods(nuts).size() > 0, 15000);
		assertEquals(List.of("云栖 每日坚果礼盒 750g"), goods(nuts));

		tap(grid, "夏日专题");
		// No activity is waited for here; only the started intent's target class and its topic_tag
		// extra are checked.
		Intent topic = nextStarted();
		assertEquals(RecommondActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("summer", topic.getStringExtra("topic_tag"));

		tap(grid, "青禾旗舰店");
		Activity store = waitFor(ActStoreDetails.class, 15000);
		waitUntil(() -> withText(store.getWindow().getDecorView(), "青禾数码旗舰店") != null, 15000);

		// The store strip is an AdapterView too, so the same tap helper picks its item by text.
		tap((AdapterView<?>) main.findViewById(R.id.hrlv_fgm_cf), "山野服饰专营店");
		Activity store2 = waitFor(ActStoreDetails.class, 15000);
		waitUntil(() -> withText(store2.getWindow().getDecorView(), "山野服饰专营店") != null, 15000);
	}

	@Test
	public void goodsListStripToggleFilterAndItem() throws Exception {
		ActMains main = classifyTab();
		tap((AdapterView<?>) main.findViewById(R.id.gv_header_fgm_cf), "数码电器");
		ActGoodsList list = waitFor(ActGoodsList.class, 15000);
		waitUntil(() -> goods(list).size() == 5, 15000);
		// 人气 opens the sub-category panel; a sub-category narrows the list and closes it
		click(list.findViewById(R.id.txt_popularity));
		View panel = list.findViewById(R.id.filtrate_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		tapStrip(list.findViewById(R.id.classifyScrollView), "耳机配件");
		waitUntil(() -> goods(list).size() == 2, 15000);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("耳机配件", ((TextView) list.findViewById(R.id.tv_gc_title_gl)).getText().toString());
		// grid / list toggle shows the same goods in the list view
		click(list.findViewById(R.id.iv_right));
		assertEquals(View.VISIBLE, list.findViewById(R.id.pullrefresh_lv).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.pullrefresh_gv).getVisibility());
		// The list view's adapter is counted separately from goods(), which reads the grid, so
		// both views are shown to hold the same two goods.
		assertEquals(2, ((AdapterView<?>) list.findViewById(R.id.lv)).getAdapter().getCount());
		// the filter screen: pick the second 颜色 (the earphones' colours), its value, confirm
		click(list.findViewById(R.id.txt_popularity));
		click(list.findViewById(R.id.txt_filtrate));
		Activity filter = waitFor(ActGoodsFilter.class, 15000);
		AdapterView<?> specs = (AdapterView<?>) filter.findViewById(R.id.lv);
		// Four spec rows, each showing a name and its current value, give the eight strings below;
		// the fourth row (index 3) is the second 颜色.
		waitUntil(() -> specs.getChildCount() == 4, 15000);
		assertEquals(List.of("品牌", "全部", "颜色", "全部", "版本", "全部", "颜色", "全部"), texts(specs));
		// Child index 3 is passed as position 3 with id 0; with no scrolling the first visible
		// position is 0, so child and adapter position match.
		specs.performItemClick(specs.getChildAt(3), 3, 0);
		Activity values = waitFor(ActGoodsSpecList.class, 15000);
		AdapterView<?> vals = (AdapterView<?>) values.findViewById(R.id.lv);
		waitUntil(() -> vals.getChildCount() == 3, 15000);
		tap(vals, "冰川蓝");
		// The chosen value only reaches the filter screen once the spec list's result is
		// delivered, after which row 3's second text changes from 全部 to 冰川蓝.
		returnTo(filter, values);
		assertEquals("冰川蓝", texts(specs.getChildAt(3)).get(1));
		click(filter.findViewById(R.id.bar_txt_right));
		// The confirm button finishes the filter screen, and delivering its result makes the list
		// reload with the single matching goods.
		returnTo(list, filter);
		waitUntil(() -> goods(list).size() == 1, 15000);
		assertEquals(List.of("青禾 主动降噪蓝牙耳机"), goods(list));
		// a goods opens its product page
		tap((AdapterView<?>) list.findViewById(R.id.lv), "青禾 主动降噪蓝牙耳机");
		Intent product = nextStarted();
		assertEquals(ActProductInfo.class.getName(), product.getComponent().getClassName());
		// The goods id travels as a String extra, hence the comparison with "102".
		assertEquals("102", product.getStringExtra("goodsId"));
	}

	@Test
	public void storePageFavouriteAndStoreSearch() throws Exception {
		ActStoreDetails store = store("试吃小铺");
		View page = store.getWindow().getDecorView();
		assertNotNull(withText(page, "4.6"));
		// The store grid's adapter holds 17 goods, the same count the paging test reaches after
		// two pages.
		assertEquals(17, ((AdapterView<?>) store.findViewById(R.id.gv)).getAdapter().getCount());
		// favourite: refused without login, then toggled for the member and shown on the next visit
		click(store.findViewById(R.id.iv_collect));
		// Read without waiting, so the refusal must be shown during the click itself.
		assertEquals("请先登入", toast());
		login("wang_wei", "wangwei88");
		click(store.findViewById(R.id.iv_collect));
		waitUntil(() -> "收藏成功".equals(toast()), 15000);
		// Starting the store again from its own intent gives a fresh page, whose star must show
		// the favourite state loaded for the member.
		ActStoreDetails again = (ActStoreDetails) start(store.getIntent());
		ImageView star = (ImageView) again.findViewById(R.id.iv_collect);
		// The drawable is compared by the resource it was created from, via Robolectric's shadow.
		waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_store_collect_select, 15000);
		click(star);
		waitUntil(() -> "已取消收藏".equals(toast()), 15000);
		// store search: a keyword opens the goods list, an empty field closes the search
		ActGoodsList list = search(again, "试吃");
		waitUntil(() -> goods(list).size() == 16, 15000);
		assertEquals("试吃", list.getIntent().getStringExtra("keyWord"));
		// This search is opened from the reopened store with nothing typed, so its button reads 取消
		// and clicking it finishes the screen.
		click(again.findViewById(R.id.bar_txt_right));
		ActSearch search = waitFor(ActSearch.class, 15000);
		assertEquals("取消", ((TextView) search.findViewById(R.id.txt_search)).getText().toString());
		click(search.findViewById(R.id.txt_search));
		assertTrue(search.isFinishing());
	}

	@Test
	public void goodsListSortAndPagingRules() throws Exception {
		ActGoodsList list = search(store("试吃小铺"), "试吃");
		View grid = list.findViewById(R.id.pullrefresh_gv);
		waitUntil(() -> goods(list).size() == 16, 15000);
		// The first page holds 16 goods, and the default order puts 试吃装 小样10 first, not 小样1.
		assertEquals("试吃装 小样10", goods(list).get(0));
		// reaching the end loads the next page; an empty page ends paging
		pullUp(grid);
		// 17 goods in all, so the second page adds one; the third pull gets an empty page and the
		// toast.
		waitUntil(() -> goods(list).size() == 17, 15000);
		pullUp(grid);
		waitUntil(() -> "没有更多了".equals(toast()), 15000);
		// Clearing the toast lets the next check prove that a pull after the end sends no request
		// and shows nothing.
		ShadowToast.reset();
		pullUp(grid);
		idle(1000);
		assertNull(toast());
		assertEquals(17, goods(list).size());
		// price sorts up, then down, from the first page, and paging works again
		click(list.findViewById(R.id.txt_price));
		// A sort starts again from page one, so the count drops back from 17 to 16 with the lowest
		// prices first.
		waitUntil(() -> goods(list).size() == 16, 15000);
		assertEquals(List.of(5.0, 8.0, 11.0), prices(list).subList(0, 3));
		click(list.findViewById(R.id.txt_price));
		// A second click reverses the order; 53.0 leads, and after paging the 17th goods (index
		// 16) is the cheapest, 5.0, so page two continues the descending order.
		waitUntil(() -> prices(list).get(0) == 53.0, 15000);
		pullUp(grid);
		waitUntil(() -> goods(list).size() == 17, 15000);
		// A delta of 0 makes this an exact comparison of the double.
		assertEquals(5.0, prices(list).get(16), 0);
		// 销量 asks for sortField createTime (newest listing first); 新品 returns to the default order
		click(list.findViewById(R.id.txt_sale));
		waitUntil(() -> goods(list).get(0).equals("试吃装 小样17"), 15000);
		click(list.findViewById(R.id.txt_new));
		waitUntil(() -> goods(list).get(0).equals("试吃装 小样10"), 15000);
		// Back in the default order the list again holds only the first page.
		assertEquals(16, goods(list).size());
	}

	/** Opens the store of the categories tab's store strip. */
	private static ActStoreDetails store(String name) throws Exception {
		ActMains main = classifyTab();
		tap((AdapterView<?>) main.findViewById(R.id.hrlv_fgm_cf), name);
		ActStoreDetails store = waitFor(ActStoreDetails.class, 15000);
		// Both the store name and a non-empty goods grid are awaited, so callers get a page whose
		// data has arrived.
		waitUntil(() -> withText(store.getWindow().getDecorView(), name) != null
				&& ((AdapterView<?>) store.findViewById(R.id.gv)).getCount() > 0, 15000);
		return store;
	}

	/** Searches the keyword from the store page's search and returns the goods list it opens. */
	private static ActGoodsList search(ActStoreDetails store, String keyword) throws Exception {
		click(store.findViewById(R.id.bar_txt_right));
		ActSearch search = waitFor(ActSearch.class, 15000);
		((EditText) search.findViewById(R.id.etxt_search)).setText(keyword);
		TextView button = (TextView) search.findViewById(R.id.txt_search);
		// With a keyword typed the button reads 搜索 rather than 取消, so this check confirms the text
		// took effect before the click.
		assertEquals("搜索", button.getText().toString());
		click(button);
		return waitFor(ActGoodsList.class, 15000);
	}

	/** Drags the pull-to-refresh view up from its end, as a finger does to load more. */
	private static void pullUp(View refresh) throws InterruptedException {
		// The pull-to-refresh view is searched for its inner grid, which is first scrolled to its
		// last item so the drag starts from the list's end.
		AbsListView grid = (AbsListView) refresh.findViewById(R.id.gv);
		grid.setSelection(grid.getCount() - 1);
		idle(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 px above the bottom edge at mid-width; 20 moves of 30 px each end 600
		// px higher, where the finger lifts. For a 1000 px view that is y 980 up to 380.
		float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 20;
		// All events share t as down time and event time, with no meta state.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
		idle(100);
	}

	private static ActMains classifyTab() throws Exception {
		ActMains main = mains();
		// The categories tab is opened by clicking the main shell's tab layout.
		click(main.findViewById(R.id.layout_classify_act_main));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_header_fgm_cf);
		AdapterView<?> stores = (AdapterView<?>) main.findViewById(R.id.hrlv_fgm_cf);
		waitUntil(() -> grid.getCount() > 0 && stores.getAdapter().getCount() > 0, 15000);
		// The short idle lets the adapter views lay out their children, which tap needs, because
		// it only scans children that already exist.
		idle(100);
		return main;
	}

	/** Taps the shown item of the adapter view that shows text. */
	private static void tap(AdapterView<?> view, String text) throws InterruptedException {
		// Only laid-out children are scanned, so an item scrolled out of view is not found.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (texts(view.getChildAt(i)).contains(text)) {
				// The child index is turned into an adapter position; with first visible position
				// 4 and child 2, position 6 is clicked.
				view.performItemClick(view.getChildAt(i), view.getFirstVisiblePosition() + i, 0);
				idle(100);
				return;
			}
		}
		// The error lists the texts that were on screen, to show what was there instead.
		throw new AssertionError("no item " + text + " in " + texts(view));
	}

	/** Taps the item of the horizontal strip that shows text. */
	private static void tapStrip(View strip, String text) throws InterruptedException {
		// The strip's single child is the row that holds the items, which are clicked as plain
		// views rather than adapter items.
		ViewGroup row = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (texts(row.getChildAt(i)).contains(text)) {
				click(row.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no item " + text + " in " + texts(strip));
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	private static void returnTo(Activity parent, Activity child) throws InterruptedException {
		// The child must already be finishing; its own start intent is passed as the request,
		// along with its result code and intent.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(100);
	}

	private static List<Double> prices(Activity list) {
		// The adapter is read directly, so items on every loaded page count, including those off
		// screen.
		Adapter adapter = ((AdapterView<?>) list.findViewById(R.id.gv)).getAdapter();
		List<Double> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Goods) adapter.getItem(i)).getGoodsStorePrice().doubleValue());
		}
		return out;
	}

	/** The names of the goods the list's grid holds. */
	private static List<String> goods(Activity list) {
		Adapter adapter = ((AdapterView<?>) list.findViewById(R.id.gv)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Goods) adapter.getItem(i)).getGoodsName());
		}
		return out;
	}
}
