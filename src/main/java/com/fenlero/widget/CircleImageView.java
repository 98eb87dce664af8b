/*
 * Paints the image inside a circle. onDraw turns the drawable into a bitmap through getBitmap and
 * builds a BitmapShader whose matrix scales and centres that bitmap on the padded content area. It
 * then fills a circle with that shader. super.onDraw is never called, so ImageView's own image
 * drawing and scaleType play no part.
 */
package com.fenlero.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to the largest circle that fits the view, the image
 * scaled to cover that circle (as centerCrop).
 */
public class CircleImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without an image or with no room inside the padding.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		float diameter = Math.min(width, height);
		// The larger of the two ratios makes the bitmap cover the circle. For example, a 200x100
		// content area and a 400x200 bitmap give a diameter of 100 and a scale of max(0.25, 0.5) =
		// 0.5, so the bitmap becomes 200x100.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		shaderMatrix.setScale(scale, scale);
		// The translation puts the centre of the scaled bitmap on the circle's centre, so the
		// overflow is cut evenly from both sides.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// A new shader is built on every draw, so a changed drawable or size is picked up without
		// further bookkeeping.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}

	/** The drawable as a bitmap: a bitmap drawable's own, any other drawn at its intrinsic size. */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// When a drawable reports no intrinsic size (ColorDrawable returns -1, for example), the
		// view's full size is used instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// For a drawable that is not a bitmap, a new bitmap is allocated and drawn on every
		// onDraw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
