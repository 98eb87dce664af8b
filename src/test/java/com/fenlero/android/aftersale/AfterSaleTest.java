/*
 * Robolectric tests that drive the after-sale flows through the app's own screens and check the
 * text, toasts and dialogs those screens show. Each test reaches its starting screen from the "me"
 * tab through applyFor or rejectList, which both go through me. The main shell field is filled on
 * first use, so one login serves every later step of the same test. List rows are found by walking
 * the window's view tree for a ListView whose adapter holds an entity with a given id, so rows are
 * picked by their data rather than their position. The refund test also reads the server's JSON
 * answer directly, to check where the uploaded photo was stored.
 */
package com.fenlero.android.aftersale;

import static com.fenlero.android.AppDriver.click;
import static com.fenlero.android.AppDriver.idle;
import static com.fenlero.android.AppDriver.texts;
import static com.fenlero.android.AppDriver.toast;
import static com.fenlero.android.AppDriver.waitFor;
import static com.fenlero.android.AppDriver.waitUntil;
import static com.fenlero.android.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.me.ActChangeGoodsExpress;
import com.fenlero.android.me.ActInputExpress;
import com.fenlero.android.me.ActInputRejectProduct;
import com.fenlero.android.me.ActOrder;
import com.fenlero.android.me.ActOrderDetail;
import com.fenlero.android.me.ActRejectDetails;
import com.fenlero.android.me.ActRejectList;
import com.fenlero.android.me.ActRejectProgress;
import com.fenlero.entity.ChangeGoods;
import com.fenlero.entity.Order;
import com.fenlero.entity.RejectGoods;
import com.fenlero.widget.MyCustomTitleBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * After-sale jobs of demo_user on orders only these tests touch (1015 received, 1016 shipped, 1017 with a
 * return awaiting shipment, a refused return and two exchanges): apply from the order detail, the request
 * list and detail (return shipment, edit and resubmit, cancel, progress), the exchange list, and the form's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AfterSaleTest {
	/**
	 * Filled lazily by me. JUnit builds a new instance for each test method, so it is null when
	 * every test begins, and each test logs in once.
	 */
	private ActMains main;

	@Test
	public void applyRefundWithPhotoFromOrderDetail() throws Exception {
		// Opens the apply form for the first goods item of order 1015.
		Activity apply = applyFor("1015", 0);
		assertEquals("张小明", text(apply, R.id.et_membername));
		assertEquals("89.00", text(apply, R.id.refund));
		click(apply.findViewById(R.id.iv_add));
		// One tap on the plus control raises the count from 1 to 2, so the amount goes from 89.00
		// to 89 × 2 = 178.00.
		assertEquals("178.00", text(apply, R.id.refund));
		pickFirst(apply.findViewById(R.id.tv_reason));
		setText(apply, R.id.etxt_content, "洗过一次就严重缩水，申请退款");
		pickPhoto(apply, 1);
		click(submit(apply));
		Activity details = waitFor(ActRejectDetails.class, 15000);
		waitUntil(() -> "待审核".equals(text(details, R.id.tv_status)), 15000);
		assertEquals("退款", text(details, R.id.tv_refund_type));
		assertEquals("￥178.00", text(details, R.id.tv_refund_amount));
		assertEquals("不想要了", text(details, R.id.tv_resean));
		// The refundId comes from the details screen's starting intent. The regex requires picInfo
		// to hold a single upload path with no comma in it, which matches the one photo added
		// above.
		String json = shop("/orderapi/returnDetail?memberId=1&refundId=" + details.getIntent().getStringExtra("refundId"));
		assertTrue(json, json.matches(".*\"picInfo\":\"/upload/refund/[^,\"]+\".*"));
	}

	@Test
	public void listDetailReturnShipmentEditResubmitCancel() throws Exception {
		Activity list = rejectList();
		// Request 8 is an approved return that is still waiting to be shipped back.
		tapItem(list, refund("8"));
		Activity ship = waitFor(ActRejectDetails.class, 15000);
		waitUntil(() -> "已通过，请退货".equals(text(ship, R.id.tv_status)), 15000);
		assertEquals("收件人：山野服饰退换货中心", text(ship, R.id.tv_store_name));
		// Three submits in a row show the order in which the fields are checked: the carrier is
		// checked before the tracking number.
		click(ship.findViewById(R.id.tv_submit_logist));
		assertEquals("配送公司不能为空", toast());
		pickFirst(ship.findViewById(R.id.ed_logist_type));
		click(ship.findViewById(R.id.tv_submit_logist));
		assertEquals("快递单号不能为空", toast());
		setText(ship, R.id.ed_logist_no, "SF5550001234");
		click(ship.findViewById(R.id.tv_submit_logist));
		waitUntil(() -> "待卖家收货".equals(text(ship, R.id.tv_status)), 15000);
		assertEquals("快递单号：SF5550001234", text(ship, R.id.tv_logist_no));
		// The carrier shown is the first entry of the picker that pickFirst chose.
		assertEquals("快递公司：顺丰速运", text(ship, R.id.tv_logist_type));

		// The list activity still lives under the details screen, so its rows can be tapped
		// directly without going back to it.
		tapItem(list, refund("9"));
		Activity refused = waitFor(ActRejectDetails.class, 15000);
		waitUntil(() -> "修改申请".equals(text(refused, R.id.btn_reject_top)), 15000);
		click(refused.findViewById(R.id.btn_reject_top));
		Activity edit = waitFor(ActInputRejectProduct.class, 15000);
		waitUntil(() -> "退款类型：退货".equals(text(edit, R.id.tv_type_refund)), 15000);
		// The edit form comes back filled with the refused request's values: 2 items and 178.00.
		assertEquals("2", text(edit, R.id.etxt_number));
		assertEquals("178.00", text(edit, R.id.refund));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_img1).getVisibility());
		// The count is already 2, the amount that was bought, so raising it is refused.
		click(edit.findViewById(R.id.iv_add));
		assertEquals("退款数量不应大于购买数量", toast());
		setText(edit, R.id.etxt_content, "T恤洗后严重褪色，已补充照片");
		click(submit(edit));
		// A resubmit closes the form rather than opening a new screen, so the test waits for the
		// form to finish.
		waitUntil(edit::isFinishing, 15000);
		// The row is tapped again to open a fresh details screen that loads the resubmitted state.
		tapItem(list, refund("9"));
		Activity again = waitFor(ActRejectDetails.class, 15000);
		waitUntil(() -> "待审核".equals(text(again, R.id.tv_status)), 15000);
		assertEquals("T恤洗后严重褪色，已补充照片", text(again, R.id.tv_refund_des));
		assertEquals("取消申请", text(again, R.id.btn_reject_top));
		click(again.findViewById(R.id.btn_reject_top));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "已取消".equals(text(again, R.id.tv_status)), 15000);
		click(again.findViewById(R.id.tv_more));
		Activity progress = waitFor(ActRejectProgress.class, 15000);
		// The progress log must hold both the edit and the cancel of this request.
		waitUntil(() -> texts(decor(progress)).contains("买家取消申请"), 15000);
		assertTrue(texts(decor(progress)).contains("买家修改退货申请"));
	}

	@Test
	public void exchangeApplyThenListShipBackConfirmAndProgress() throws Exception {
		// Applies for the second goods item of order 1015.
		Activity apply = applyFor("1015", 1);
		click(apply.findViewById(R.id.radiobutton3));
		pickFirst(apply.findViewById(R.id.tv_reason));
		setText(apply, R.id.etxt_content, "鞋码偏小，想换大一码的");
		click(submit(apply));
		Activity details = waitFor(ActRejectDetails.class, 15000);
		waitUntil(() -> "待审核".equals(text(details, R.id.tv_status)), 15000);

		Activity list = rejectList();
		ViewPager pager = (ViewPager) list.findViewById(R.id.order_viewpager);
		click(withText(pager, "换货"));
		assertEquals(1, pager.getCurrentItem());
		row(list, o -> o instanceof ChangeGoods && "10152".equals(((ChangeGoods) o).getOrderGoodsId()));
		// a row that showed the agreed exchange, reused for the one awaiting confirmation, shows that one's status
		ListView exchanges = (ListView) row(list, barter("B2")).getParent();
		// Both indexes stay -1 if no item matches. When several items match, the loop keeps the
		// last one.
		int agreed = -1, shipped = -1;
		for (int i = 0; i < exchanges.getAdapter().getCount(); i++) {
			agreed = barter("B2").test(exchanges.getAdapter().getItem(i)) ? i : agreed;
			shipped = barter("B3").test(exchanges.getAdapter().getItem(i)) ? i : shipped;
		}
		// A null convertView makes the adapter build a new row for the agreed exchange.
		View reused = exchanges.getAdapter().getView(agreed, null, exchanges);
		assertTrue(texts(reused).contains("状态：商家同意换货"));
		// The same row is passed back as convertView for the other exchange, so the adapter must
		// replace the status text it already shows.
		assertTrue(texts(exchanges.getAdapter().getView(shipped, reused, exchanges)).contains("状态：进行中"));
		// The agreed exchange's ship button opens the form for the return shipment's tracking
		// number.
		click(row(list, barter("B2")).findViewById(R.id.btn_change_goods));
		Activity express = waitFor(ActInputExpress.class, 15000);
		assertTrue(texts(decor(express)).contains("填写换货快递单号"));
		setText(express, R.id.etxt_name, "顺丰速运");
		setText(express, R.id.etxt_no, "SF5550005678");
		click(express.findViewById(R.id.btn_submit));
		waitUntil(express::isFinishing, 15000);
		assertEquals("寄货单已提交", toast());

		// Confirms receipt on exchange B3 and answers the confirm dialog.
		click(row(list, barter("B3")).findViewById(R.id.btn_confirm));
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
		// Uses rowNow inside the poll because the list reloads after the confirm, and the row can
		// be missing or rebuilt while that happens.
		waitUntil(() -> rowNow(list, barter("B3")) != null && texts(rowNow(list, barter("B3"))).contains("状态：已完成"), 15000);

		// The progress of B2 must show the carrier and number entered above.
		click(row(list, barter("B2")).findViewById(R.id.btn_progress));
		Activity progress = waitFor(ActChangeGoodsExpress.class, 15000);
		waitUntil(() -> texts(decor(progress)).contains("买家已寄回商品：顺丰速运 SF5550005678"), 15000);
	}

	@Test
	public void applyFormRulesQuantityTextPhotosAndEligibility() throws Exception {
		Activity apply = applyFor("1015", 2);
		// A single item of this goods line costs 199.00.
		assertEquals("199.00", text(apply, R.id.refund));
		// The count is already at its minimum of 1.
		click(apply.findViewById(R.id.iv_sub));
		assertEquals("最少选择一件商品", toast());
		click(apply.findViewById(R.id.iv_add));
		click(apply.findViewById(R.id.iv_add));
		// Three items give 199 × 3 = 597.00.
		assertEquals("597.00", text(apply, R.id.refund));
		click(apply.findViewById(R.id.iv_add));
		assertEquals("退款数量不应大于购买数量", toast());
		// Typed counts are clamped into the range 1..3: 7 becomes 3, and 0 becomes 1.
		setText(apply, R.id.etxt_number, "7");
		assertEquals("3", text(apply, R.id.etxt_number));
		setText(apply, R.id.etxt_number, "0");
		assertEquals("1", text(apply, R.id.etxt_number));

		// The reason is the first thing checked. Switching the type with radiobutton2 changes
		// which reason message is shown.
		click(submit(apply));
		assertEquals("请选择退款原因", toast());
		click(apply.findViewById(R.id.radiobutton2));
		click(submit(apply));
		assertEquals("请选择退货原因", toast());
		pickFirst(apply.findViewById(R.id.tv_reason));
		assertEquals("商品质量问题", text(apply, R.id.tv_reason));
		// Six characters is fewer than the required ten. The next text has 13.
		setText(apply, R.id.etxt_content, "缝线开了一处");
		click(submit(apply));
		assertEquals("问题描述至少输入十个字", toast());
		setText(apply, R.id.etxt_content, "缝线开了一处，领口也变形了");
		// With the contact phone cleared, the contact check fails.
		setText(apply, R.id.et_membermobile, "");
		click(submit(apply));
		assertEquals("请完善联系人信息", toast());

		// Three photos fill the third slot. The add button then refuses a fourth.
		pickPhoto(apply, 3);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.layout_img3).getVisibility());
		click(apply.findViewById(R.id.img_add));
		assertEquals("最多上传三张图片~", toast());
		// Deleting one photo leaves two, and the third slot turns invisible.
		click(apply.findViewById(R.id.img_del1));
		assertEquals(View.INVISIBLE, apply.findViewById(R.id.layout_img3).getVisibility());

		// Order 1016 has shipped but has not been received yet. Its form shows a message and hides
		// submit.
		Activity shipped = applyFor("1016", 0);
		assertEquals("请确认收货后再申请售后", text(shipped, R.id.tv_accept_msg));
		assertEquals(View.GONE, submit(shipped).getVisibility());
	}

	/** From the 我的 tab: 全部订单, the order's row, then 申请售后 on its index-th item. */
	private Activity applyFor(String orderId, int index) throws Exception {
		click(me(R.id.txt_order_all));
		Activity orders = waitFor(ActOrder.class, 15000);
		tapItem(orders, o -> o instanceof Order && orderId.equals(((Order) o).getOrderId()));
		Activity detail = waitFor(ActOrderDetail.class, 15000);
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		// getChildAt uses the child index. This equals the item position only while the goods list
		// is not scrolled.
		waitUntil(() -> goods.getChildCount() > index, 15000);
		click(goods.getChildAt(index).findViewById(R.id.btn_reject));
		return waitFor(ActInputRejectProduct.class, 15000);
	}

	/** From the 我的 tab: the after-sale list. */
	private Activity rejectList() throws Exception {
		click(me(R.id.layout_reject_goods));
		return waitFor(ActRejectList.class, 15000);
	}

	/** A view of the 我的 tab, demo_user logged in. */
	private View me(int id) throws Exception {
		// Logs in and switches to the "me" tab only on the first call in a test. Later calls reuse
		// the same shell.
		if (main == null) {
			AppDriver.login("demo_user", "PASSWORD_PLACEHOLDER");
			main = AppDriver.mains();
			click(main.findViewById(R.id.layout_me_act_main));
		}
		return main.findViewById(id);
	}

	/**
	 * Matches only RejectGoods items with this refund id. Any other item type is rejected.
	 */
	private static Predicate<Object> refund(String id) {
		return o -> o instanceof RejectGoods && id.equals(((RejectGoods) o).getRefundId());
	}

	/**
	 * Matches only ChangeGoods items with this exchange id.
	 */
	private static Predicate<Object> barter(String id) {
		return o -> o instanceof ChangeGoods && id.equals(((ChangeGoods) o).getBarterId());
	}

	/** Taps the row of the first shown list whose item matches, as a finger on that row would. */
	private static void tapItem(Activity act, Predicate<Object> match) throws Exception {
		// One-element array that listWith fills with the adapter position of the match.
		int[] pos = new int[1];
		// The lambda's result is not kept, so listWith runs once more after the wait to get the
		// list and the position.
		waitUntil(() -> listWith(decor(act), match, pos) != null, 15000);
		// Passing a null view still runs the list's item-click listener for that position.
		listWith(decor(act), match, pos).performItemClick(null, pos[0], 0);
		// Gives the click time to start the next screen.
		idle(100);
	}

	/** The laid-out row view whose item matches, once it is there. */
	private static View row(Activity act, Predicate<Object> match) throws Exception {
		waitUntil(() -> rowNow(act, match) != null, 15000);
		return rowNow(act, match);
	}

	private static View rowNow(Activity act, Predicate<Object> match) {
		int[] pos = new int[1];
		ListView lv = listWith(decor(act), match, pos);
		// Turns the adapter position into a child index. For example, position 5 with the first
		// visible position at 3 gives child 2. A row scrolled out of view gives null.
		return lv == null ? null : lv.getChildAt(pos[0] - lv.getFirstVisiblePosition());
	}

	/**
	 * Depth-first search. A ListView's own adapter is checked before its children, and the first
	 * match in tree order wins. Null items are skipped.
	 */
	private static ListView listWith(View v, Predicate<Object> match, int[] pos) {
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			Adapter a = ((ListView) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item != null && match.test(item)) {
					pos[0] = i;
					return (ListView) v;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = listWith(((ViewGroup) v).getChildAt(i), match, pos);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens a wheel picker by its field and takes the first entry. */
	private static void pickFirst(View field) throws Exception {
		click(field);
		// Relies on the picker being the most recently shown dialog. Confirming without scrolling
		// takes the first entry.
		Dialog picker = ShadowDialog.getLatestDialog();
		click(picker.findViewById(R.id.btn_picker_ok));
	}

	/** Adds photos through 从相册中选择, answering the gallery with an image file. */
	private static void pickPhoto(Activity act, int count) throws Exception {
		for (int n = 0; n < count; n++) {
			// A separate 400×300 PNG for each photo, written to the app's cache directory.
			File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + n + ".png");
			ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
			click(act.findViewById(R.id.img_add));
			click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));
			// Must come after the gallery option is tapped: it takes the intent the screen started
			// for a result, then answers it with RESULT_OK and the file's Uri.
			Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
			shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			idle(100);
		}
	}

	private static View submit(Activity act) {
		// The title bar's right button acts as the form's submit.
		return ((MyCustomTitleBar) act.findViewById(R.id.title_bar)).mGetBtnRight();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void setText(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private static View decor(Activity act) {
		return act.getWindow().getDecorView();
	}

	/** A GET to the shop stand-in, through the same proxy the app uses. */
	private static String shop(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new java.net.URL("http://www.shop.example" + pathAndQuery).openConnection();
		// The whole body is read as UTF-8. HttpURLConnection throws from getInputStream on an
		// error status, so a failed request fails the test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
