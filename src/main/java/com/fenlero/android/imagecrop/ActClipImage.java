package com.fenlero.android.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪: shows the picture given under "PATH", crops its centre square on 确定 and returns the cropped file's path
 * under "bitmap" (me.ActCompleteInfo, request 231).
 */
public class ActClipImage extends ActBase {
	/** Side of the saved head picture, in pixels. */
	private static final int SIZE = 300;
	private Bitmap bitmap;

	@Override
	protected int getLayoutId() {
		return R.layout.act_clip_image;
	}

	@Override
	protected void initUI() {
		super.initUI();
		String path = getIntent().getStringExtra("PATH");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (SIZE * 2));
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			doToast("图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(bitmap);
		((TextView) findViewById(R.id.txt_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txt_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	/** Cuts the centre square, scales it to SIZE and hands the saved file back. */
	private void clip() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		Bitmap head = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			head.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			doToast("图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("bitmap", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
