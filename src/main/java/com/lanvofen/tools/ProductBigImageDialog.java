/*
 * Shows a product's images as swipeable pages with a page indicator. The constructor prepares an
 * ImageLoader on one static RequestQueue with a fresh MyBitmapCache; each show() then sets the
 * layout and builds one ImageView per ProductsImageVo, requesting its sized image from BASE_URL
 * plus "/image/". Page changes in the ImageGallery update the ProsLayout indicator.
 */
package com.lanvofen.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.fenlero.android.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lanvofen.DataVo.ProductsImageVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyBitmapCache;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.ProsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图
 * 
 */
public class ProductBigImageDialog extends AlertDialog {

	private Context mContext;

	private static ProductBigImageDialog imageDialog;

	private List<ProductsImageVo> imageVos;

	private ImageLoader mImageLoader;

	private VariableConfig mVariableConfig;

	/**
	 * Shared by all instances and created once from the application context, so the queue holds no
	 * reference to a dialog's Activity.
	 */
	private static RequestQueue sQueue;

	public ProductBigImageDialog(Context context, List<ProductsImageVo> imageVos) {
		super(context);
		this.imageVos = imageVos;
		mContext = context;
		mVariableConfig = VariableConfig.getInstance(mContext);
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Each dialog gets its own 10 MB memory cache, so bitmaps aren't reused across dialog
		// instances.
		mImageLoader = new ImageLoader(sQueue, new MyBitmapCache());
	}

	private void initView() {
		setContentView(R.layout.product_bigimage_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		ImageGallery imageGallery = (ImageGallery) findViewById(R.id.ImageGallery);
		ProsLayout prosLayout = (ProsLayout) findViewById(R.id.ProsLayout);
		initGallery(imageVos, imageGallery, prosLayout);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show() because AlertDialog sets its default content on first show; each
		// later show rebuilds the pages and requests the images again.
		initView();
	}

	@Override
	public void dismiss() {
		if (isShowing() && this != null) {
			super.dismiss();
		}
	}

	/**
	 * 设置画廊控件
	 * 
	 * @param imageVos
	 * @param imageGallery
	 * @param prosLayout
	 */
	private void initGallery(List<ProductsImageVo> imageVos,
			ImageGallery imageGallery, final ProsLayout prosLayout) {
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageVos.size(); i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Shows loading_03 while the request runs and delete_icom if it fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView,
					R.drawable.loading_03, R.drawable.delete_icom);
			// The configured width is passed as both the width and the height to GetImageName.
			mImageLoader.get(WebServiceConfig.BASE_URL
					+ "/image/"
					+ GetImageName.getName(imageVos.get(i).getUrl(), mVariableConfig
									.getWidth(), mVariableConfig.getWidth()),
					listener);
			mImageView.setOnClickListener(null);
			imageViews.add(mImageView);
		}
		imageGallery.startScroll(imageViews.size());
		imageGallery.setAdapter(new ImageGalleryAdapter(imageViews));
		prosLayout.setProSize(imageViews.size());
		// The indicator starts on page 0, and onPageSelected keeps it in step with the gallery.
		prosLayout.setCurrentPro(0);
		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				prosLayout.setCurrentPro(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}
}
