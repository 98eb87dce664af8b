/*
 * Topic detail screen on ActBase, whose getLayoutId reports 0.
 */
package com.fenlero.android.topic;

import com.fenlero.android.base.ActBase;

public class TopicDetailActivity extends ActBase {

	@Override
	protected int getLayoutId() {
		return 0;
	}


}
