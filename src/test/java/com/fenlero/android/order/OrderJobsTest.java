/*
 * Exercises the order screens reached from the 我的 tab, under Robolectric. orders() logs in, taps a
 * 我的 entry and waits for the orders screen. list() finds the OrderListFragment whose status
 * argument matches and waits until its first page has rows. pos and row find an order by number
 * through the adapter and build a new row view from it, so they see the latest data whether or not
 * the row is on screen. Tests tap buttons found by their text, confirm dialogs through confirm(),
 * and wait for the row, the detail or the toast to change; several of them change order state on
 * the server.
 */
package com.fenlero.android.order;

import static com.fenlero.android.AppDriver.click;
import static com.fenlero.android.AppDriver.nextStarted;
import static com.fenlero.android.AppDriver.texts;
import static com.fenlero.android.AppDriver.toast;
import static com.fenlero.android.AppDriver.waitFor;
import static com.fenlero.android.AppDriver.waitUntil;
import static com.fenlero.android.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlero.android.ActMains;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.me.ActLogisticsDetails;
import com.fenlero.android.me.ActOrder;
import com.fenlero.android.me.ActOrderDetail;
import com.fenlero.android.me.ActReView;
import com.fenlero.android.me.ActReviewList;
import com.fenlero.android.me.OrderListFragment;
import com.fenlero.android.shopcar.ActPayType;
import com.fenlero.entity.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order jobs from the 我的 tab, as demo_user: orders 1401-1409 are touched only here (1012 and the demo orders of
 * states 10-23 are only read).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderJobsTest {

	/** Logs demo_user in, opens 我的 and taps the entry with the id; returns the orders screen it opens. */
	private static ActOrder orders(int entry) throws Exception {
		AppDriver.login("demo_user", "PASSWORD_PLACEHOLDER");
		ActMains mains = AppDriver.mains();
		click(mains.findViewById(R.id.layout_me_act_main));
		click(mains.findViewById(entry));
		return waitFor(ActOrder.class, 15000);
	}

	/** The list of the tab whose fragment asks for the states, once its first page is there. */
	private static ListView list(Activity act, String states) throws Exception {
		for (Fragment f : ((FragmentActivity) act).getSupportFragmentManager().getFragments()) {
			// The status argument is a comma-separated list of states, such as "10,11,12", and the
			// all-orders tab uses the empty string.
			if (f instanceof OrderListFragment && states.equals(f.getArguments().getString("status"))) {
				ListView lv = (ListView) f.getView().findViewById(R.id.lv);
				// Returns only once the first page has loaded, so callers can look up orders at
				// once.
				waitUntil(() -> lv.getAdapter().getCount() > 0, 15000);
				return lv;
			}
		}
		throw new AssertionError("no tab " + states);
	}

	/** The position of the order in the list, or -1. */
	private static int pos(ListView lv, String orderSn) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each adapter item is an Order, compared by its order number.
			if (orderSn.equals(((Order) a.getItem(i)).getOrderSn())) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows for the order, or null. */
	private static View row(ListView lv, String orderSn) {
		int i = pos(lv, orderSn);
		// Passing null as the reused view makes the adapter build a new row from its current data,
		// so the texts follow state changes and rows off screen can still be read.
		return i < 0 ? null : lv.getAdapter().getView(i, null, lv);
	}

	private static List<String> rowTexts(ListView lv, String orderSn) {
		return texts(row(lv, orderSn));
	}

	private static void confirm() throws Exception {
		// Presses the positive button of whichever alert was shown last, then idles so its handler
		// runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
	}

	@Test
	public void ordersByStateWithPayCancelDeleteConfirmReceiptAndTicketSms() throws Exception {
		ActOrder act = orders(R.id.txt_order_all);
		ListView all = list(act, "");
		// The first page holds 20 orders.
		assertEquals(20, all.getCount());
		assertTrue(rowTexts(all, "202400001401").containsAll(List.of("待支付", "合计：￥199.00", "共 1 件", "取消订单", "去支付")));

		click(withText(row(all, "202400001401"), "去支付"));
		ActPayType pay = waitFor(ActPayType.class, 15000);
		assertEquals("202400001401", pay.getIntent().getStringExtra("orderCode"));

		// cancelled from the list while its detail is open: the detail's 取消订单 shows the shop's refusal and stays
		int i = pos(all, "202400001401");
		// Opening the detail first leaves it showing the unpaid state after the list has cancelled
		// the order.
		all.performItemClick(all.getAdapter().getView(i, null, all), i, i);
		ActOrderDetail detail = waitFor(ActOrderDetail.class, 15000);
		View root = detail.getWindow().getDecorView();
		waitUntil(() -> withText(root, "取消订单") != null, 15000);
		click(withText(row(all, "202400001401"), "取消订单"));
		confirm();
		// The list refreshes the row after the cancel request succeeds.
		waitUntil(() -> rowTexts(all, "202400001401").contains("已取消"), 15000);
		click(withText(root, "取消订单"));
		confirm();
		// The detail still offers cancel, and the server refuses it with a toast.
		waitUntil(() -> "当前订单状态不能取消".equals(toast()), 15000);
		assertFalse(detail.isFinishing());
		// The cancelled row no longer offers payment; it offers delete instead.
		assertFalse(rowTexts(all, "202400001401").contains("去支付"));
		click(withText(row(all, "202400001401"), "删除订单"));
		confirm();
		waitUntil(() -> pos(all, "202400001401") < 0, 15000);
		assertEquals("订单删除成功！", toast());

		click(withText(row(all, "202400001403"), "确认收货"));
		confirm();
		// Confirming receipt turns the order to completed, with review and delete buttons.
		waitUntil(() -> rowTexts(all, "202400001403").contains("已完成"), 15000);
		assertTrue(rowTexts(all, "202400001403").containsAll(List.of("马上评价", "删除订单")));

		click(withText(row(all, "202400001012"), "发送短信"));
		// The toast shows the phone number masked.
		waitUntil(() -> "电子票短信已发送至138****8000".equals(toast()), 15000);

		// scrolling to the end of the first page loads the next one
		all.smoothScrollToPosition(all.getCount() - 1);
		// Runs ten seconds of main-looper time so the smooth scroll reaches the end and the next
		// page request is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil(() -> all.getCount() > 20, 15000);
	}

	@Test
	public void orderDetailShowsGoodsAddressPricesStateAndConfirmsReceipt() throws Exception {
		ActOrder act = orders(R.id.layout_order_30);
		ListView shipped = list(act, "30");
		int i = pos(shipped, "202400001405");
		shipped.performItemClick(shipped.getAdapter().getView(i, null, shipped), i, i);
		ActOrderDetail detail = waitFor(ActOrderDetail.class, 15000);
		View root = detail.getWindow().getDecorView();
		waitUntil(() -> withText(root, "卖家已发货") != null, 15000);
		List<String> shown = texts(root);
		assertTrue(shown.containsAll(List.of("青禾数码旗舰店", "商品合计： ￥798.00", "运费： ￥0.00", "￥798.00", "支付方式： 在线支付", "张小明",
				"订单编号： 202400001405", "查看物流", "确认收货")));
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		assertTrue(texts(goods.getAdapter().getView(0, null, goods)).containsAll(List.of("青禾 主动降噪蓝牙耳机", "￥399.00")));
		// The tracking list gets its adapter only after the tracking request returns.
		waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_logistics)).getAdapter() != null, 15000);

		click(withText(root, "确认收货"));
		confirm();
		// After receipt is confirmed, the detail's status reads 交易成功 and it offers review and
		// delete.
		waitUntil(() -> withText(root, "交易成功") != null, 15000);
		assertTrue(texts(root).containsAll(List.of("马上评价", "删除订单")));
		click(withText(root, "马上评价"));
		ActReviewList reviews = waitFor(ActReviewList.class, 15000);
		// The review list holds one row for this order's one goods item.
		assertEquals(1, ((ListView) reviews.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@Test
	public void detailShowsDepositStagesOnlyForPreSaleGoods() throws Exception {
		ActOrder act = orders(R.id.layout_order_10);
		// The unpaid tab covers the states 10, 11 and 12.
		ListView unpaid = list(act, "10,11,12");
		for (String sn : List.of("202400001002", "202400001001")) {
			int i = pos(unpaid, sn);
			unpaid.performItemClick(unpaid.getAdapter().getView(i, null, unpaid), i, i);
			ActOrderDetail detail = waitFor(ActOrderDetail.class, 15000);
			ListView goods = (ListView) detail.findViewById(R.id.lv);
			waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0, 15000);
			List<String> row = texts(goods.getAdapter().getView(0, null, goods));
			List<String> shown = texts(detail.getWindow().getDecorView());
			if (sn.endsWith("1002")) { // pre-sale goods: the deposit stages and the deposit to pay
				assertTrue(row.containsAll(List.of("阶段1：预付订金（待付款）", "￥500.00", "阶段2：付尾款（未开始）")));
				assertTrue(shown.containsAll(List.of("等待支付订金", "付订金", "支付订金")));
				for (String button : List.of("取消订单", "支付订金")) { // the bottom bar's buttons lie on the screen
					// getGlobalVisibleRect is true only when some part of the button lies within
					// the visible window.
					assertTrue(button, withText(detail.getWindow().getDecorView(), button).getGlobalVisibleRect(new Rect()));
				}
			} else {
				assertTrue(row.stream().noneMatch(t -> t.startsWith("阶段")));
				assertTrue(shown.contains("等待付款"));
				assertFalse(shown.contains("付订金"));
			}
			// Closes this detail before the next order's detail is opened.
			detail.finish();
		}
	}

	@Test
	public void trackingShowsTheStepsOrSaysThereIsNoTrackingNumber() throws Exception {
		ActOrder act = orders(R.id.layout_order_30);
		ListView shipped = list(act, "30");
		click(withText(row(shipped, "202400001402"), "查看物流"));
		assertEquals("暂无快递单号", toast());
		// With no tracking number the app shows a toast and starts no screen.
		assertNull(nextStarted());

		click(withText(row(shipped, "202400001406"), "查看物流"));
		ActLogisticsDetails track = waitFor(ActLogisticsDetails.class, 15000);
		ListView steps = (ListView) track.findViewById(R.id.lv_logistics);
		waitUntil(() -> steps.getAdapter() != null, 15000);
		assertTrue(texts(track.getWindow().getDecorView()).containsAll(List.of("物流详情", "物流公司：顺丰速运", "运单号：SF4440005555")));
		// This shipment has two tracking steps, with the newest first.
		assertEquals(2, steps.getAdapter().getCount());
		View newest = steps.getAdapter().getView(0, null, steps);
		assertTrue(texts(newest).contains("【杭州市】快件已交给派送员，正在派送途中"));
		// the newest step's row, reused for an older step, loses its yellow dot
		View older = steps.getAdapter().getView(1, newest, steps);
		assertFalse(((ImageView) older.findViewById(R.id.iv_status)).getDrawable() instanceof ColorDrawable);
	}

	@Test
	public void reviewNeedsTextThenMarksTheGoodsReviewed() throws Exception {
		ActOrder act = orders(R.id.txt_order_all);
		ListView all = list(act, "");
		click(withText(row(all, "202400001404"), "马上评价"));
		ActReviewList reviews = waitFor(ActReviewList.class, 15000);
		ListView goods = (ListView) reviews.findViewById(R.id.lv);
		click(goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_review));
		// The started intent is kept so it can start the review screen and later stand as the
		// request its result answers.
		Intent started = nextStarted();
		ActReView review = (ActReView) AppDriver.start(started);
		click(review.findViewById(R.id.btn_send));
		assertEquals("请填写评价内容", toast());

		File png = new File(review.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Before any photo is added, the delete button of the first slot is hidden.
		assertFalse(review.findViewById(R.id.img_del1).isShown());
		// Three gallery picks fill the three photo slots one after another.
		for (int n = 0; n < 3; n++) {
			click(review.findViewById(R.id.img_add));
			click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));
			Intent pick = nextStarted();
			shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			if (n == 0) { // one photo: its slot with its delete button shows, the next slot does not
				assertTrue(review.findViewById(R.id.img1).isShown() && review.findViewById(R.id.img_del1).isShown());
				assertFalse(review.findViewById(R.id.img2).isShown() || review.findViewById(R.id.img_del2).isShown());
			}
		}
		assertEquals(View.VISIBLE, review.findViewById(R.id.layout_img3).getVisibility());
		// A fourth add is refused with a toast and starts no picker.
		click(review.findViewById(R.id.img_add));
		assertEquals("最多上传三张晒图~", toast());
		assertNull(nextStarted());

		((EditText) review.findViewById(R.id.etxt)).setText("很好穿，尺码合适");
		click(review.findViewById(R.id.btn_send));
		waitUntil(review::isFinishing, 15000);
		assertEquals("评价成功", toast());
		// Hands back only the result code; the list then hides the review button of the reviewed
		// goods.
		shadowOf(reviews).receiveResult(started, shadowOf(review).getResultCode(), null);
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals(View.GONE, first.findViewById(R.id.btn_review).getVisibility());

		// the server now holds the first goods reviewed, the second not
		click(withText(row(all, "202400001404"), "马上评价"));
		ActReviewList again = waitFor(ActReviewList.class, 15000);
		ListView lv = (ListView) again.findViewById(R.id.lv);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_review).getVisibility());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_review).getVisibility());
	}

	@Test
	public void tabsAndButtonsFollowTheStateAndTicketSmsStopsAtThree() throws Exception {
		ActOrder act = orders(R.id.layout_order_10);
		// The unpaid entry opens the pager at page 1, not on the all-orders page.
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager_fragment_orderlist)).getCurrentItem());
		ListView unpaid = list(act, "10,11,12");
		// Every order on the tab has one of the tab's three states.
		for (int i = 0; i < unpaid.getCount(); i++) {
			assertTrue(List.of("10", "11", "12").contains(((Order) unpaid.getAdapter().getItem(i)).getOrderState()));
		}
		assertTrue(rowTexts(unpaid, "202400001001").containsAll(List.of("待支付", "取消订单", "去支付")));
		assertEquals(List.of("云栖生活馆", "合计：￥167.00", "共 1 件", "取消订单"), rowTexts(unpaid, "202400001013")); // 货到付款
		assertTrue(rowTexts(unpaid, "202400001002").containsAll(List.of("等待支付订金", "取消订单", "付订金(￥500.00)")));
		List<String> rest = rowTexts(unpaid, "202400001003");
		// An order waiting for its balance payment offers payment but no cancel.
		assertTrue(rest.containsAll(List.of("已入库，等待付尾款", "付尾款(￥4499.00)")));
		assertFalse(rest.contains("取消订单"));

		ListView toShip = list(act, "20,21,22,23");
		// An order waiting for shipment shows no buttons at all.
		assertEquals(List.of("青禾数码旗舰店", "等待发货", "合计：￥199.00", "共 1 件"), rowTexts(toShip, "202400001409"));
		assertTrue(rowTexts(toShip, "202400001005").contains("已预订，等待商品发售"));
		assertTrue(rowTexts(toShip, "202400001007").contains("已发售，等待商品入库"));

		ListView all = list(act, "");
		// Cancelled and completed orders each show only a delete button.
		assertEquals(List.of("青禾数码旗舰店", "已取消", "合计：￥199.00", "共 1 件", "删除订单"), rowTexts(all, "202400001407"));
		assertEquals(List.of("青禾数码旗舰店", "已完成", "合计：￥199.00", "共 1 件", "删除订单"), rowTexts(all, "202400001408"));

		for (int n = 1; n <= 4; n++) {
			// The toast is reset each round so that two identical toasts in a row are still told
			// apart.
			ShadowToast.reset();
			click(withText(row(all, "202400001012"), "发送短信"));
			// The first three sends succeed; the fourth is refused.
			String expected = n <= 3 ? "电子票短信已发送至138****8000" : "您已发送三次短信，请勿再次发送";
			waitUntil(() -> expected.equals(toast()), 15000);
		}
	}
}
