/*
 * Tests of the product page. Each test opens it from the home feed by goods name or through a
 * goods deep link by id. loaded waits until the goods name is filled, so every test starts on a
 * page whose data has arrived. Controls are pressed through the local tap, which fails on a view
 * that is null or not shown. Spec and quantity dialogs are then fetched through Robolectric's
 * latest-dialog shadows. Logins go through AppDriver.login, and toasts are read right after a
 * click or polled when the answer comes later. text, shows and enterNumber read and fill the
 * screens.
 */
package com.fenlero.android.goods;

import static com.fenlero.android.AppDriver.click;
import static com.fenlero.android.AppDriver.idle;
import static com.fenlero.android.AppDriver.launch;
import static com.fenlero.android.AppDriver.login;
import static com.fenlero.android.AppDriver.mains;
import static com.fenlero.android.AppDriver.nextStarted;
import static com.fenlero.android.AppDriver.texts;
import static com.fenlero.android.AppDriver.toast;
import static com.fenlero.android.AppDriver.waitFor;
import static com.fenlero.android.AppDriver.waitUntil;
import static com.fenlero.android.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenlero.android.ActMains;
import com.fenlero.android.ActViewImage;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.db.LookHistoryListDao;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.shopcar.ActConfirmOrder;
import com.fenlero.android.shopcar.ActShoppCart;
import com.fenlero.entity.Goods;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The product page (goods.ActProductInfo) and what it opens, driven from the home feed or a goods deep link
 * against the shop stand-in. Members: lily_chen (cart, favourite), wang_wei (buy now, coupons).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductInfoTest {

	@Test
	public void detailsFromHomeFeedAndStorePage() throws Exception {
		ActProductInfo p = fromHome(mains(), "青禾 主动降噪蓝牙耳机");
		assertEquals("￥399.00", text(p, R.id.price));
		assertEquals("卖家承担运费", text(p, R.id.txtExpress));
		assertEquals("由 青禾数码旗舰店 发货", text(p, R.id.tv_ship_shop_act_pro));
		assertEquals("满3000减200", text(p, R.id.tv_mansong_ad));
		// The buying bar shows, while the off-shelf bar stays hidden, for goods on sale.
		assertTrue(p.findViewById(R.id.layout_doshop_act_gd).isShown());
		assertFalse(p.findViewById(R.id.layout_underway_act_gd).isShown());
		assertEquals(3, ((ViewPager) p.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("http://www.mall.example/m/goods/goodsIntroduce?goodsId=102&isShow=0",
				shadowOf((android.webkit.WebView) p.findViewById(R.id.product_webview)).getLastLoadedUrl());
		tap(p.findViewById(R.id.btn_store));
		Activity store = waitFor(ActStoreDetails.class, 15000);
		shows(store, "青禾数码旗舰店");
	}

	@Test
	public void historyKeepsOneRowPerGoodsNewestFirst() throws Exception {
		ActMains m = mains();
		fromHome(m, "云栖 每日坚果礼盒 750g");
		fromHome(m, "山野 纯棉印花T恤");
		fromHome(m, "云栖 每日坚果礼盒 750g");
		List<Goods> list = LookHistoryListDao.getGoodsList();
		assertEquals("301", list.get(0).getGoodsId());
		assertEquals("云栖 每日坚果礼盒 750g", list.get(0).getGoodsName());
		assertEquals("201", list.get(1).getGoodsId());
		assertEquals(1, list.stream().filter(g -> "301".equals(g.getGoodsId())).count());
	}

	@Test
	public void addToCartFillsCartAndBadge() throws Exception {
		ActMains m = mains();
		login("lily_chen", "lily2024");
		// The badge count is taken before adding, so the check works whatever the member's cart
		// already holds.
		int before = badgeAfterResume(m);
		ActProductInfo p = fromHome(m, "山野 纯棉印花T恤");
		tap(p.findViewById(R.id.layout_add_shopcart_act_pro));
		// The add-to-cart control opens the spec dialog, picked up as the latest dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		tap(withText(d.getWindow().getDecorView(), "藏青"));
		assertEquals("当前库存20件", text(d, R.id.txt_inventory));
		// One tap on plus takes the quantity from 1 to 2, which is what the badge later grows by.
		tap(d.findViewById(R.id.img_add));
		assertEquals("2", text(d, R.id.etxt_number));
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		waitUntil(() -> "商品已添加到购物车".equals(toast()), 15000);
		tap(p.findViewById(R.id.bar_right2));
		Activity cart = waitFor(ActShoppCart.class, 15000);
		shows(cart, "山野 纯棉印花T恤");
		assertEquals(before + 2, badgeAfterResume(m));
	}

	@Test
	public void buyNowOpensConfirmOrder() throws Exception {
		ActMains m = mains();
		login("wang_wei", "wangwei88");
		ActProductInfo p = fromHome(m, "云栖 每日坚果礼盒 750g");
		tap(p.findViewById(R.id.buy));
		Dialog d = ShadowDialog.getLatestDialog();
		// When buying now the dialog's bottom bar is hidden, and confirming goes straight to order
		// confirmation with the two chosen.
		assertFalse(d.findViewById(R.id.layout_bottom_act_gd).isShown());
		tap(d.findViewById(R.id.img_add));
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		Activity order = waitFor(ActConfirmOrder.class, 15000);
		shows(order, "共 2 件");
	}

	@Test
	public void favouriteIsLoginGatedAndToggles() throws Exception {
		ActMains m = mains();
		ActProductInfo p = fromHome(m, "云栖 每日坚果礼盒 750g");
		tap(p.findViewById(R.id.txt_collect));
		assertEquals("请先登入", toast());
		login("lily_chen", "lily2024");
		// The member's starting favourite state is not fixed, so two taps cover both directions.
		// Each waits for a toast different from the one before, then checks that the icon matches
		// it.
		for (int i = 0; i < 2; i++) {
			String before = toast();
			tap(p.findViewById(R.id.txt_collect));
			waitUntil(() -> !before.equals(toast()), 15000);
			boolean faved = "收藏成功".equals(toast());
			assertTrue(toast(), faved || "已取消收藏".equals(toast()));
			assertEquals(faved ? R.drawable.collected_white : R.drawable.collect_white,
					shadowOf(((android.widget.ImageView) p.findViewById(R.id.txt_collect)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void shareOffersPlatformsAndShares() throws Exception {
		ActProductInfo p = fromHome(mains(), "青禾 主动降噪蓝牙耳机");
		tap(p.findViewById(R.id.bar_right1));
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(sheet).getTitle().toString());
		// The sheet titled 分享到 lists platforms; its second item is chosen and the share reports
		// success.
		shadowOf(sheet).clickOnItem(1);
		idle(200);
		assertEquals("分享成功", toast());
	}

	@Test
	public void photosOpenFullScreen() throws Exception {
		ActProductInfo p = fromHome(mains(), "青禾 主动降噪蓝牙耳机");
		ViewPager pager = (ViewPager) p.findViewById(R.id.viewpager);
		// Jumping without animation sets the scroll at once; the pager also keeps neighbouring
		// pages as children.
		pager.setCurrentItem(1, false);
		idle(200);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The page on screen is the child whose left edge equals the pager's scroll offset.
			if (child.getLeft() == pager.getScrollX()) {
				page = child;
			}
		}
		tap(page.findViewById(R.id.image));
		Activity viewer = waitFor(ActViewImage.class, 15000);
		// Page index 1 of three photos shows as 2/3 in the viewer.
		assertEquals("2/3", text(viewer, R.id.pageLabel));
	}

	@Test
	public void promotionDialogExplainsOffer() throws Exception {
		ActProductInfo p = fromHome(mains(), "青禾 主动降噪蓝牙耳机");
		tap(p.findViewById(R.id.iv_mansong_ad_bg));
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's texts are matched whole, and on failure the assert message lists them all.
		List<String> shown = texts(d.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("商品活动"));
		assertTrue(shown.toString(), shown.contains("单笔订单优惠商品 满3000.0元减200.0元"));
		assertTrue(shown.toString(), shown.contains("活动日期：2024-01-01至2030-12-31"));
	}

	@Test
	public void specMustBeChosenAndQuantityStaysInStock() throws Exception {
		ActProductInfo p = deepLink("101");
		tap(p.findViewById(R.id.layout_add_shopcart_act_pro));
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		assertEquals(ActLogin.class.getName(), nextStarted().getComponent().getClassName());
		login("lily_chen", "lily2024");
		tap(withText(d.getWindow().getDecorView(), "曜石黑"));
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		assertEquals("请选择颜色", toast());
		assertFalse(d.isShowing());

		tap(p.findViewById(R.id.layout_add_shopcart_act_pro));
		d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		assertEquals("已选择：\"曜石黑\" \"6GB+64GB\" ", text(d, R.id.tv_selected_act_gd));
		assertEquals("当前库存20件", text(d, R.id.txt_inventory));
		tap(withText(root, "珍珠白"));
		tap(withText(root, "8GB+128GB"));
		assertEquals("当前库存0件", text(d, R.id.txt_inventory));
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		assertEquals("该商品已无库存", toast());
		tap(withText(root, "6GB+64GB"));
		assertEquals("当前库存8件", text(d, R.id.txt_inventory));
		for (int i = 0; i < 9; i++) {
			tap(d.findViewById(R.id.img_add));
		}
		assertEquals("8", text(d, R.id.etxt_number));
		for (int i = 0; i < 9; i++) {
			tap(d.findViewById(R.id.img_sub));
		}
		assertEquals("1", text(d, R.id.etxt_number));
		enterNumber(d, "0");
		assertEquals("1", text(d, R.id.etxt_number));
		tap(withText(root, "曜石黑"));
		enterNumber(d, "50");
		assertEquals("20", text(d, R.id.etxt_number));
		tap(withText(root, "珍珠白"));
		tap(d.findViewById(R.id.layout_confirm_act_gd));
		assertEquals("该规格商品的库存不足", toast());
	}

	@Test
	public void offShelfOutOfStockAndMissingGoodsSaySo() throws Exception {
		// Goods 104 is off the shelf, 105 has no stock, and 999 does not exist; each says so on
		// the control the test taps.
		ActProductInfo p = deepLink("104");
		assertTrue(p.findViewById(R.id.layout_underway_act_gd).isShown());
		assertEquals("该商品已下架", text(p, R.id.tv_underway));
		assertFalse(p.findViewById(R.id.layout_doshop_act_gd).isShown());
		tap(p.findViewById(R.id.choose));
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(R.id.btn_add));
		assertEquals("该商品已下架", toast());

		p = deepLink("105");
		tap(p.findViewById(R.id.choose));
		d = ShadowDialog.getLatestDialog();
		assertEquals("当前库存：0件", text(d, R.id.txt_inventory));
		// With nothing in stock, confirming the number prompt only toasts.
		tap(d.findViewById(R.id.etxt_number));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("该规格商品已无库存", toast());
		tap(d.findViewById(R.id.btn_buy));
		assertEquals("该商品已无库存", toast());

		launch("fenlero://mLinkGoodsKey2?goodsId=999");
		ActProductInfo none = waitFor(ActProductInfo.class, 15000);
		// With no goods to load, loaded() cannot be used, so a fixed idle stands in for the wait.
		idle(1000);
		tap(none.findViewById(R.id.buy));
		assertEquals("无商品数据", toast());
		tap(none.findViewById(R.id.btn_store));
		assertEquals("商品不存在", toast());
	}

	@Test
	public void couponListAfterLoginClaimsStoreCoupon() throws Exception {
		// activiti.ActivityFragment sets the flag for a coupon advert tapped without a login
		App.getInstance().setIsShowCoupon(true);
		// With the flag set, logging in leads to the coupon list, which is awaited next.
		login("wang_wei", "wangwei88");
		Activity list = waitFor(ActCouponList.class, 15000);
		waitUntil(() -> withText(list.getWindow().getDecorView(), "山野服饰新客券满99减10") != null, 15000);
		TextView notYet = button(list, "云栖生活满300减40");
		tap(notYet);
		waitUntil(() -> "该优惠券未到领取时间".equals(toast()), 15000);
		// A coupon not yet open for claiming keeps its 马上领取 label after the refusal.
		assertEquals("马上领取", notYet.getText().toString());
		TextView get = button(list, "山野服饰新客券满99减10");
		tap(get);
		waitUntil(() -> "领取成功".equals(toast()), 15000);
		// A claimed coupon's button turns to 立即使用; tapping it then opens its store, whose storeId
		// is "2".
		assertEquals("立即使用", button(list, "山野服饰新客券满99减10").getText().toString());
		tap(button(list, "山野服饰新客券满99减10"));
		assertEquals("2", waitFor(ActStoreDetails.class, 15000).getIntent().getStringExtra("storeId"));
	}

	/** Taps the home feed's goods with this name and waits for its details. */
	private static ActProductInfo fromHome(ActMains m, String name) throws Exception {
		View v = withText(m.getWindow().getDecorView(), name);
		// The name's own text view is not clickable, so the search climbs to the first ancestor
		// with a click listener, which is the feed item.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		click(v);
		return loaded(waitFor(ActProductInfo.class, 15000));
	}

	/** Opens the goods through its deep link, as a shared link does, and waits for its details. */
	private static ActProductInfo deepLink(String goodsId) throws Exception {
		launch("fenlero://mLinkGoodsKey2?goodsId=" + goodsId);
		return loaded(waitFor(ActProductInfo.class, 15000));
	}

	private static ActProductInfo loaded(ActProductInfo p) throws Exception {
		// A filled goods name marks the details as arrived.
		waitUntil(() -> text(p, R.id.txtGoodsName).length() > 0, 15000);
		return p;
	}

	/** Lets the main shell resume (as when the user comes back to it) and reads its cart badge. */
	private static int badgeAfterResume(ActMains m) throws Exception {
		TextView badge = (TextView) m.findViewById(R.id.txt_number);
		// Clearing the badge and making it visible means only a refresh on resume can satisfy the
		// wait.
		badge.setText("");
		badge.setVisibility(View.VISIBLE);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
		waitUntil(() -> badge.getVisibility() != View.VISIBLE || badge.length() > 0, 15000);
		// A hidden badge counts as 0; a visible one is parsed, so "3" gives 3.
		return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
	}

	/** Types a quantity into the number prompt that tapping the quantity opens. */
	private static void enterNumber(Dialog d, String n) throws Exception {
		tap(d.findViewById(R.id.etxt_number));
		// Tapping the quantity opens an AlertDialog whose EditText takes the typed number before
		// its positive button is pressed.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		edit(prompt.getWindow().getDecorView()).setText(n);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	private static EditText edit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// The instanceof check in the loop condition skips views that have no children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The claim button in the coupon grid's row that shows the title. */
	private static TextView button(Activity list, String title) {
		View row = withText(list.getWindow().getDecorView(), title);
		// The climb stops at the first ancestor that contains a claim button, which is the
		// coupon's row.
		while (row.findViewById(R.id.btn_get_it) == null) {
			row = (View) row.getParent();
		}
		return (TextView) row.findViewById(R.id.btn_get_it);
	}

	/** Waits until the screen shows the text. */
	private static void shows(Activity a, String text) throws Exception {
		try {
			waitUntil(() -> texts(a.getWindow().getDecorView()).contains(text), 15000);
		} catch (AssertionError e) {
			// On timeout the error lists the screen's texts in place of the bare timeout.
			throw new AssertionError(text + " not in " + texts(a.getWindow().getDecorView()));
		}
	}

	private static void tap(View v) throws Exception {
		assertNotNull(v);
		// A hidden control fails the test here rather than being clicked.
		assertTrue("not shown: " + v, v.isShown());
		click(v);
	}

	private static String text(Activity a, int id) {
		// The view with the given id must be a TextView, or the cast fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
