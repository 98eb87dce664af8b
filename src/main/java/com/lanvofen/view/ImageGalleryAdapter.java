package com.lanvofen.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of the image galleries (com.fenlero.widget.ImageGallery, a ViewPager) and of AdvertView: one
 * page per given view, in list order.
 */
public class ImageGalleryAdapter extends PagerAdapter {

	private final List<? extends View> views;

	public ImageGalleryAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page that was destroyed and comes back may still sit in a parent; a view has only one.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
