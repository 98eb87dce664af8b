/*
 * Package-private holder with a single ImageView field.
 */
package com.lanvofen.adapter;

import android.widget.ImageView;

class MyView{
	ImageView imageView;
}
