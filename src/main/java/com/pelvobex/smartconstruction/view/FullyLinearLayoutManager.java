/*
 * Sizes a RecyclerView from its items instead of from the space offered. The override a(recycler,
 * state, widthSpec, heightSpec) defers to super.a only when both specs are EXACTLY. Otherwise it
 * measures the items one at a time with measureChild, sums their sizes along the orientation
 * reported by f() and takes the first item's size across that axis. The shared extraSpace array
 * carries each measured size from measureChild back to the loop; ensureExtraSpace seeds it and
 * b(orientation) clears it. Constructors that take a RecyclerView also keep it and its layout
 * direction for the over-scroll setting.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.f.ae;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * LinearLayoutManager that measures its children so that the RecyclerView can wrap its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Static, so one reflection failure switches the field lookup off for every instance.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;
    /**
     * Index 0 holds the horizontal size and index 1 the vertical size of the last measured item,
     * margins included.
     */
    private final int[] extraSpace = new int[2];
    /**
     * Fallback size along the scroll axis, used when extraSpace is seeded.
     */
    private int defaultExtra = 100;
    private final RecyclerView recyclerView;
    private int layoutDirection = View.LAYOUT_DIRECTION_LTR;
    private final Rect tmpRect = new Rect();
    private boolean skipMeasure;

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        layoutDirection = ae.a(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        layoutDirection = ae.a(recyclerView);
    }
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    @Override
    public void a(RecyclerView.o recycler, RecyclerView.t state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // AT_MOST and EXACTLY both set a bound, so the loop below stops measuring once the running
        // total reaches it.
        final boolean wrapWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean wrapHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;

        int height = 0;
        int width = 0;

        final int unspecified = unspecifiedSpec();

        if (exactHeight && exactWidth) {
            super.a(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean isVertical = f() == VERTICAL;

        ensureExtraSpace(widthSize, heightSize, isVertical);

        recycler.a();

        final int remainingItems = state.e();
        final int total = E();

        for (int i = 0; i < total; i++) {
            if (isVertical) {
                if (!skipMeasure) {
                    // Items at or past state.e() are not measured, so each one adds whatever size
                    // extraSpace last held.
                    if (i < remainingItems) {
                        measureChild(recycler, i, widthSize, unspecified, extraSpace);
                    } else {
                        ignoreItem(i);
                    }
                }
                height += extraSpace[1];
                if (i == 0) {
                    width = extraSpace[0];
                }
                // For a vertical list with heightSpec AT_MOST 500 and items 120 tall, height goes
                // 120, 240, 360, 480, 600 and the loop breaks at the fifth item; the cap below
                // then gives 500.
                if (wrapHeight && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < remainingItems) {
                        measureChild(recycler, i, unspecified, heightSize, extraSpace);
                    } else {
                        ignoreItem(i);
                    }
                }
                width += extraSpace[0];
                if (i == 0) {
                    height = extraSpace[1];
                }
                if (wrapWidth && width >= widthSize) {
                    break;
                }
            }
        }
        // The sums z() + B() and A() + C() are added only when a size is not EXACTLY, and the
        // result is capped by the spec size when that axis is bounded.
        if (exactWidth) {
            width = widthSize;
        } else {
            width += z() + B();
            if (wrapWidth) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += A() + C();
            if (wrapHeight) {
                height = Math.min(height, heightSize);
            }
        }

        f(width, height);
        // disable over-scroll when the content fits into the space available in the scroll direction
        if (recyclerView != null && layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // For example, a vertical list measured at 300 against AT_MOST 500 gets
            // OVER_SCROLL_NEVER, and so does any axis without a bound.
            boolean needsNoOverscroll = (isVertical && (!wrapHeight || height < heightSize) ||
                    !isVertical && (!wrapWidth || width < widthSize));
            ae.c(recyclerView, needsNoOverscroll
                    ? View.OVER_SCROLL_NEVER
                    : View.OVER_SCROLL_ALWAYS);
        }
    }

    private void ignoreItem(int position) {
    }

    /**
     * Seeds only when both entries are zero, so after the first measurement the last item's size
     * is kept. A vertical seed uses the full width and defaultExtra; a horizontal seed uses the
     * reverse.
     */
    private void ensureExtraSpace(int width, int height, boolean isVertical) {
        if (extraSpace[0] == 0 && extraSpace[1] == 0) {
            if (isVertical) {
                extraSpace[0] = width;
                extraSpace[1] = defaultExtra;
            } else {
                extraSpace[0] = defaultExtra;
                extraSpace[1] = height;
            }
        }
    }

    @Override
    public void b(int orientation) {
        // Clearing on an orientation change makes ensureExtraSpace seed again for the new axis.
        if (extraSpace != null && f() != orientation) {
            extraSpace[0] = 0;
            extraSpace[1] = 0;
        }
        super.b(orientation);
    }

    private void measureChild(RecyclerView.o recycler, int position, int widthSpec,
                              int heightSpec, int[] result) {
        View child;
        try {
            // If the position cannot be obtained, result stays as it was, so the item counts with
            // the previous or seeded size.
            child = recycler.c(position);
        } catch (IndexOutOfBoundsException ex) {
            // the item is not available; leave the result unchanged
            return;
        }

        RecyclerView.i lp = (RecyclerView.i) child.getLayoutParams();

        final int w;
        final int h;
        final int hPadding = z() + B();
        final int vPadding = A() + C();
        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        // Called before measuring and again before recycler.a(child), so the flag is set for both
        // steps.
        disableInsetsDirty(lp);
        b(child, tmpRect);
        final int hDecor = o(child) + n(child);
        final int vDecor = l(child) + m(child);

        w = a(widthSpec,
                hPadding + hMargin + hDecor,
                lp.width,
                d());

        h = a(heightSpec,
                vPadding + vMargin + vDecor,
                lp.height,
                e());
        child.measure(w, h);
        result[0] = f(child) + lp.leftMargin + lp.rightMargin;
        result[1] = g(child) + lp.bottomMargin + lp.topMargin;
        disableInsetsDirty(lp);
        recycler.a(child);
    }

    private static void disableInsetsDirty(RecyclerView.i lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                // The field is looked up once by its declared name e and cached; if it is missing
                // or inaccessible, reflection is switched off and later calls return at once.
                insetsDirtyField = RecyclerView.i.class.getDeclaredField("e");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
