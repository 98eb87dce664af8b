/*
 * Activity showing the shopcar layout; all setup comes from ActBase's initUI, with nothing added.
 */
package com.fenlero.android.shopcar;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;

public class ActShopCar extends ActBase {
    @Override
    protected int getLayoutId() {
        return R.layout.shopcar;
    }

    @Override
    protected void initUI() {
        super.initUI();
    }
}
