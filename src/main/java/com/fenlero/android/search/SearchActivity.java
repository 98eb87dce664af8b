/*
 * Activity that only supplies the search layout to ActBase and adds nothing to the base
 * initialization.
 */
package com.fenlero.android.search;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;

public class SearchActivity extends ActBase{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_for_search;
    }

    @Override
    protected void initUI() {
        super.initUI();

    }
}
