/*
 * Drives VolleyUtils under Robolectric and checks GsonUtil. Each request goes out with a
 * ResultListenerImpl whose overridden callback stores its outcome in an AtomicReference, and
 * AppDriver.waitUntil is then given a limit of 15000 to wait for that value. The cookie check
 * depends on call order: a guest request, then AppDriver.login, then the same request again. The
 * JSON check needs no network at all.
 */
package com.fenlero.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlero.android.AppDriver;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network layer every job stands on: form parameters, the session cookie, the error path, JSON parsing. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

	@Test
	public void paramsAndSessionCookieReachTheShop() throws Exception {
		// Both network tests call AppDriver.mains() before sending anything through VolleyUtils.
		AppDriver.mains();
		// form parameters: the member is named by the posted memberId
		String detail = answer(false, "http://www.mall.example/memberapi/memberDetail", URL.getMemberDetail("3"));
		// The assertion message is the whole body, so a failure shows what the shop returned
		// instead.
		assertTrue(detail, detail.contains("wang_wei"));
		// without a session the shop asks for a login; after it, the Cookie header names the member
		ResultVo<?> guest = GsonUtil.deser(answer(true, "http://www.shop.example/cartapi/cartCount", null), ResultVo.class);
		assertEquals(2011, guest.getResult());
		// The same cartCount URL is fetched before and after this call, so the change in the
		// answer comes from the login alone.
		AppDriver.login("zhao_lei", "zhaolei66");
		String count = answer(true, "http://www.shop.example/cartapi/cartCount", null);
		// The quotes around 120 mean the count has to arrive as a JSON string, not as a number.
		assertTrue(count, count.contains("\"cartCount\":\"120\""));
	}

	@Test
	public void serverErrorTellsTheUserAndEndsInOnError() throws Exception {
		AppDriver.mains();
		AtomicReference<String> ended = new AtomicReference<>();
		// The path is unknown to the shop, so the answer must go down the error path of the
		// listener.
		VolleyUtils.requestGetService("http://www.shop.example/no/such/path",
				new ResultListenerImpl(RuntimeEnvironment.getApplication()) {
					@Override
					public void onSuccess(String response) {
						ended.set("success");
					}

					@Override
					public void onError() {
						ended.set("error");
					}
				});
		// Waiting first means onError has already run by the time the toast is read.
		AppDriver.waitUntil(() -> ended.get() != null, 15000);
		assertEquals("error", ended.get());
		assertEquals("服务器繁忙，请稍后再试", AppDriver.toast());
	}

	@Test
	public void gsonUtilGivesNullForBadJsonAndFillsGoodJson() {
		// Both an empty string and JSON cut off in mid-object must give null rather than throw.
		assertNull(GsonUtil.deser("", ResultVo.class));
		assertNull(GsonUtil.deser("{\"result\":", ResultVo.class));
		// ResultVo is given as a raw class, so the element type of list is not checked here; only
		// result and msg are.
		ResultVo<?> vo = GsonUtil.deser("{\"result\":1,\"msg\":\"ok\",\"list\":[]}", ResultVo.class);
		assertEquals(1, vo.getResult());
		assertEquals("ok", vo.getMsg());
	}

	/** The shop's answer to one request sent through VolleyUtils. */
	private static String answer(boolean get, String url, java.util.Map<String, String> params) throws Exception {
		AtomicReference<String> body = new AtomicReference<>();
		// Only onSuccess is overridden, so an error answer never sets body.
		ResultListenerImpl listener = new ResultListenerImpl(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(String response) {
				body.set(response);
			}
		};
		// A GET ignores params; a form POST sends them through requestService.
		if (get) {
			VolleyUtils.requestGetService(url, listener);
		} else {
			VolleyUtils.requestService(url, params, listener);
		}
		AppDriver.waitUntil(() -> body.get() != null, 15000);
		// If waitUntil returns without an answer, this returns null, and the caller's contains()
		// call then fails.
		return body.get();
	}
}
