/*
 * A row of five stars, the first "mark" of them filled (a part of one unless whole stars are
 * asked for); a tap sets the mark while the bar is clickable.
 */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept between 0 and COUNT by setStarMark; its whole part is the number of filled stars and
     * its fraction fills part of the next.
     */
    private float starMark;
    private boolean integerMark;
    private boolean clickAble = true;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIntegerMark() {
        return integerMark;
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float mark) {
        // Clamped to 0..5, then rounded up when whole stars are asked for: 2.1 becomes 3, while 0
        // stays 0.
        mark = Math.max(0, Math.min(COUNT, mark));
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp per star: at density 2 the bar asks for 160 × 32 px, which the parent's spec may
        // override.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star sits in a square cell of this side, the smaller of the height and a fifth of
        // the width.
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        for (int i = 0; i < COUNT; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Ten points 36° apart, starting straight up and alternating an outer radius of
                // 0.5 × size with an inner one of 0.2 × size, trace a five-pointed star centred in
                // cell i.
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float radius = (p % 2 == 0 ? 0.5f : 0.2f) * size;
                float x = size * i + size / 2 + (float) Math.cos(angle) * radius;
                float y = size / 2 + (float) Math.sin(angle) * radius;
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(Color.parseColor("#DBDBDB"));
            canvas.drawPath(star, paint);
            // How much of star i is filled: a mark of 3.4 fills stars 0 to 2 wholly, star 3 to 0.4
            // of its cell and star 4 not at all.
            float filled = Math.max(0, Math.min(1, starMark - i));
            if (filled > 0) {
                canvas.save();
                // The gold is drawn over the grey star through a clip that covers only the left
                // part of the cell; save and restore keep the clip from reaching the next star.
                canvas.clipRect(size * i, 0, size * (i + filled), size);
                paint.setColor(Color.parseColor("#FFBD01"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches go on to the parent while the bar is read-only.
        if (!clickAble) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The mark is x over one cell's width: on a 400 px bar a tap at 200 px gives 2.5;
            // max(1, ...) keeps a zero width from becoming the divisor.
            setStarMark(event.getX() / Math.max(1f, getWidth() / (float) COUNT));
        }
        // DOWN and MOVE are consumed too, or the UP that sets the mark would not be delivered to
        // this view.
        return true;
    }
}
