/*
 * Caches the logo, name and credit views of one store row so that AllStoreAdapter looks them up
 * only once per inflated row.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AllStoreHolder{
	ImageView storeImg;
	TextView storeName;
	TextView storeDeliverycredit;
	TextView storeDesccredit;
	TextView storeServicecredit;
	TextView sumcredit;
}
