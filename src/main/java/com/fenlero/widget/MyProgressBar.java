/*
 * Circular progress view. A full ring is drawn in annulusColor, and an arc in annulusBgColor
 * sweeps from the top at 3.6 degrees per progress point, with a progress string centered and an
 * optional second line below. Attributes are read once in the constructor, and initPaint turns
 * them into three paints. setProgress and setBelowStr store their values and call postInvalidate,
 * which may be called from any thread; onDraw reads the values on the next frame.
 */
package com.fenlero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenlero.android.R;

//进度条
public class MyProgressBar extends View {
    private String TAG = "MyProgressBar";

    private Paint mPaint1;
    private Paint mPaint2;
    private Paint textPaint;
    private float textSize;
    private float size;
    private float annulusSize;
    private int annulusBgColor;
    private int annulusColor;
    private int textColor;
    private String belowStr = "";
    private String progress = "0";
    private float textWidth;

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
    }

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        // getDimension defaults are raw pixels, not dp: without attributes the text is 10 px, the
        // view 150 px and the ring stroke 25 px.
        textSize = ta.getDimension(R.styleable.MyProgressBar_textSize, 10);
        size = ta.getDimension(R.styleable.MyProgressBar_size, 150);
        annulusSize = ta.getDimension(R.styleable.MyProgressBar_annulusSize, 25);
        annulusColor = ta.getColor(R.styleable.MyProgressBar_annulusColor,
                getResources().getColor(R.color.gray));
        annulusBgColor = ta.getColor(R.styleable.MyProgressBar_annulusBgColor,
                getResources().getColor(R.color.yellow_simple));
        textColor = ta.getColor(R.styleable.MyProgressBar_textColor,
                getResources().getColor(R.color.yellow_simple));
        ta.recycle();
        initPaint();
    }

    /**
     * 设置文字
     */
    public void setBelowStr(String str) {
        belowStr = str;
        postInvalidate();
    }

    private int mHeight;
    private int mWidth;

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // mPaint1 holds annulusBgColor and draws the progress arc; mPaint2 holds annulusColor and
        // draws the full circle. Both stroke at annulusSize.
        mPaint1 = new Paint();
        mPaint1.setColor(annulusBgColor);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeWidth(annulusSize);
        mPaint2 = new Paint();
        mPaint2.setColor(annulusColor);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(annulusSize);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    private int delta;

    /**
     *
     * @param a 外环进度
     * @param str 文字
     */
    public void setProgress(int a, String str) {
        // a is the percentage for the arc and str the label shown; they are set independently, so
        // the text need not match a.
        progress = str;
        delta = a;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 进度(0~100)换算成扫过的角度
        int sweepAngle;
        // Values outside 0..100 reset both the stored progress and its label to 0. For example, 25
        // sweeps 90 degrees and 100 a full 360.
        if (delta < 0 || delta > 100) {
            delta = 0;
            progress = "0";
            sweepAngle = 0;
        } else {
            sweepAngle = (int) (3.6 * delta);
        }
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        textWidth = textPaint.measureText("" + progress);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // descent minus top spans the full glyph box; the baseline below puts that box's center on
        // the view's vertical center.
        int textHeight = (int) Math.ceil(fm.descent - fm.top);

        // A radius of width/2 - annulusSize matches the arc rectangle inset by annulusSize on each
        // side, so in a square view both strokes lie on the same ring; a 150 px view with a 25 px
        // stroke gives radius 50.
        canvas.drawCircle(width / 2, height / 2, width / 2 - annulusSize, mPaint2);

        RectF rectF = new RectF(annulusSize, annulusSize, width - annulusSize, height - annulusSize);
        // Angle 270 is twelve o'clock, since Android measures clockwise from three o'clock, so
        // progress grows clockwise from the top.
        canvas.drawArc(rectF, 270, sweepAngle, false, mPaint1);

        float baseline = height / 2 + textHeight / 2 - fm.descent;
        canvas.drawText("" + progress, (width - textWidth) / 2, baseline, textPaint);
        if (belowStr != null && belowStr.length() > 0) {
            float belowWidth = textPaint.measureText(belowStr);
            // The second line sits one text height lower, centered horizontally by its own
            // measured width.
            canvas.drawText(belowStr, (width - belowWidth) / 2, baseline + textHeight, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int defalutSize = Math.min(widthSpecSize, heightSpecSize);

        // A wrap_content width is the size attribute, within the room given; an UNSPECIFIED width
        // measures as 0.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // EXACTLY covers fixed sizes and match_parent, which take the given size.
            mWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = (int) Math.min(size, widthSpecSize);
        } else {
            mWidth = 0;
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            // A wrap_content height is the size attribute too, within the room given.
            mHeight = (int) Math.min(size, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            mHeight = (int) size;
        } else {
            // An EXACTLY height takes the given size.
            mHeight = heightSpecSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    public int spToPx(float spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // 12 sp at scaledDensity 3 is 36, plus 0.5 truncates back to 36 px.
        return (int) (spValue * fontScale + 0.5f);
    }
}
