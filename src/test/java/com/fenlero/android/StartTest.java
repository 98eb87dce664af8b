/*
 * Checks the app's start-up path in Robolectric, with AppDriver launching activities, following
 * each one the app starts and letting the main looper run alongside real time while server answers
 * arrive. The tests cover the welcome screen handing over to the guide on first run, the guide's
 * last page opening ActMains and clearing the first-run flag, tab switching with a login gate on
 * the cart, the cart badge text, the double back press that exits, and deep links routed by their
 * host. Every wait is bounded at 15 s and fails with an AssertionError when exceeded.
 */
package com.fenlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.login.ActLogin;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launch, first-run guide, the four tabs with the cart badge, deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsWelcomeThenGuideOnFirstRun() throws Exception {
		Activity welcome = AppDriver.launch(null);
		assertTrue(welcome instanceof ActWelcome);
		ImageView image = (ImageView) welcome.findViewById(R.id.iv_welcome);
		// The welcome image must be loaded before the handover to the guide is awaited.
		AppDriver.waitUntil(() -> image.getDrawable() != null, 15000);
		AppDriver.waitFor(ActGuide.class, 15000);
		// The welcome activity has to end itself once it opens the guide.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void guideLastPageOpensMainsAndTheNextLaunchSkipsIt() throws Exception {
		AppDriver.launch(null);
		Activity guide = AppDriver.waitFor(ActGuide.class, 15000);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		// The last page index, e.g. 3 for a four-page guide.
		int last = pager.getAdapter().getCount() - 1;
		// leaving the last page before its 2 s are up keeps the guide; coming back starts its 2 s again
		pager.setCurrentItem(last);
		AppDriver.idle(500);
		pager.setCurrentItem(0);
		AppDriver.idle(500);
		pager.setCurrentItem(last);
		AppDriver.idle(1500);
		// The final visit has lasted only 1500 ms, under the 2 s, and the earlier 500 ms visit
		// does not count, so nothing may have started yet; nextStarted also takes the intent off
		// the queue.
		assertNull(AppDriver.nextStarted());
		AppDriver.waitFor(ActMains.class, 15000);
		// With the flag cleared, the second launch below must go straight to ActMains.
		assertFalse(SystemEnv.isFirstRun());

		AppDriver.launch(null);
		AppDriver.waitFor(ActMains.class, 15000);
	}

	@Test
	public void tabsShowHomeCategoriesCartGateAndMe() throws Exception {
		// mains() clears the first-run flag itself and idles 1500 ms for the first answers.
		ActMains mains = AppDriver.mains();
		View decor = mains.getWindow().getDecorView();
		// the flash sale shows its goods once they came
		AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("青禾 主动降噪蓝牙耳机"), 15000);

		AppDriver.click(mains.findViewById(R.id.layout_classify_act_main));
		AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("数码电器")
				&& AppDriver.texts(decor).contains("青禾数码旗舰店"), 15000);

		// the cart needs a member: login opens and the categories stay
		AppDriver.click(mains.findViewById(R.id.layout_shopcart_act_main));
		// Clicking the cart started the login screen instead of switching tabs.
		Intent login = AppDriver.nextStarted();
		assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(AppDriver.texts(decor).contains("数码电器"));

		AppDriver.click(mains.findViewById(R.id.layout_me_act_main));
		assertFalse(AppDriver.texts(decor).contains("数码电器"));
		// Either the tab layout or its button may show the selection.
		assertTrue(mains.findViewById(R.id.layout_me_act_main).isSelected()
				|| mains.findViewById(R.id.btn_me).isSelected());
	}

	@Test
	public void cartBadgeShowsTheMembersCountAnd99PlusFrom100() throws Exception {
		AppDriver.login("demo_user", "PASSWORD_PLACEHOLDER");
		ActMains mains = AppDriver.mains();
		TextView badge = (TextView) mains.findViewById(R.id.txt_number);
		AppDriver.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 15000);
		// The badge must match what the server holds for member id 1 right now, not a fixed
		// number.
		assertEquals(serverCartCount("1"), badge.getText().toString());

		AppDriver.login("zhao_lei", "zhaolei66");
		ActMains second = AppDriver.mains();
		TextView badge2 = (TextView) second.findViewById(R.id.txt_number);
		// This member holds 100 or more items, so the badge is capped at "99+".
		AppDriver.waitUntil(() -> "99+".equals(badge2.getText().toString()), 15000);
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		ActMains mains = AppDriver.mains();
		mains.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", AppDriver.toast());
		// after 2 s the first press is forgotten
		AppDriver.idle(2100);
		mains.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The press after 2.1 s counts as a new first press, so the activity stays.
		assertFalse(mains.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Turns System.exit into a SecurityException so the test JVM keeps running; the empty
		// checkPermission lets this manager be installed and later replaced.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			mains.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reaching this line means the third press did not call exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Later tests must run without the exit trap.
			System.setSecurityManager(before);
		}
		// The activity is finished before the exit call.
		assertTrue(mains.isFinishing());
	}

	@Test
	public void deepLinkOpensTheProductPageWithItsParameters() throws Exception {
		// The host picks the target screen and the query parameter arrives as a string extra.
		Activity welcome = AppDriver.launch("fenlero://mLinkGoodsKey2?goodsId=101");
		ActProductInfo product = AppDriver.waitFor(ActProductInfo.class, 15000);
		assertEquals("101", product.getIntent().getStringExtra("goodsId"));
		assertTrue(welcome.isFinishing());
		View decor = product.getWindow().getDecorView();
		AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("青禾X5 智能手机 全网通"), 15000);
	}

	@Test
	public void deepLinkRoutesWebKeyToWebAndUnknownKeysToMains() throws Exception {
		// The url parameter is percent-encoded; the extra must carry it decoded.
		AppDriver.launch("fenlero://mLinkWebKey?url=http%3A%2F%2Fwww.mall.example%2Fm%2Fhelp.html&title=help");
		ActWeb web = AppDriver.waitFor(ActWeb.class, 15000);
		assertEquals("http://www.mall.example/m/help.html", web.getIntent().getStringExtra("url"));

		// another site's page is not opened with the shop's session and handlers
		AppDriver.launch("fenlero://mLinkWebKey?url=http%3A%2F%2Fwww.example.org%2Fpage.html");
		assertNotNull(AppDriver.waitFor(ActMains.class, 15000));

		AppDriver.launch("fenlero://somethingElse?x=1");
		assertNotNull(AppDriver.waitFor(ActMains.class, 15000));
	}

	/** The member's cart count as the shop stand-in holds it now. */
	private static String serverCartCount(String memberId) throws Exception {
		try (InputStream in = new URL("http://www.shop.example/cartapi/cartCount?memberId=" + memberId).openStream()) {
			// Captures the digits of the quoted cartCount value, e.g. "cartCount":"7" gives "7".
			Matcher m = Pattern.compile("\"cartCount\":\"(\\d+)\"")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}
}
