package com.fenlero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.login.ActLogin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app in Robolectric as a person would: starts the launcher activity, follows every activity the app
 * starts, and lets real time and the main looper's clock run together while Volley waits for the shop stand-in.
 */
public final class AppDriver {
	public static Activity current;

	private AppDriver() {
	}

	/** Starts the manifest's launcher activity, with the given data uri when not null. */
	public static Activity launch(String dataUri) throws Exception {
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (dataUri != null) {
			// a deep link reaches the activity whose intent filter takes it, as the system resolves it
			intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(dataUri));
			android.content.pm.ActivityInfo info = pm.resolveActivity(intent, 0).activityInfo;
			intent.setClassName(info.packageName, info.name);
		}
		return start(intent);
	}

	private static App lastApp;

	/** Builds and shows the activity the intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		if (lastApp != App.getInstance()) {
			// answers still on their way to an earlier test's app are dropped, not delivered into this test
			if (lastApp != null) {
				lastApp.getRequestQueue().cancelAll(request -> true);
			}
			lastApp = App.getInstance();
			// an exception on a background thread fails nothing here: App's crash handler would end the test JVM
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		current = controller.get();
		return current;
	}

	/** Lets ms milliseconds pass, in real time and on the main looper's clock. */
	public static void idle(long ms) throws InterruptedException {
		long last = System.currentTimeMillis();
		long end = last + ms;
		do {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			// the looper's clock keeps pace with real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		} while (last < end);
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits up to ms for the app to start an activity of the class, starts it and returns it. */
	public static <T extends Activity> T waitFor(Class<T> cls, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Intent next = nextStarted();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(cls.getName())) {
				return cls.cast(start(next));
			}
			idle(50);
		}
		throw new AssertionError("not started within " + ms + " ms: " + cls.getSimpleName());
	}

	/** The texts of the shown TextViews below the view, in tree order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits up to ms until the condition holds, letting the app run meanwhile. */
	public static void waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + ms + " ms");
			}
			idle(50);
		}
	}

	/** Clicks the view and lets the app run for a moment. */
	public static void click(View view) throws InterruptedException {
		view.performClick();
		idle(100);
	}

	/** The first shown view below root whose text is exactly text, or null. */
	public static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts the main shell as the launcher does after the first run, and waits for its first answers. */
	public static ActMains mains() throws Exception {
		SystemEnv.setFirstRun(false);
		start(new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
		idle(1500);
		return (ActMains) current;
	}

	/** Logs the member in through the login screen, as a person types it, and waits for the member's details. */
	public static void login(String name, String password) throws Exception {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), ActLogin.class));
		((EditText) login.findViewById(R.id.etxt_username)).setText(name);
		((EditText) login.findViewById(R.id.etxt_pwd)).setText(password);
		click(login.findViewById(R.id.btn_login));
		waitUntil(() -> login.isFinishing() && SystemEnv.getUser() != null, 15000);
	}

	/** The shop stand-in's request log so far: a line per request, with its method and whole url. */
	public static String shopLog() throws IOException {
		return new String(Files.readAllBytes(Paths.get(System.getProperty("shop.dir", "target"), "shop-server.log")),
				StandardCharsets.UTF_8);
	}
}
