/*
 * Drives the search screen end to end under Robolectric using the shared AppDriver helpers. Each
 * test starts from mains() and reaches SearchActivity by clicking a search entry, then uses
 * waitUntil or waitFor with 15 second limits wherever content loads asynchronously. The tests
 * check hot words, typed suggestions, result tabs, history and the rules for empty input. History
 * is checked both on screen and in the app's DbUtils store of SearchRecordVo rows.
 */
package com.fenlero.android.search;

import static com.fenlero.android.AppDriver.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.Goods;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search screen (SearchActivity hosting SearchFragment): hot words, suggestions, history, results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

	@Test
	public void homeSearchShowsHotWordsSuggestionsAndResults() throws Exception {
		ActMains main = mains();
		click(main.findViewById(R.id.txt_search));
		SearchActivity search = waitFor(SearchActivity.class, 15000);
		View labels = search.findViewById(R.id.seach_label);
		// texts() lists every shown text under the label container, so the wait ends once exactly
		// six hot words are laid out.
		waitUntil(() -> texts(labels).size() == 6, 15000);
		assertEquals(List.of("手机", "耳机", "T恤", "坚果", "龙井", "门票"), texts(labels));
		// typing swaps the hot words and history for suggestions
		((EditText) search.findViewById(R.id.edit_search)).setText("耳");
		AdapterView<?> tips = (AdapterView<?>) search.findViewById(R.id.lv_search_tip);
		waitUntil(() -> tips.getCount() == 2, 15000);
		// Once the box holds text, the hot word and history container is hidden and the button
		// text switches to search.
		assertEquals(View.GONE, search.findViewById(R.id.layout_search_container).getVisibility());
		assertEquals("搜索", ((TextView) search.findViewById(R.id.txt_search)).getText().toString());
		// The idle lets the list lay out its rows. Each suggestion row shows its word plus a
		// fill-in action, so two suggestions give four texts.
		idle(100);
		assertEquals(List.of("耳机", "填入", "青禾 主动降噪蓝牙耳机", "填入"), texts(tips));
		// Clicking the first suggestion searches for its word and opens ActSearchResult.
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		ActSearchResult result = waitFor(ActSearchResult.class, 15000);
		AdapterView<?> grid = (AdapterView<?>) result.findViewById(R.id.gv);
		waitUntil(() -> grid.getAdapter().getCount() == 2, 15000);
		assertEquals("耳机", ((TextView) result.findViewById(R.id.edit_search)).getText().toString());
		assertNotNull(withText(result.findViewById(R.id.seach_classify), "耳机配件"));
		// The ad gallery gets its adapter separately from the goods, so the test waits for it
		// before checking that the ad layout is visible.
		waitUntil(() -> ((android.support.v4.view.ViewPager) result.findViewById(R.id.ImageGallery)).getAdapter() != null, 15000);
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_ad_layout).getVisibility());
		// the searched word is kept in the history
		((EditText) search.findViewById(R.id.edit_search)).setText("");
		idle(100);
		// The history shows the searched word, followed by the clear-history row.
		assertEquals(List.of("耳机", "清除搜索记录"), texts(search.findViewById(R.id.seach_history)));
	}

	/** A class tab of the results shows that class's goods and stays the chosen tab. */
	@Test
	public void classTabShowsItsOwnGoods() throws Exception {
		ActMains main = mains();
		click(main.findViewById(R.id.txt_search));
		SearchActivity search = waitFor(SearchActivity.class, 15000);
		((EditText) search.findViewById(R.id.edit_search)).setText("青禾");
		click(search.findViewById(R.id.txt_search));
		ActSearchResult result = waitFor(ActSearchResult.class, 15000);
		AdapterView<?> grid = (AdapterView<?>) result.findViewById(R.id.gv);
		MyHorizontalScrollView tabs = (MyHorizontalScrollView) result.findViewById(R.id.seach_classify);
		// Both the goods grid and the tab strip fill asynchronously, so the test waits for five
		// goods and a second tab.
		waitUntil(() -> names(grid).size() == 5 && tabs.getView(1) != null, 15000);
		View tab = tabs.getView(1);
		// Tab order isn't asserted, so the expected set is chosen by the second tab's label. A
		// label not in the map gives null, and the wait below then times out.
		Set<String> goods = Map.of("手机", Set.of("青禾X5 智能手机 全网通", "青禾X6 Pro 预售"),
				"耳机配件", Set.of("青禾 主动降噪蓝牙耳机", "青禾 移动电源 20000mAh"),
				"电脑办公", Set.of("青禾 轻薄笔记本 14英寸")).get(texts(tab).get(0));
		click(tab);
		waitUntil(() -> names(grid).equals(goods), 15000);
		// The chosen tab's text takes the yellow_ colour, and the other tab must not.
		int chosen = result.getResources().getColor(R.color.yellow_);
		assertEquals(chosen, ((TextView) tabs.getView(1).findViewById(R.id.txt_hot_product)).getCurrentTextColor());
		assertNotEquals(chosen, ((TextView) tabs.getView(0).findViewById(R.id.txt_hot_product)).getCurrentTextColor());
	}

	/**
	 * Collects the names into a set so that order and duplicates don't matter. Each adapter item
	 * is cast to Goods.
	 */
	private static Set<String> names(AdapterView<?> grid) {
		Set<String> names = new HashSet<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Goods) grid.getAdapter().getItem(i)).getGoodsName());
		}
		return names;
	}

	@Test
	public void emptyKeywordAndHistoryRules() throws Exception {
		ActMains main = mains();
		// Enters search a second way, through the classify tab's search layout.
		click(main.findViewById(R.id.layout_classify_act_main));
		click(main.findViewById(R.id.search_layout));
		SearchActivity search = waitFor(SearchActivity.class, 15000);
		EditText box = (EditText) search.findViewById(R.id.edit_search);
		TextView button = (TextView) search.findViewById(R.id.txt_search);
		// Pressing Enter on an empty box is refused with a toast.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入搜索内容", toast());
		// five newest searches shown, newest first
		for (int i = 1; i <= 7; i++) {
			box.setText("词" + i);
			button.performClick();
		}
		idle(200);
		assertEquals(List.of("词7", "词6", "词5", "词4", "词3", "清除搜索记录"), texts(search.findViewById(R.id.seach_history)));
		// past 50 kept searches the 25 oldest are dropped
		for (int i = 8; i <= 51; i++) {
			box.setText("词" + i);
			button.performClick();
		}
		assertEquals(26, App.getInstance().getDbUtils().findAll(SearchRecordVo.class).size());
		idle(200);
		assertEquals(List.of("词51", "词50", "词49", "词48", "词47", "清除搜索记录"), texts(search.findViewById(R.id.seach_history)));
		// clearing empties the list and the kept history
		click((View) withText(search.findViewById(R.id.seach_history), "清除搜索记录").getParent());
		assertEquals(List.of("清除搜索记录"), texts(search.findViewById(R.id.seach_history)));
		assertEquals(0, App.getInstance().getDbUtils().findAll(SearchRecordVo.class).size());
		// with an empty box the button cancels the search
		assertEquals("取消", button.getText().toString());
		click(button);
		assertTrue(search.isFinishing());
	}
}
