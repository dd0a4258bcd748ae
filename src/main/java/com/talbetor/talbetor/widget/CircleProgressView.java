/*
 * Draws a track ring, a progress arc and up to two lines of text, with every size derived from the
 * view's shorter side so the ring stays round in a non-square view. setProgress clamps its value,
 * and the two text setters turn null into an empty string. Each setter calls invalidate, so onDraw
 * repaints from the stored fields.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100), the current amount in its middle and the
 * amount of the next level under it.
 */
public class CircleProgressView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Always within 0 to 100 once set through setProgress; for example, 130 is stored as 100 and
     * -5 as 0.
     */
    private int mProgress;
    private String mNowText = "";
    private String mTxtHint2 = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setNowText(String nowText) {
        mNowText = nowText == null ? "" : nowText;
        invalidate();
    }

    public void setmTxtHint2(String txtHint2) {
        mTxtHint2 = txtHint2 == null ? "" : txtHint2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so half of it lies outside. A 280 px side gives a
        // 20 px stroke and a 120 px radius, so the ring spans 110 to 130 px from the centre and
        // leaves a 10 px margin.
        float radius = size / 2f - stroke;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#33FFFFFF"));
        // A full 360 degree arc forms the track, and the progress arc is drawn over it.
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#FFD5A261"));
        // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise; progress 25 sweeps
        // 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mRingPaint);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(size / 6f);
        // cy is the text baseline, so the amount sits just above the centre.
        canvas.drawText(mNowText, cx, cy, mTextPaint);
        // The second line is skipped when empty, which is also the case after null was set. When
        // shown, it is drawn at half the amount's text size with a leading slash.
        if (mTxtHint2.length() != 0) {
            mTextPaint.setTextSize(size / 12f);
            canvas.drawText("/" + mTxtHint2, cx, cy + size / 7f, mTextPaint);
        }
    }
}
