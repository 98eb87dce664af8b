/*
 * A text span that draws its text red and underlined and passes clicks on it to the listener given
 * at construction.
 */
package com.lanvofen.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class Clickable extends ClickableSpan implements View.OnClickListener {    
    private final View.OnClickListener mListener;    
    public Clickable(View.OnClickListener l) {       
     mListener = l;  
    }   
    @Override 
    public void updateDrawState(TextPaint ds) {       // 先调用父类的updateDrawState()方法 
     super.updateDrawState(ds);       // 字体颜色设为红色
         ds.setColor(0xffff0000);      // 显示下划线
         ds.setUnderlineText(true);  
    }  
 
    @Override 
    public void onClick(View widget) { 
     mListener.onClick(widget); 
    }
}
