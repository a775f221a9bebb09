/*
 * Draws a crop guide: a square window centred in the view, inset BORDERDISTANCE pixels from the
 * left and right edges, with everything outside it dimmed and a thin white outline around it.
 */
package com.calrinia.wtmbuyshop.widget.clipview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片裁剪辅助视图
 */
public class ClipView extends View {

    /**
     * Horizontal inset in pixels on each side, so the square's side is the view width minus twice
     * this.
     */
    public static final int BORDERDISTANCE = 200;
    private Paint mPaint;


    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        // For a 1080×1920 view, length is 680 and the window spans y 620 to 1300.
        int length = width - BORDERDISTANCE * 2;

        // Colour is reset on each draw because the white set below stays on the shared paint.
        mPaint.setColor(0xaa000000);
        canvas.drawRect(0, 0, width, (height - length) / 2, mPaint);                        //上面阴影
        canvas.drawRect(0, (height + length) / 2, width, height, mPaint);                   //下面阴影
        // The side bands cover only the window's height, so they don't overlap the full-width top
        // and bottom bands.
        canvas.drawRect(0, (height - length) / 2, BORDERDISTANCE, (height + length) / 2, mPaint);        //左面阴影
        canvas.drawRect(BORDERDISTANCE + length, (height - length) / 2, width, (height + length) / 2, mPaint);    //右面阴影

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2f);
        canvas.drawLine(BORDERDISTANCE, (height - length) / 2, width - BORDERDISTANCE, (height - length) / 2, mPaint);                  //上边界
        canvas.drawLine(BORDERDISTANCE, (height + length) / 2, width - BORDERDISTANCE, (height + length) / 2, mPaint);                  //下边界
        canvas.drawLine(BORDERDISTANCE, (height - length) / 2, BORDERDISTANCE, (height + length) / 2, mPaint);                 //左边界
        canvas.drawLine(width - BORDERDISTANCE, (height - length) / 2, width - BORDERDISTANCE, (height + length) / 2, mPaint);        //右边界

    }
}
