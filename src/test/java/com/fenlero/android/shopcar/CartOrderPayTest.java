/*
 * Drives the cart, confirm-order and payment screens under Robolectric for the member with
 * memberId 3. Each test seeds that member's cart with direct HTTP form posts to the shop API,
 * opens the screens from the main shell, and asserts the prices and toasts they show. A finally
 * block then deletes the rows the test added. Activities started for a result are not run on their
 * own: next() captures the intent, start() runs it when needed, and returnTo() hands the result
 * back to the caller. Rows, store groups and order rows are found by walking up view parents from
 * a shown text.
 */
package com.fenlero.android.shopcar;

import static com.fenlero.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.me.ActManagerAddress;
import com.fenlero.android.me.ActOrder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unionpay.uppay.PayActivity;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cart, confirm order and pay, as member wang_wei: each test puts its own goods in wang_wei's cart
 * through the shop, then drives the screens from the main shell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartOrderPayTest {
	/**
	 * Rows are found by these exact texts, so each name must match what the server returns for the
	 * goods seeded below.
	 */
	private static final String POT = "云栖 不粘炒锅 32cm", SHOES = "山野 户外徒步鞋", NUTS = "云栖 每日坚果礼盒 750g",
			DRESS = "山野 女士碎花连衣裙", TEA = "云栖 明前龙井 250g", TSHIRT = "山野 纯棉印花T恤", SHEETS = "云栖 纯棉四件套",
			EARPHONES = "青禾 主动降噪蓝牙耳机";

	/** Cart tab: rows by store, select and total, empty checkout refused, delete after confirm, checkout. */
	@Test
	public void cartTabSelectsDeletesAndChecksOut() throws Exception {
		// Goods 303 has no spec and goods 203 takes spec 46. Each row holds one piece.
		String pot = cartRow("303", "", 1), shoes = cartRow("203", "46", 1);
		try {
			ActMains main = cartTab(POT, SHOES);
			assertNotNull(withText(main.getWindow().getDecorView(), "云栖生活馆"));
			assertNotNull(withText(main.getWindow().getDecorView(), "山野服饰专营店"));
			// With nothing selected, checkout is refused with a toast.
			toastOn(main.findViewById(R.id.btn_confirm_fgm_sc), "请先选择要购买的商品");
			click(row(main, POT).findViewById(R.id.cb_child));
			// Selecting only the pot gives a total of 159.00 for one piece.
			shows(main, R.id.tv_price_fgm_sc, "￥159.00");
			shows(main, R.id.tv_count_fgm_sc, "共 1 件");

			// The pot is unchecked again, then the title bar's right text switches the cart to
			// edit mode, which shows the delete button.
			click(row(main, POT).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.csbar_fgm_shopcart).findViewById(R.id.bar_txt_right));
			toastOn(main.findViewById(R.id.btn_delete_fgm_sc), "请选择要删除的商品");
			click(row(main, SHOES).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.btn_delete_fgm_sc));
			// Delete asks for confirmation. The positive button removes the row both on screen and
			// on the server.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认要删除所选商品？", shadowOf(dialog).getMessage().toString());
			click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			waitUntil(() -> withText(main.getWindow().getDecorView(), SHOES) == null, 15000);
			assertEquals(0, cartCount(shoes));

			// The second title-bar click leaves edit mode.
			click(main.findViewById(R.id.csbar_fgm_shopcart).findViewById(R.id.bar_txt_right));
			click(row(main, POT).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.btn_confirm_fgm_sc));
			// Checkout passes the selected row's id as the "cartId" extra. next() reads it without
			// starting ActConfirmOrder.
			assertEquals(pot, next(ActConfirmOrder.class).getStringExtra("cartId"));
		} finally {
			// Both rows are cleared, even though the shoes row was already deleted.
			clear(pot, shoes);
		}
	}

	/** Confirm order: no address refused, address, coupon and invoice picked, saved order leaves the cart. */
	@Test
	public void confirmOrderPicksAddressCouponInvoiceAndSaves() throws Exception {
		String nuts = cartRow("301", "", 1), dress = cartRow("202", "43", 1);
		try {
			ActMains main = cartTab(NUTS, DRESS);
			click(row(main, NUTS).findViewById(R.id.cb_child));
			click(row(main, DRESS).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.btn_confirm_fgm_sc));
			ActConfirmOrder order = waitFor(ActConfirmOrder.class, 15000);
			// The total of 339.00 covers both one-piece rows.
			shows(order, R.id.txt_price_total_payfor, "￥339.00");
			// Without an address, saving the order is refused.
			toastOn(order.findViewById(R.id.btn_ok), "请编辑收货地址");

			// The address is added straight on the server, so opening the address book lists it
			// for picking.
			post("/address/api/saveAddress", "memberId=3&trueName=王伟&mobPhone=13900139000&zipCode=310000&provinceId=330000"
					+ "&cityId=330100&areaId=330106&areaInfo=浙江省,杭州市,西湖区&address=文三路1号");
			click(order.findViewById(R.id.layout_memberinfo_act_cfo));
			ActManagerAddress book = waitFor(ActManagerAddress.class, 15000);
			pickAndReturn(order, book, "王伟");
			shows(order, R.id.txt_name_and_tel, "王伟");

			click(order.findViewById(R.id.txt_coupon));
			pickAndReturn(order, waitFor(ActGoodsCoupon.class, 15000), "云栖生活满100减10");
			shows(order, R.id.txt_coupon, "云栖生活满100减10");
			shows(order, R.id.txt_price_couponmember, "- ￥10.00");
			// The coupon takes 10 off: 339 - 10 = 329.
			shows(order, R.id.txt_price_total_payfor, "￥329.00");

			click(order.findViewById(R.id.txt_inv));
			ActInv inv = waitFor(ActInv.class, 15000);
			// The rb option turns on an invoice title, so an empty title is refused.
			click(inv.findViewById(R.id.rb));
			toastOn(inv.findViewById(R.id.btn_ok), "请填写发票抬头");
			((EditText) inv.findViewById(R.id.etxt)).setText("杭州青禾科技有限公司");
			click(inv.findViewById(R.id.btn_ok));
			waitUntil(inv::isFinishing, 15000);
			// ActInv finishes itself, and returnTo passes its result back to the order.
			returnTo(order, inv);
			shows(order, R.id.txt_inv, "杭州青禾科技有限公司");

			// Saving finishes the confirm screen, opens ActPayType with an order code starting
			// with "P", and removes both rows from the cart.
			click(order.findViewById(R.id.btn_ok));
			ActPayType pay = waitFor(ActPayType.class, 15000);
			assertTrue(order.isFinishing());
			assertTrue(pay.getIntent().getStringExtra("orderCode").startsWith("P"));
			assertEquals(0, cartCount(nuts) + cartCount(dress));

			// Leaving pay type opens the order list with status "10". The saved order shows split
			// per store: 124 + 205 = 329.
			click(pay.findViewById(R.id.iv_paytype_titlebar_left));
			ActOrder orders = waitFor(ActOrder.class, 15000);
			assertEquals("10", orders.getIntent().getStringExtra("status"));
			waitUntil(() -> texts(orders.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(NUTS, DRESS,
					"合计：￥124.00", "合计：￥205.00", "去支付")), 15000);
		} finally {
			clear(nuts, dress);
			// Deletes every address of the member carrying that name, including any left over from
			// an earlier run.
			for (JsonElement a : list(post("/address/api/addressList", "memberId=3"))) {
				if ("王伟".equals(a.getAsJsonObject().get("trueName").getAsString())) {
					post("/address/api/delAddress", "memberId=3&addressId=" + a.getAsJsonObject().get("addressId").getAsString());
				}
			}
		}
	}

	/** Pay an unpaid order from the order list: every billing stand-in leaves it unpaid; a paid answer shows the payment once. */
	@Test
	public void payTypeReachesEachBillingStandInAndPaidShowsPayment() throws Exception {
		// This test relies on an existing unpaid order for the tea, with code 202400001201.
		ActMains main = loggedInMains();
		click(main.findViewById(R.id.layout_me_act_main));
		click(main.findViewById(R.id.layout_order_10));
		ActOrder orders = waitFor(ActOrder.class, 15000);
		waitUntil(() -> withText(orders.getWindow().getDecorView(), TEA) != null, 15000);
		View row = withText(orders.getWindow().getDecorView(), TEA);
		// Walks up from the goods text until the view also holds that order's pay button.
		while (withText(row, "去支付") == null) {
			row = (View) row.getParent();
		}
		click(withText(row, "去支付"));
		// The captured intent is run through a controller, so the test can drive the pay screen's
		// lifecycle itself.
		ActivityController<ActPayType> controller = Robolectric.buildActivity(ActPayType.class, next(ActPayType.class)).setup();
		ActPayType pay = controller.get();
		assertEquals("202400001201", pay.getIntent().getStringExtra("orderCode"));

		// Confirming before a method is picked gives the cancelled toast.
		toastOn(pay.findViewById(R.id.btn_paytype_confirm), "支付已取消！");
		click(pay.findViewById(R.id.layout_weichat_pay));
		toastOn(pay.findViewById(R.id.btn_paytype_confirm), "未安装微信或微信版本过低");
		click(pay.findViewById(R.id.layout_union_pay));
		// Resetting means the wait below only sees a toast raised after the payment result.
		ShadowToast.reset();
		click(pay.findViewById(R.id.btn_paytype_confirm));
		Intent union = next(PayActivity.class);
		// The pay screen is paused and stopped while the cashier activity runs, then restarted and
		// handed the result before resume, the same order as on a device.
		controller.pause().stop();
		Activity cashier = start(union);
		controller.restart();
		shadowOf(pay).receiveResult(union, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
		controller.resume();
		waitUntil(() -> "支付已取消！".equals(toast()), 15000);
		// After the cancelled payment, nothing else is started and the order stays in state "10".
		assertNull(nextStarted());
		assertEquals("10", order("1201").get("orderState").getAsString());

		click(pay.findViewById(R.id.layout_alipay));
		// With layout_alipay chosen, a paycode broadcast of "9000" must start ActPaySuccess
		// exactly once and finish the pay screen.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.fenlero.paycodeChange").putExtra("paycode", "9000"));
		Intent success = next(ActPaySuccess.class);
		assertNull("ActPaySuccess started twice", nextStarted());
		assertTrue(pay.isFinishing());
		Activity paid = start(success);
		shows(paid, R.id.txt_paySn, "202400001201");
		shows(paid, R.id.txt_payAmount, "276.00元");
	}

	/** Cart from the product page: select-all and store totals follow the rows; quantities change on the server, never below 1. */
	@Test
	public void cartTotalAndQuantityRules() throws Exception {
		// The sheets row gets spec 51 with 2 pieces, and the earphones row gets spec 13 with 1
		// piece.
		String sheets = cartRow("304", "51", 2), phones = cartRow("102", "13", 1);
		try {
			ActMains main = cartTab(SHEETS, EARPHONES);
			// The goods name opens the product page, whose bar_right2 opens the standalone cart
			// ActShoppCart.
			click(row(main, SHEETS).findViewById(R.id.txt_name));
			ActProductInfo product = waitFor(ActProductInfo.class, 15000);
			click(product.findViewById(R.id.bar_right2));
			ActShoppCart cart = waitFor(ActShoppCart.class, 15000);
			waitUntil(() -> withText(cart.getWindow().getDecorView(), EARPHONES) != null, 15000);

			// After select-all, the shown count must equal the digits taken from the select-all
			// label.
			click(cart.findViewById(R.id.cb_selectall_fgm_sc));
			double all = price(cart);
			assertEquals("共 " + count(cart) + " 件", text(cart, R.id.tv_count_fgm_sc));
			click(row(cart, SHEETS).findViewById(R.id.cb_child));
			// Unchecking the sheets row takes off its 598, which is 2 pieces at 299.
			assertEquals(all - 598, price(cart), 0.001);
			assertFalse(((CheckBox) cart.findViewById(R.id.cb_selectall_fgm_sc)).isChecked());
			// With one of its rows off, the store checkbox is off too. Checking it reselects the
			// store's rows and restores both the total and select-all.
			CheckBox store = (CheckBox) group(cart, SHEETS).findViewById(R.id.cb_group);
			assertFalse(store.isChecked());
			click(store);
			assertEquals(all, price(cart), 0.001);
			assertTrue(((CheckBox) cart.findViewById(R.id.cb_selectall_fgm_sc)).isChecked());

			// Edit mode shows the minus and plus buttons on each row.
			click(cart.findViewById(R.id.title_bar).findViewById(R.id.bar_txt_right));
			assertTrue(row(cart, EARPHONES).findViewById(R.id.img_sub).isShown());
			// Minus at quantity 1 does nothing: the server still holds 1 and the total is
			// unchanged.
			click(row(cart, EARPHONES).findViewById(R.id.img_sub));
			idle(500);
			assertEquals(1, cartCount(phones));
			assertEquals(all, price(cart), 0.001);
			// Plus raises the earphones to 2 on the server, and the total grows by one piece at
			// 399. The sheets row stays at 2.
			click(row(cart, EARPHONES).findViewById(R.id.img_add));
			waitUntil(() -> "2".equals(((TextView) row(cart, EARPHONES).findViewById(R.id.txt_number)).getText().toString()), 15000);
			assertEquals(2, cartCount(phones));
			assertEquals(all + 399, price(cart), 0.001);
			assertEquals(2, cartCount(sheets));
		} finally {
			clear(sheets, phones);
		}
	}

	/** Confirm order prices: unusable coupon refused, coupon, redeem code (empty, used, valid) and balance. */
	@Test
	public void confirmOrderCouponRedeemAndBalanceRules() throws Exception {
		// The tea row has no spec, and the T-shirt row takes two spec ids, 31 and 42.
		String tea = cartRow("302", "", 1), tshirt = cartRow("201", "31,42", 1);
		try {
			ActMains main = cartTab(TEA, TSHIRT);
			click(row(main, TEA).findViewById(R.id.cb_child));
			click(row(main, TSHIRT).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.btn_confirm_fgm_sc));
			ActConfirmOrder order = waitFor(ActConfirmOrder.class, 15000);
			shows(order, R.id.txt_price_total_payfor, "￥363.00");

			// Before any choice is made, the coupon, balance and redeem lines are hidden.
			assertFalse(order.findViewById(R.id.txt_price_couponmember).isShown());
			assertFalse(order.findViewById(R.id.txt_price_ye).isShown());
			assertFalse(order.findViewById(R.id.txt_price_redeem).isShown());

			click(order.findViewById(R.id.txt_coupon));
			ActGoodsCoupon coupons = waitFor(ActGoodsCoupon.class, 15000);
			ShadowToast.reset();
			// The unusable coupon is refused with a toast, and the coupon list stays open.
			pick(coupons, "山野服饰满199减20");
			assertEquals("该优惠劵不可用", toast());
			assertFalse(coupons.isFinishing());
			pickAndReturn(order, coupons, "云栖生活满100减10");
			// The coupon takes 10 off, giving 363 - 10 = 353, and its discount line shows once.
			shows(order, R.id.txt_price_total_payfor, "￥353.00");
			assertEquals(1, shown(order, "- ￥10.00"));
			assertFalse(order.findViewById(R.id.txt_price_ye).isShown());

			// An empty redeem code is refused.
			toastOn(order.findViewById(R.id.tv_confirm_redeem), "请输入兑换码");
			EditText redeem = (EditText) order.findViewById(R.id.et_convert_code);
			// A used code opens a dialog, and OK empties the box.
			redeem.setText("CART12USED");
			click(order.findViewById(R.id.tv_confirm_redeem));
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("兑换码已使用或无效", shadowOf(dialog).getMessage().toString());
			click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			assertEquals("", redeem.getText().toString());
			// A valid code takes 20 off: 353 - 20 = 333.
			redeem.setText("CART12");
			toastOn(order.findViewById(R.id.tv_confirm_redeem), "兑换码可用");
			shows(order, R.id.txt_price_total_payfor, "￥333.00");
			assertTrue(order.findViewById(R.id.txt_price_redeem).isShown());
			assertEquals(1, shown(order, "- ￥20.00"));

			// The balance applied is the smaller of the member's balance and 333. For example, a
			// balance of 100 shows ￥100.00 used and leaves ￥233.00 to pay.
			double balance = Double.parseDouble(text(order, R.id.txt_pd));
			click(order.findViewById(R.id.cb_isPd));
			shows(order, R.id.txt_price_ye, String.format("￥%.2f", Math.min(balance, 333)));
			assertTrue(order.findViewById(R.id.txt_price_ye).isShown());
			shows(order, R.id.txt_price_total_payfor, String.format("￥%.2f", 333 - Math.min(balance, 333)));
		} finally {
			clear(tea, tshirt);
		}
	}

	/** Confirm order: the store's 满送 offer takes its amount off in one price line, which goes with the offer; no deposit for ordinary goods. */
	@Test
	public void confirmOrderOfferLineShowsOnceAndGoesWithTheOffer() throws Exception {
		// Eight pieces at 399 come to 3192, and the store offer takes 200 off, giving 2992.
		String phones = cartRow("102", "13", 8);
		try {
			ActMains main = cartTab(EARPHONES);
			click(row(main, EARPHONES).findViewById(R.id.cb_child));
			click(main.findViewById(R.id.btn_confirm_fgm_sc));
			ActConfirmOrder order = waitFor(ActConfirmOrder.class, 15000);
			shows(order, R.id.txt_price_total_payfor, "￥2992.00");
			assertEquals(1, shown(order, "- ￥200.00"));
			assertTrue(order.findViewById(R.id.txt_price_condition).isShown());
			// For ordinary goods, each of these lines is hidden. The resource entry name serves as
			// the failure message.
			for (int id : new int[] { R.id.txt_price_couponmember, R.id.txt_price_ye, R.id.txt_price_redeem, R.id.tv_amountdepositprice,
					R.id.tv_after_payprice }) {
				assertFalse(order.getResources().getResourceEntryName(id), order.findViewById(id).isShown());
			}

			// Walks up from the store name to the view holding that store's offer layout.
			View store = withText(order.getWindow().getDecorView(), "青禾数码旗舰店");
			while (store.findViewById(R.id.layout_shop_act) == null) {
				store = (View) store.getParent();
			}
			click(store.findViewById(R.id.layout_shop_act));
			ListView offers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_mansong_pop);
			// The last offer row is the no-offer choice. Picking it restores 3192 and removes both
			// the discount line and the condition line.
			int none = offers.getAdapter().getCount() - 1;
			assertNotNull(withText(offers.getAdapter().getView(none, null, offers), "不使用满送优惠"));
			offers.performItemClick(offers.getAdapter().getView(none, null, offers), none, none);
			shows(order, R.id.txt_price_total_payfor, "￥3192.00");
			assertEquals(0, shown(order, "- ￥200.00"));
			assertFalse(order.findViewById(R.id.txt_price_condition).isShown());
		} finally {
			clear(phones);
		}
	}

	/** A pre-sale order shows its deposit, the deposit of all pieces and what is left to pay; the product page's 立即预定 opens it. */
	@Test
	public void preSaleOrderShowsDeposit() throws Exception {
		// Goods 106 is opened as a pre-sale product through the deep link.
		login("wang_wei", "wangwei88");
		launch("fenlero://mLinkGoodsKey2?goodsId=106");
		ActProductInfo product = waitFor(ActProductInfo.class, 15000);
		waitUntil(() -> product.findViewById(R.id.layout_prebook).isShown(), 15000);
		click(product.findViewById(R.id.layout_prebook));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Raising the quantity to 2 in the dialog gives a 500 deposit each, 1000 in total, with
		// 9498.00 left to pay.
		click(dialog.findViewById(R.id.img_add));
		click(dialog.findViewById(R.id.layout_confirm_act_gd));
		ActConfirmOrder order = waitFor(ActConfirmOrder.class, 15000);
		try {
			waitUntil(() -> order.findViewById(R.id.tv_after_payprice) != null && order.findViewById(R.id.tv_after_payprice).isShown(), 15000);
			assertEquals("500.0", text(order, R.id.tv_amountdepositprice));
			assertEquals("1000.0", text(order, R.id.tv_totaldepositprice));
			assertTrue(order.findViewById(R.id.tv_totaldepositprice).isShown());
			assertEquals("9498.00", text(order, R.id.tv_after_payprice));
		} finally {
			// The confirm screen's cartId extra names the row added by the dialog, and that row is
			// removed here.
			clear(order.getIntent().getStringExtra("cartId"));
		}
	}

	// ---- helpers

	/** How many shown views of the screen show the text. */
	private static int shown(Activity a, String text) {
		// Counts exact matches among every text shown on the screen.
		return java.util.Collections.frequency(texts(a.getWindow().getDecorView()), text);
	}

	/**
	 * Posts the form as a UTF-8 body and returns the response body. HttpURLConnection throws from
	 * getInputStream on error status codes.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new java.net.URL("http://www.shop.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Iterable<JsonElement> list(String response) {
		// Each response is expected to be an object holding a "list" array.
		return JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("list");
	}

	/** Puts count of the goods (spec ids) in wang_wei's cart as the product page does, and returns the row's cartId. */
	private static String cartRow(String goodsId, String specId, int count) throws Exception {
		// Adds one piece, reads the new row's id from the first list element, then sets the real
		// count with updateCartCount.
		String id = list(post("/cartapi/addCart", "memberId=3&saveType=0&count=1&goodsId=" + goodsId + "&specId=" + specId))
				.iterator().next().getAsJsonObject().get("cartIds").getAsString();
		post("/cartapi/updateCartCount", "memberId=3&cartId=" + id + "&count=" + count);
		return id;
	}

	private static void clear(String... cartIds) throws Exception {
		// Each id becomes a repeated cartId parameter. For example, ids 7 and 9 post
		// cartId=7&cartId=9.
		post("/cartapi/deleteCart", "memberId=3&cartId=" + String.join("&cartId=", cartIds));
	}

	private static int cartCount(String cartId) throws Exception {
		// cartList groups rows by shop, each shop with its own list. The method returns 0 when the
		// row is absent.
		for (JsonElement shop : list(post("/cartapi/cartList", "memberId=3"))) {
			for (JsonElement g : shop.getAsJsonObject().getAsJsonArray("list")) {
				if (cartId.equals(g.getAsJsonObject().get("cartId").getAsString())) {
					return g.getAsJsonObject().get("goodsNum").getAsInt();
				}
			}
		}
		return 0;
	}

	private static JsonObject order(String orderId) throws Exception {
		// Returns the first element of the order detail list.
		return list(post("/orderapi/orderdetail", "memberId=3&orderid=" + orderId)).iterator().next().getAsJsonObject();
	}

	private static ActMains loggedInMains() throws Exception {
		login("wang_wei", "wangwei88");
		return mains();
	}

	/** Opens the cart tab and waits until it shows the goods. */
	private static ActMains cartTab(String... goods) throws Exception {
		ActMains main = loggedInMains();
		click(main.findViewById(R.id.layout_shopcart_act_main));
		// On timeout, the failure is replaced with one that lists the texts the cart actually
		// shows.
		try {
			waitUntil(() -> texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(goods)), 15000);
		} catch (AssertionError e) {
			fail("cart shows " + texts(main.getWindow().getDecorView()));
		}
		return main;
	}

	/** The cart row that shows the goods. */
	private static View row(Activity a, String goods) {
		View v = withText(a.getWindow().getDecorView(), goods);
		// Walks up from the goods text until the view contains a row checkbox.
		while (v.findViewById(R.id.cb_child) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The store group of the cart that holds the goods. */
	private static View group(Activity a, String goods) {
		View v = row(a, goods);
		// Keeps walking up until the view contains the store checkbox.
		while (v.findViewById(R.id.cb_group) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static double price(Activity cart) {
		// Drops the leading currency sign before parsing.
		return Double.parseDouble(text(cart, R.id.tv_price_fgm_sc).substring(1));
	}

	private static String count(Activity cart) {
		// Keeps only the digits of the select-all label.
		return text(cart, R.id.tv_selectall_fgm_sc).replaceAll("\\D", "");
	}

	/** Waits until the view shows the text, else fails showing what it shows. */
	private static void shows(Activity a, int id, String expected) throws Exception {
		// On timeout, the value is re-asserted so the failure shows both the expected and the
		// actual text.
		try {
			waitUntil(() -> expected.equals(text(a, id)), 15000);
		} catch (AssertionError e) {
			assertEquals(expected, text(a, id));
		}
	}

	private static void toastOn(View view, String expected) throws Exception {
		// Resetting first means an older toast with the same text can't satisfy the wait.
		ShadowToast.reset();
		click(view);
		try {
			waitUntil(() -> expected.equals(toast()), 15000);
		} catch (AssertionError e) {
			assertEquals(expected, toast());
		}
	}

	/** Waits for the app to start an activity of the class and returns its intent, without starting it. */
	private static Intent next(Class<? extends Activity> cls) throws Exception {
		// Polls for 5 seconds, idling 50 ms between checks. Started intents of other classes are
		// passed over.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			Intent intent = nextStarted();
			if (intent != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
			idle(50);
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** Clicks the list row that shows text. */
	private static void pick(Activity list, String text) throws Exception {
		// Waits until the text shows, then builds each adapter row to find it. If no row matches,
		// the method returns without clicking.
		ListView lv = (ListView) list.findViewById(R.id.lv);
		waitUntil(() -> withText(lv, text) != null, 15000);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (withText(v, text) != null) {
				lv.performItemClick(v, i, i);
				idle(100);
				return;
			}
		}
	}

	private static void pickAndReturn(Activity caller, Activity list, String text) throws Exception {
		pick(list, text);
		// Picking a row must finish the list activity before its result is handed back.
		assertTrue(list.isFinishing());
		returnTo(caller, list);
	}

	/** Hands the finished activity's result to the activity that started it for a result. */
	private static void returnTo(Activity caller, Activity finished) throws Exception {
		// The finished activity's own intent is passed as the request being answered.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle(100);
	}
}
