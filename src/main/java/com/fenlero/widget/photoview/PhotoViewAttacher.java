package com.fenlero.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the image is fitted into the view, pinch zooms it between 1x and
 * 3x, double tap toggles 1x / 2x at the tapped point, a drag moves a zoomed image, and a single
 * tap on the image reports where on the photo it landed. While the zoomed image can still move
 * sideways the parent (a pager) is kept from taking the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * A single tap on the photo; x and y are fractions (0..1) of the displayed photo's width and
	 * height.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView imageView;
	private Matrix baseMatrix = new Matrix();
	private Matrix suppMatrix = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private float[] matrixValues = new float[9];
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApply();
				// At a side edge of the image the parent may page instead.
				RectF rect = getDisplayRect();
				boolean atEdge = rect == null || getScale() <= MIN_SCALE
						|| (distanceX < 0 && rect.left >= 0)
						|| (distanceX > 0 && rect.right <= viewWidth());
				disallowParentIntercept(!atEdge);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					float x = (e.getX() - rect.left) / rect.width();
					float y = (e.getY() - rect.top) / rect.height();
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else {
					zoomTo(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}
		});

		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						// Limited to MAX_SCALE, and to a quarter below MIN_SCALE while pinching.
						float target = Math.max(MIN_SCALE * 0.75f, Math.min(MAX_SCALE, scale * factor));
						suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						checkAndApply();
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** Refits the image to the view, at 1x; called when the image or the view size changes. */
	public void update() {
		suppMatrix.reset();
		updateBaseMatrix();
		checkAndApply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A zoomed image keeps the gesture at first; at 1x the parent may page.
				disallowParentIntercept(getScale() > MIN_SCALE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (getScale() < MIN_SCALE) {
					zoomTo(MIN_SCALE, viewWidth() / 2f, viewHeight() / 2f);
				}
				break;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float current = getScale();
		suppMatrix.postScale(scale / current, scale / current, focusX, focusY);
		checkAndApply();
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** The base matrix fits the whole image into the view, centred. */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int viewWidth = viewWidth();
		int viewHeight = viewHeight();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
	}

	/** Keeps the image inside the view (centred when smaller) and shows it with the new matrix. */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		if (rect != null && viewWidth() > 0 && viewHeight() > 0) {
			float deltaX = 0;
			float deltaY = 0;
			int viewWidth = viewWidth();
			int viewHeight = viewHeight();
			if (rect.height() <= viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Where the image is drawn, in view coordinates; null without an image. */
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = imageView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}
}
