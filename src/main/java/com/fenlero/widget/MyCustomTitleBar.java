/*
 * Title bar widget that inflates comm_titlebar into itself and binds its left image button, right
 * text button, title and two container views. It then applies the MyCustomTitleBar styled
 * attributes. The setters and getters act on those bound child views, so they depend on the
 * two-argument constructor having run. The one-argument constructor inflates nothing and leaves
 * them unset.
 */
package com.fenlero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.R;

/**
 * 标题栏
 */
public class MyCustomTitleBar extends LinearLayout {
    private RelativeLayout relativeLayout;
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView txtTitle;
    private LinearLayout titleBar;

    public MyCustomTitleBar(Context context) {
        super(context);
    }

    public MyCustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, which is why
        // findViewById on this view finds them.
        mInflater.inflate(R.layout.comm_titlebar, this);
        btnLeft = (ImageView)findViewById(R.id.bar_btn_left);
        btnRight = (TextView)findViewById(R.id.bar_txt_right);
        txtTitle = (TextView)findViewById(R.id.bar_title);
        titleBar = (LinearLayout)findViewById(R.id.titleBar);
        relativeLayout = (RelativeLayout)findViewById(R.id.layout_titlebar);
        init(attrs );
    }

    /**
     * 读取自定义属性: 标题、左右按钮的图片/文字及是否显示、标题栏背景
     */
    private void init(AttributeSet ats) {
        // Any exception while applying attributes is swallowed, leaving the attributes after it
        // unapplied, and the finally block recycles the array in every case.
        TypedArray ta = getContext().obtainStyledAttributes(ats, R.styleable.MyCustomTitleBar);
        try {
            String temp = ta.getString(R.styleable.MyCustomTitleBar_title_text);
            if (temp != null) {
                txtTitle.setText(temp);
            }
            // Hidden title and buttons use INVISIBLE, not GONE, so they still hold their space in
            // the bar. By default the title and left button show and the right button is hidden.
            boolean istitle = ta.getBoolean(R.styleable.MyCustomTitleBar_show_title, true);
            if (istitle) {
                txtTitle.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setVisibility(View.INVISIBLE);
            }
            Drawable leftDrawable = ta.getDrawable(R.styleable.MyCustomTitleBar_left_button_drawable);
            if (leftDrawable != null) {
                btnLeft.setImageDrawable(leftDrawable);
            }
            ta.getString(R.styleable.MyCustomTitleBar_left_button_text);
            boolean isleft = ta.getBoolean(R.styleable.MyCustomTitleBar_show_left_button, true);
            if (isleft) {
                btnLeft.setVisibility(View.VISIBLE);
            } else {
                btnLeft.setVisibility(View.INVISIBLE);
            }
            ta.getDrawable(R.styleable.MyCustomTitleBar_right_button_drawable);

            String rightText = ta.getString(R.styleable.MyCustomTitleBar_right_button_text);
            if (rightText != null) {
                btnRight.setText(rightText);
            }
            boolean isRight = ta.getBoolean(R.styleable.MyCustomTitleBar_show_right_button, false);
            if (isRight) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.INVISIBLE);
            }
            // This background goes on the titleBar view, while setBarBackground colors the
            // layout_titlebar view.
            Drawable titleBarDrawable = ta.getDrawable(R.styleable.MyCustomTitleBar_title_bar_background);
            if (titleBarDrawable !=null)
                titleBar.setBackgroundDrawable(titleBarDrawable);
        } catch (Exception e) {

        } finally {
            ta.recycle();
        }
    }

    //设置标题背景
    public void setBarBackground(int color) {
        // color is a color value, not a resource id.
        relativeLayout.setBackgroundColor(color);
    }

    public void mSetTitle(String str) {
        txtTitle.setText(str);
        // Setting a title makes it visible, overriding show_title set to false.
        txtTitle.setVisibility(View.VISIBLE);
    }

    public void mSetTitle(int resid) {
        txtTitle.setText(resid);
        txtTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the bound views so callers can change icons or text directly.
     */
    public ImageView mGetBtnLeft() {
        return btnLeft;
    }

    public TextView mGetBtnRight() {
        return btnRight;
    }

    public void mSetOnRightButtonClickListener(OnClickListener onRightClickListener) {
        btnRight.setOnClickListener(onRightClickListener);
    }

    public void mSetOnLeftButtonClickListener(OnClickListener onLeftClickListener) {
        btnLeft.setOnClickListener(onLeftClickListener);
    }
}
