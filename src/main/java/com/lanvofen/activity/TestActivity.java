/*
 * Shows a screen that sets its content to a review list item layout and does nothing more.
 */
package com.lanvofen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenlero.android.R;
import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TestActivity extends Activity{

    @ViewInject(R.id.imageView1)
    private ImageView imageView;
    private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_reviewlistviet);
	}

	
}
