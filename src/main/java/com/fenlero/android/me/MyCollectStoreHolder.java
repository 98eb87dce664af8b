/*
 * Holds one store row's views, filled by findView and written by refreshView.
 */
package com.fenlero.android.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class MyCollectStoreHolder{
    public ImageView iv;
    public TextView txtName,txtGoodsCount,txtCollectCount,txtTime;
    public Button btnEnterStore;
}
