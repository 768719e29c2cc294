/*
 * Draws a vertical marker line whose look depends on an integer type. Type 0 fills the whole view
 * with one color, type 2 paints alternating 2dp horizontal stripes, and any other value draws
 * nothing. onMeasure caches the size the parent offers, onDraw reads that size, and setType
 * triggers a redraw.
 */
package io.selvotra.android.hub.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.base.ColorIds;
import io.selvotra.android.base.utils.ResourceUtils;

public class HistoryItemLine extends View {
    /**
     * The default 0 means a new line draws as a solid fill until setType is called.
     */
    private int type = 0;
    private Paint paint;
    private float stripeSize;

    private int width;
    private int height;

    public HistoryItemLine(Context context) {
        super(context);
        init();
    }

    public HistoryItemLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryItemLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stripe height is 2dp, converted to pixels once when the view is built.
        stripeSize = ResourceUtils.dpToPx(getContext(), 2.0f);
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(ColorIds.target_primary_paper));
        paint.setAntiAlias(true);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (type == 0) {
            canvas.drawRect(0, 0, width, height, paint);

        } else if (type == 2) {

            // Truncates partial stripes. For example, a height of 21px with 4px stripes gives 5
            // stripes; indices 0, 2 and 4 are filled, and the last pixel stays empty.
            int numberOfStripes = (int) (height / stripeSize);

            for (int i = 0; i < numberOfStripes; i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(0, i * stripeSize, width, (i + 1) * stripeSize, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode, so the line fills exactly what the parent gives
        // it.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

}
