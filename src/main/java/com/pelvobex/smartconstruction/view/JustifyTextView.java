/*
 * Draws the TextView's text itself, without calling super.onDraw, so that each wrapped line except
 * the last is stretched to the view width. onDraw takes the line breaks from the standard Layout
 * and draws each line at a running baseline. Lines that are not last and do not end in a newline
 * go to drawJustifiedLine; the rest are drawn flush left. A prefix of two ASCII spaces or two
 * ideographic spaces is drawn at natural width before spacing begins. viewWidth and baseY are
 * fields shared by onDraw and drawJustifiedLine, and they are reset on every draw.
 */
package com.pelvobex.smartconstruction.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class JustifyTextView extends TextView {

    private int viewWidth;
    private int baseY;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = this.getMeasuredWidth();
        String text = getText().toString();
        baseY = 0;
        // The first baseline sits one text size below the top edge; padding is not added.
        baseY += getTextSize();
        Layout layout = getLayout();
        // Before layout there are no line breaks to use, so nothing is drawn.
        if (layout == null) return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line step is the font's ascent-to-descent height, rounded up, times the spacing
        // multiplier plus the extra; e.g. height 40 with multiplier 1.2 and add 0 gives 48.
        int textHeight = (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Natural width of this line; drawJustifiedLine spreads the difference between it and
            // viewWidth.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // The final line is always drawn unstretched.
            if (i < layout.getLineCount() - 1) {
                if (isJustifiable(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baseY, paint);
                }
            } else {
                canvas.drawText(line, 0, baseY, paint);
            }
            baseY += textHeight;
        }
    }

    private boolean hasIndent(int lineStart, String line) {
        // Requires more than three characters, the first two being ASCII spaces; lineStart is not
        // consulted.
        return line.length() > 3 && line.charAt(0) == '\u0020' && line.charAt(1) == '\u0020';
    }

    private boolean isJustifiable(String line) {
        // A line ending in a newline closes a paragraph and is left flush; null or empty lines are
        // not stretched either.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float textWidth) {
        float x = 0;
        if (hasIndent(lineStart, line)) {
            canvas.drawText("  ", x, baseY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        int start = 0;
        // Counted on the line after any two-space prefix has been cut off.
        int gapCount = line.length() - 1;
        int i = 0;
        // A double ideographic-space indent is drawn at natural width, and spacing starts after
        // it.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            start = 2;
            String sub = line.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, x, baseY, getPaint());
            x = x + width;
        }
        // Extra width divided among gaps, e.g. view 300, text 280, 11 characters gives 2px per
        // gap; the skipped indent characters add no gaps.
        float gapWidth = (viewWidth - textWidth) / (gapCount - start); //字符间距
        // Each character is drawn alone at x, then x advances by its own width plus the shared
        // gap, so the slack falls between characters.
        for (i = start; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseY, getPaint());
            x += cw + gapWidth;
        }
    }
}
