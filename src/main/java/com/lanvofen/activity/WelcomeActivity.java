package com.lanvofen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.fenlero.android.R;
import com.lanvofen.fragment.MainActivity;

/**
 * The lanvofen app's welcome screen: the app icon on white for two seconds, then the main screen. The main screen
 * opens it over itself when it starts; it then brings that main screen back (CLEAR_TOP with SINGLE_TOP, so no
 * second main screen is made). Started first, it opens the main screen.
 */
public class WelcomeActivity extends BaseActivity {

	/** How long the welcome screen stays, in ms. */
	private static final long SHOW_TIME = 2000;

	private final Handler handler = new Handler();

	private final Runnable openMain = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setBackgroundColor(Color.WHITE);
		logo.setScaleType(ImageView.ScaleType.CENTER);
		logo.setImageResource(R.drawable.icon_001);
		setContentView(logo);
		handler.postDelayed(openMain, SHOW_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openMain);
		super.onDestroy();
	}
}
