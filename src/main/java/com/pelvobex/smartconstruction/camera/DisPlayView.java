/*
 * Draws a camera guide overlay: a white outlined frame centred horizontally, a mask over the area
 * outside it, and three centred lines of hint text below it. The frame geometry is computed once,
 * on the first draw that sees a non-zero size. getDisplayArea returns that frame to callers and
 * throws if no such draw has happened yet.
 */
package com.pelvobex.smartconstruction.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.smartconstruction.R;

public class DisPlayView extends View {
    private int viewWidth;
    private int viewHeight;

    private float strokeWidth = 1; // in pixel.

    private int frameLeft;
    private int frameRight;
    private int frameTop;
    private int frameBottom;

    private int leftBottomX;
    private int rightTopY;
    private int rightBottomX;
    private int rightBottomY;

    private Paint linePaint;
    private Paint maskPaint;
    private TextPaint textPaint;
    private String notifyText;
    private String notifySubText;
    private String notifySubText1;
    private int textSize;
    /**
     * Set by computeLayout once the view had a size; getDisplayArea refuses to run until it is
     * true.
     */
    private boolean layoutComputed = false;

    public DisPlayView(Context context) {
        this(context, null);
    }

    public DisPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context);
    }

    private void initPaints(Context context) {
        this.textSize = context.getResources().getDimensionPixelOffset(R.dimen.camera_notify_text_size);

        this.linePaint = new Paint();
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setStrokeWidth(strokeWidth);

        this.maskPaint = new Paint();
        this.maskPaint.setColor(0x80000000);

        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(textSize);

        this.notifyText = this.getContext().getString(R.string.camera_notify);
        this.notifySubText = this.getContext().getString(R.string.camera_notify_sub);
        this.notifySubText1 = this.getContext().getString(R.string.camera_notify_sub_1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeLayout();

        // The four lines join the frame corners clockwise from the top left; the corner fields
        // equal the frame edges, so the outline is a rectangle.
        canvas.drawLine(frameLeft, frameTop, frameRight, rightTopY, linePaint);
        canvas.drawLine(frameRight, rightTopY, rightBottomX, rightBottomY, linePaint);
        canvas.drawLine(rightBottomX, rightBottomY, leftBottomX, frameBottom, linePaint);
        canvas.drawLine(leftBottomX, frameBottom, frameLeft, frameTop, linePaint);

        // Four mask bands cover the areas above, right of, below and left of the frame; the right
        // and bottom bands start one stroke width past the frame edge.
        canvas.drawRect(0, 0, viewWidth,
                frameTop, maskPaint);
        canvas.drawRect(frameRight + strokeWidth, frameTop, viewWidth,
                viewHeight, maskPaint);// SUPPRESS CHECKSTYLE
        canvas.drawRect(0, frameBottom + strokeWidth, rightBottomX + strokeWidth,
                viewHeight, maskPaint);// SUPPRESS CHECKSTYLE
        canvas.drawRect(0, frameTop, frameLeft,
                frameBottom + strokeWidth, maskPaint);

        // Text baselines sit 2, 4 and 6 text sizes below a point 10 px above the frame bottom;
        // e.g. frameBottom 1214 and textSize 40 give 1284, 1364 and 1444. Each line is centred by
        // half its measured width.
        int offsetY = frameBottom - 10;// SUPPRESS CHECKSTYLE

        int textWidth = (int) textPaint.measureText(this.notifyText);
        canvas.drawText(this.notifyText, viewWidth / 2 -
                textWidth / 2, offsetY + textSize * 2, textPaint);// SUPPRESS CHECKSTYLE

        int textWidth1 = (int) textPaint.measureText(this.notifySubText);
        canvas.drawText(this.notifySubText, viewWidth / 2 -
                textWidth1 / 2, offsetY + textSize * 4, textPaint);// SUPPRESS CHECKSTYLE

        int textWidth2 = (int) textPaint.measureText(this.notifySubText1);
        canvas.drawText(this.notifySubText1, viewWidth / 2 -
                textWidth2 / 2, offsetY + textSize * 6, textPaint);// SUPPRESS CHECKSTYLE
    }

    private void computeLayout() {
        // Layout is computed only while a cached dimension is zero, so later size changes keep the
        // first frame.
        if (this.viewWidth == 0 || this.viewHeight == 0) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();

            this.frameLeft = this.viewWidth / 6;// SUPPRESS CHECKSTYLE
            this.frameTop = this.viewHeight / 10;// SUPPRESS CHECKSTYLE
            this.frameRight = viewWidth / 6 * 5;   //1 : 1.42 = sqrt(2):1

            this.rightTopY = frameTop;
            this.leftBottomX = frameLeft;

            // Frame height is 1.42 times its width. Example for a 1080x1920 view: left 180, right
            // 900, top 192, bottom 192 + 720 * 1.42 = 1214.
            this.frameBottom = (int) (frameTop + (frameRight - frameLeft) * 1.42);
            this.rightBottomX = frameRight;
            this.rightBottomY = frameBottom;

            this.layoutComputed = true;
        }
    }

    public Rect getDisplayArea() {
        if (!this.layoutComputed) {
            // this method should be called after onDraw, otherwise we have no chance
            // to compute the correct Display Area.
            throw new RuntimeException("getDisplayArea must call after onDraw()");
        }
        // A new Rect is built on each call, so callers can change it without affecting the
        // overlay.
        Rect outerRect = new Rect();
        outerRect.top = this.frameTop;
        outerRect.left = this.frameLeft;
        outerRect.right = this.frameRight;
        outerRect.bottom = this.frameBottom;
        return outerRect;
    }
}
