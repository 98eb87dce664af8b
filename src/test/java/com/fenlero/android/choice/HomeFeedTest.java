/*
 * Robolectric tests of the home tab and the screens it opens: banners, floors, the button grid,
 * the web page and its bridge, the topic grid, pop-up dialogs and the app update. Each test calls
 * home() to start the main shell and wait for the button grid to fill. It then taps views and
 * checks, through started(), the class and extras of the next activity the app started. Only the
 * web and topic tests actually start that activity. The mains field ties the helpers together:
 * home() sets it, shown() counts only that shell's dialogs, and showLikes feeds like data into its
 * fragment. The update test also changes the installed version name and runs UpdateService by
 * hand.
 */
package com.fenlero.android.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fenlero.android.ActMains;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.classify.RecommondActivity;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.ActCoupon;
import com.fenlero.android.service.UpdateService;
import com.fenlero.entity.Goods;
import com.fenlero.entity.LikeListRootVo;
import com.fenlero.util.FileTool;
import com.fenlero.util.GsonUtil;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.MyHorizontalScrollView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home tab (MainChoiceFragment) and what it opens: routing, web pages, topic grid, pop-ups, app update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

	@Test
	public void feedItemsOpenTheirScreensAndTheFeedRefreshesAndCountsDown() throws Exception {
		// Each started() call below checks one intent, so the clicks must happen in this order.
		View home = home();
		ImageGallery banners = home.findViewById(R.id.txt_hot_product_ad);
		click(banner(banners, 0));
		assertEquals("http://www.shop.example/m/activity/summer.html", started(ActWeb.class).getStringExtra("url"));

		AbsListView floors = home.findViewById(R.id.lv);
		// Scrolls the floor list to the second floor and lets it lay out, so that floor's views
		// exist when they are looked up by id.
		floors.setSelection(1);
		AppDriver.idle(200);
		click(home.findViewById(R.id.tv_more1_fgm_mc));
		Intent more = started(ActGoodsList.class);
		assertEquals("数码精选", more.getStringExtra("bar_title"));
		assertEquals("1", more.getStringExtra("keyWord"));
		click(home.findViewById(R.id.iv_banner1_fgn_mc));
		assertEquals("106", started(ActProductInfo.class).getStringExtra("goodsId"));
		// tap scrolls the floor's grid until the named goods is laid out.
		tap(home.findViewById(R.id.gv_item_fgm_mc_list), "青禾 轻薄笔记本 14英寸");
		assertEquals("103", started(ActProductInfo.class).getStringExtra("goodsId"));

		// Goes back to the first floor for the layout and the horizontal goods strip.
		floors.setSelection(0);
		AppDriver.idle(200);
		click(home.findViewById(R.id.layout3));
		assertEquals("301", started(ActProductInfo.class).getStringExtra("goodsId"));
		click(((MyHorizontalScrollView) home.findViewById(R.id.MyHorizontalScrollView)).getView(2));
		assertEquals("102", started(ActProductInfo.class).getStringExtra("goodsId"));

		// the flash sale ends 30 h after the shop opened: days show and the seconds ring moves
		assertEquals(View.VISIBLE, home.findViewById(R.id.count_down0).getVisibility());
		// The sweep of the seconds ring before and after 1.1 s must differ by more than 0.1.
		float before = secondsSweep(home);
		AppDriver.idle(1100);
		assertNotEquals(before, secondsSweep(home), 0.1f);
		// each ring shows its number
		Canvas canvas = new Canvas();
		home.findViewById(R.id.count_down3).draw(canvas);
		// The first text drawn by the ring must consist of digits only.
		assertTrue(shadowOf(canvas).getDrawnTextEvent(0).text.toString().matches("\\d+"));
		// wrap_content gives a ring its size attribute in both directions
		View ring = home.findViewById(R.id.count_down3);
		// AT_MOST 1000 in both directions exercises the wrap_content measuring.
		ring.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		assertEquals(ring.getMeasuredWidth(), ring.getMeasuredHeight());

		View pull = home.findViewById(R.id.list_goods);
		// Pulls down 400 px in total. The header shows its refreshing text, then goes back to its
		// idle text when the reload ends.
		drag(pull, 100, 150, 500);
		assertNotNull(AppDriver.withText(pull, "正在刷新..."));
		AppDriver.waitUntil(() -> AppDriver.withText(pull, "下拉刷新") != null, 15000);
		// After the refresh, the second floor must still show its title.
		floors.setSelection(1);
		AppDriver.idle(200);
		assertTrue(AppDriver.texts(floors).contains("数码精选"));
	}

	@Test
	public void likeTilesShowTheirPicturesUpToTheGoodsAndTheFlashSaleShowsAsOnePart() throws Exception {
		View home = home();
		View sale = home.findViewById(R.id.layout_panicbuy);
		// Waits for the flash-sale part, which appears once the feed's data has arrived.
		AppDriver.waitUntil(sale::isShown, 15000);
		assertTrue(home.findViewById(R.id.MyHorizontalScrollView).isShown() && home.findViewById(R.id.count_down3).isShown());
		int[] pictures = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
		for (int id : pictures) {
			assertTrue(home.findViewById(id).isShown());
		}
		// the part's goods and count-down go with it
		sale.setVisibility(View.GONE);
		assertTrue(!home.findViewById(R.id.MyHorizontalScrollView).isShown() && !home.findViewById(R.id.count_down3).isShown());

		// two liked goods: the tiles past them hide with their pictures
		showLikes("[{\"goods\":{\"goodsId\":\"101\",\"goodsImage\":\"/g/101.png\"}},"
				+ "{\"goods\":{\"goodsId\":\"201\",\"goodsImage\":\"/g/201.png\"}}]");
		// Two goods fill img1 and img2. The loop below starts at index 2, which is img3, and
		// expects img3 through img6 hidden.
		assertTrue(home.findViewById(R.id.img2).isShown() && home.findViewById(R.id.txt_title).isShown());
		for (int i = 2; i < pictures.length; i++) {
			assertTrue(!home.findViewById(pictures[i]).isShown());
		}
		// none: the whole part hides, its title with it
		showLikes("[]");
		// An empty list hides the title and the first picture.
		assertTrue(!home.findViewById(R.id.txt_title).isShown() && !home.findViewById(R.id.img1).isShown());
	}

	@Test
	public void skipRoutesEachTypeWithItsExtras() throws Exception {
		View home = home();
		AdapterView<?> buttons = home.findViewById(R.id.gv_actmains);
		tap(buttons, "手机");
		Intent classify = started(ActGoodsList.class);
		assertEquals("gcIdSearch", classify.getStringExtra("searchType"));
		assertEquals("11", classify.getStringExtra("keyWord"));
		assertNull(classify.getStringExtra("from"));
		tap(buttons, "青禾专区");
		Intent list = started(ActGoodsList.class);
		assertEquals("keywordSearch", list.getStringExtra("searchType"));
		assertEquals("青禾", list.getStringExtra("keyWord"));
		assertEquals("MainChoiceFragment", list.getStringExtra("from"));
		assertEquals("青禾专区", list.getStringExtra("bar_title"));
		tap(buttons, "推荐");
		Intent topic = started(RecommondActivity.class);
		assertEquals(1, topic.getIntExtra("page_type", 0));
		assertEquals("recommend", topic.getStringExtra("topic_tag"));
		tap(buttons, "山野服饰");
		assertEquals("2", started(ActStoreDetails.class).getStringExtra("storeId"));
		tap(buttons, "帮助");
		assertEquals("http://www.shop.example/help/faq.htm", started(ActWeb.class).getStringExtra("url"));

		ImageGallery banners = home.findViewById(R.id.txt_hot_product_ad);
		click(banner(banners, 1));
		assertEquals("101", started(ActProductInfo.class).getStringExtra("goodsId"));
		click(banner(banners, 3)); // a banner of type 7 opens nothing
		// A null next start means this tap started nothing.
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void webPageLoadsWithCookieAndItsBridgeOpensScreensAndShares() throws Exception {
		View home = home();
		tap(home.findViewById(R.id.gv_actmains), "帮助");
		// Unlike the other tests, this one really starts the web screen to inspect its WebView.
		ActWeb web = (ActWeb) AppDriver.start(started(ActWeb.class));
		BridgeWebView view = web.findViewById(R.id.webView);
		assertEquals("http://www.shop.example/help/faq.htm", shadowOf((WebView) view).getLastLoadedUrl());
		String cookie = shadowOf((WebView) view).getLastAdditionalHttpHeaders().get("Cookie");
		// The cookie carries a session id, then the app version and the platform.
		assertTrue(cookie, cookie.startsWith("JSESSIONID=") && cookie.endsWith(";appversion=1.0;platform=Android"));
		// Kept so the test can tell, after login, whether the page was set up again.
		Object client = shadowOf((WebView) view).getWebViewClient();

		view.callHandler("goodsDetail", "{\"goodsId\":\"102\"}", null);
		assertEquals("102", started(ActProductInfo.class).getStringExtra("goodsId"));
		String share = "{\"shareUrl\":\"http://www.shop.example/m/activity/summer.html\",\"shareName\":\"夏日焕新季\","
				+ "\"sharePlatform\":\"3\",\"shareType\":\"1\"}";
		// Without a login, the coupon and share handlers both lead to the login screen.
		view.callHandler("couponList", "", null);
		started(ActLogin.class);
		view.callHandler("webShare", share, null);
		started(ActLogin.class);

		AppDriver.login("lily_chen", "lily2024");
		AppDriver.idle(200);
		// the login's broadcast reloads the page with the member's session
		assertNotSame(client, shadowOf((WebView) view).getWebViewClient());
		assertEquals("http://www.shop.example/help/faq.htm", shadowOf((WebView) view).getLastLoadedUrl());
		cookie = shadowOf((WebView) view).getLastAdditionalHttpHeaders().get("Cookie");
		// The reloaded page's cookie now carries the logged-in session id.
		assertTrue(cookie, cookie.startsWith("JSESSIONID=" + App.getInstance().getSessionId() + ";"));
		view.callHandler("couponList", "", null);
		started(ActCoupon.class);
		view.callHandler("webShare", share, null);
		// Polls the log under the share_result tag for a result of 1 before checking the toast.
		AppDriver.waitUntil(() -> logged("share_result", "\"result\":1"), 15000); // the shop's answer to the report
		assertEquals("分享成功", AppDriver.toast());
	}

	@Test
	public void topicGridListsTheTopicsGoodsAndOpensOne() throws Exception {
		View home = home();
		tap(home.findViewById(R.id.gv_actmains), "推荐");
		Activity topic = AppDriver.start(started(RecommondActivity.class));
		AbsListView grid = topic.findViewById(R.id.gv);
		// Waits for the topic's goods to load. Each grid item is a Goods entity.
		AppDriver.waitUntil(() -> grid.getCount() > 0, 15000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((Goods) grid.getItemAtPosition(i)).getGoodsName());
		}
		// One goods is in the list and another is not, so the grid holds only this topic's goods.
		assertTrue(names.contains("云栖 明前龙井 250g") && !names.contains("青禾 轻薄笔记本 14英寸"));
		assertTrue(AppDriver.texts(topic.getWindow().getDecorView()).contains("推荐"));
		tap(grid, "云栖 明前龙井 250g");
		assertEquals("302", started(ActProductInfo.class).getStringExtra("goodsId"));
	}

	@Test
	public void popAdvertShowsOncePerDayAndCouponNoticeUntilTaken() throws Exception {
		home();
		// On a first start, the pop-up advert and the new-member coupon notice both show.
		AppDriver.waitUntil(() -> shown(R.id.img_popadv) != null && shown(R.id.txt_coupon_title) != null, 15000);
		Dialog coupon = shown(R.id.txt_coupon_title);
		assertTrue(AppDriver.texts(coupon.getWindow().getDecorView()).contains("新人专享优惠券"));
		click(coupon.findViewById(R.id.btn_get_it));
		assertEquals("http://www.shop.example/m/coupon/index.html", started(ActWeb.class).getStringExtra("url"));
		Dialog pop = shown(R.id.img_popadv);
		click(pop.findViewById(R.id.img_popadv));
		assertEquals("106", started(ActProductInfo.class).getStringExtra("goodsId"));
		// Tapping either dialog closes both of them.
		assertTrue(!coupon.isShowing() && !pop.isShowing());

		// Clears the log so the wait below sees only the second start's message.
		ShadowLog.clear();
		// The second home() makes a new shell, and shown() then looks only at that shell's
		// dialogs.
		home();
		AppDriver.waitUntil(() -> logged("MainChoiceFragment", "获取优惠券通知"), 15000);
		// After the coupon notice was logged, a short idle gives any dialog time to appear.
		// Neither one does, because the advert has shown today and the coupon was taken.
		AppDriver.idle(300);
		assertNull(shown(R.id.img_popadv));
		assertNull(shown(R.id.txt_coupon_title));
	}

	@Test
	public void newerVersionOffersUpdateForcedBelowMinimumAndDownloadsIt() throws Exception {
		home();
		AppDriver.waitUntil(() -> shown(R.id.txt_coupon_title) != null, 15000);
		// The installed 1.0 is no older than the offered version, so no update dialog appears.
		assertNull(shown(R.id.dialog_version)); // 1.0 is the newest

		// A version above the minimum gets an offer that can be dismissed. The coupon notice
		// follows once it is closed.
		installedVersion("0.9");
		home();
		AppDriver.waitUntil(() -> shown(R.id.dialog_version) != null, 15000);
		Dialog offer = shown(R.id.dialog_version);
		assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("发现新版本:1.0"));
		click(offer.findViewById(R.id.NegativeButton));
		AppDriver.waitUntil(() -> shown(R.id.txt_coupon_title) != null, 15000);

		// A version below the minimum gets a forced offer with no negative button.
		installedVersion("0.5");
		home();
		AppDriver.waitUntil(() -> shown(R.id.dialog_version) != null, 15000);
		Dialog forced = shown(R.id.dialog_version);
		assertNull(forced.findViewById(R.id.NegativeButton));
		click(forced.findViewById(R.id.PositiveButton));
		// Robolectric records started services without running them, so the service is built and
		// started by hand below.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("http://www.shop.example/download/shop-android.apk", start.getStringExtra("updataurl"));
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls the first notification until its text shows the download failure.
		AppDriver.waitUntil(() -> "下载失败".equals(text(shadowOf(nm).getNotification(0))), 15000);
		// the whole file came (progress 100), but the stand-in's empty package is not signed like the app: no install
		assertEquals(100, shadowOf(nm).getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS));
		// The downloaded file is not empty.
		assertTrue(FileTool.UPDATEAPK.length() > 0);
		// No install screen was started.
		assertNull(AppDriver.nextStarted());
	}

	private ActMains mains;

	/** Hands the home tab a like answer with these goods, as the shop's answer reaches it. */
	private void showLikes(String goods) throws Exception {
		// Wraps the goods in the same shape the like answer has, so it parses into LikeListRootVo.
		String answer = "{\"result\":1,\"data\":{\"floorName\":\"猜你喜欢\",\"goodsList\":" + goods + "}}";
		// mains must be set by an earlier home() call. The private setter is called through
		// reflection on every MainChoiceFragment found.
		for (Fragment f : mains.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainChoiceFragment) {
				Method show = MainChoiceFragment.class.getDeclaredMethod("setDataIntLikeView", LikeListRootVo.class);
				show.setAccessible(true);
				show.invoke(f, GsonUtil.deser(answer, LikeListRootVo.class));
			}
		}
	}

	/** Starts the main shell on its home tab and returns the tab's view once its buttons came. */
	private View home() throws Exception {
		mains = AppDriver.mains();
		View home = null;
		// The last MainChoiceFragment among the fragments supplies the view. There must be one, or
		// the lookup below fails.
		for (Fragment f : mains.getSupportFragmentManager().getFragments()) {
			home = f instanceof MainChoiceFragment ? f.getView() : home;
		}
		AdapterView<?> buttons = home.findViewById(R.id.gv_actmains);
		AppDriver.waitUntil(() -> buttons.getCount() > 0, 15000);
		return home;
	}

	private static void click(View view) throws Exception {
		// Fails with a clear message when the view is not there, instead of an error deep inside
		// AppDriver.
		assertNotNull(view);
		AppDriver.click(view);
	}

	/** The next started activity, which must be of the class. */
	private static Intent started(Class<?> cls) throws Exception {
		Intent next = AppDriver.nextStarted();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
		// Compares the intent's target class name with the expected class.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the item of the list or grid that shows the text, scrolling to it first. */
	private static void tap(AdapterView<?> list, String text) throws Exception {
		// Checks each position in turn, scrolling to it if it lies outside the visible range. For
		// example, position 8 with the first visible position at 6 is child 2.
		for (int pos = 0; pos < list.getCount(); pos++) {
			if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
				list.setSelection(pos);
				AppDriver.idle(50);
			}
			View item = list.getChildAt(pos - list.getFirstVisiblePosition());
			if (item != null && AppDriver.texts(item).contains(text)) {
				list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
				AppDriver.idle(100);
				return;
			}
		}
		// Reached only when no item shows the text.
		throw new AssertionError("no item " + text);
	}

	/** Shows the banner at position and returns its page. */
	private static View banner(ImageGallery gallery, int position) throws Exception {
		// Moves to the page without animation, then finds the page whose left edge equals the
		// gallery's scroll offset. Returns null if no page lines up.
		gallery.setCurrentItem(position, false);
		AppDriver.idle(100);
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
				return gallery.getChildAt(i);
			}
		}
		return null;
	}

	/** The sweep of the seconds ring as it is drawn now. */
	private static float secondsSweep(View home) {
		Canvas canvas = new Canvas();
		home.findViewById(R.id.count_down3).draw(canvas);
		// The first arc drawn on a fresh canvas is taken as the seconds ring's sweep.
		return shadowOf(canvas).getDrawnArc(0).sweepAngle;
	}

	/** A finger pulling down over the view from y0 through y1 to y2. */
	private static void drag(View view, float y0, float y1, float y2) {
		// The events are 50 ms apart with x fixed at 100: a press, two moves and a release.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y2, 0));
	}

	/** The showing dialog of the latest main shell that holds a view with the id, or null. */
	private Dialog shown(int id) {
		// Iterates over a copy of the shown-dialogs list. Each dialog's ContextWrapper chain is
		// unwrapped until it reaches mains or a context that is not a wrapper, so dialogs of
		// earlier shells are ignored.
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && c != mains) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && c == mains && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	private static void installedVersion(String version) {
		Context app = RuntimeEnvironment.getApplication();
		// Changes the version name in the package info of the app's own package, which the next
		// home() reads.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	private static boolean logged(String tag, String text) {
		// True if any message logged under the tag contains the text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Notification n) {
		// Returns null for a missing notification. A missing text becomes the string "null"
		// through String.valueOf.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
