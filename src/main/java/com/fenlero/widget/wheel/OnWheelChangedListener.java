package com.fenlero.widget.wheel;

/**
 * Told when the current item of a WheelView changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    the wheel whose item changed
	 * @param oldValue the item before
	 * @param newValue the item now current
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
