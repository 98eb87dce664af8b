package com.fenlero.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): boots the app from the manifest's launcher, follows it through the guide into ActMains,
 * prints the texts on that screen and writes a PNG of it to target/start-screen.png. Run by `mvn -Pstart verify`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver.launch(null);
		System.out.println("started " + AppDriver.current.getClass().getName());
		Activity guide = AppDriver.waitFor(ActGuide.class, 15000);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Activity main = AppDriver.waitFor(ActMains.class, 15000);
		AppDriver.idle(3000);
		View decor = main.getWindow().getDecorView();
		System.out.println("screen " + main.getClass().getName() + ":");
		for (String text : AppDriver.texts(decor)) {
			System.out.println("  " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("shop.dir", "target"), "start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + png.getAbsolutePath());
	}
}
