/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, a size that fits within a
 * MeasureSpec's size bits. The grid therefore takes the full height of its rows rather than a
 * scrolling window.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 去除GridView的滚动
 * 使GridView的高度改变
 */

public class FixHeightGridView extends GridView {

    public FixHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightGridView(Context context) {
        super(context);
    }

    public FixHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
