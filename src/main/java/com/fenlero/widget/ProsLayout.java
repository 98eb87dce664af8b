/*
 * Row of indicator dots, centered horizontally. setProSize rebuilds a given number of ImageViews
 * with the normal dot background. setCurrentPro gives the selected background to the dot at one
 * index and the normal one to all others. imageViewList mirrors the children, so call setProSize
 * before setCurrentPro.
 */
package com.fenlero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProsLayout extends LinearLayout {
    private int size;
    private List<ImageView> imageViewList = new ArrayList<>();
    private Context context;

    public ProsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * @setProSize設置進度點的數量,重新生成所有進度點
     */
    public void setProSize(int size) {
        this.size = size;
        imageViewList.clear();
        removeAllViews();

        // A size of zero or less leaves the row empty.
        for (int i = 0; i < this.size; i++) {
            ImageView ivp = new ImageView(context);
            LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not scaled for density.
            lp_item.leftMargin = 8;
            lp_item.topMargin = 8;
            ivp.setBackgroundResource(R.drawable.dot_normal);
            imageViewList.add(ivp);
            addView(ivp, lp_item);
        }
    }

    /**
     * @setCurrentPro設置當前進度點
     */
    public void setCurrentPro(int curPro) {
        int len = imageViewList.size();
        for (int i = 0; i < len; i++) {
            ImageView ivp = imageViewList.get(i);
            // An index outside 0..size-1 leaves every dot normal.
            if (i == curPro) {
                ivp.setBackgroundResource(R.drawable.dot_selected);
            } else {
                ivp.setBackgroundResource(R.drawable.dot_normal);
            }
        }
        invalidate();
    }
}
