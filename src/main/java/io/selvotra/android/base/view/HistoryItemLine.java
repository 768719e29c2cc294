/*
 * Draws a strip that fills the view's measured bounds in one paper color: a solid rectangle when
 * type is 0, alternating stripes when type is 2, and nothing for any other type. onMeasure stores
 * the sizes that onDraw reads, and setType triggers a redraw.
 */
package io.selvotra.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.base.Colors;
import io.selvotra.android.base.utils.ResourceUtils;

public class HistoryItemLine extends View {

    private int width;
    private int height;

    private Paint paint;

    private float stripeSize;

    private int type;

    public HistoryItemLine(Context context) {
        super(context);

        init();
    }

    public HistoryItemLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HistoryItemLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Stripe height is 2dp converted to pixels, so it scales with screen density.
        this.stripeSize = ResourceUtils.dpToPx(this.getContext(), 2f);

        this.paint = new Paint();
        this.paint.setColor(getContext().getResources().getColor(Colors.target_primary_paper));
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // type 0 draws a solid line, type 2 a dashed one
        if (type == 0) {
            canvas.drawRect(0f, 0f, width, height, paint);
        } else if (type == 2) {
            // Only whole stripes count, because the int cast drops the remainder. For example,
            // height 21px and stripe 4px give nr 5, so stripes are drawn at i 0, 2 and 4, and the
            // last 5px stay blank.
            int nr = (int) (height / stripeSize);
            for (int i = 0; i < nr; i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(0f, i * stripeSize, width, (i + 1) * stripeSize, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever the mode, so the view always claims the
        // full size offered by its parent.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public void setType(int type) {
        this.type = type;

        // force redraw
        invalidate();
    }
}
