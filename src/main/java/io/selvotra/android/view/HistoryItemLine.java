/*
 * Draws a vertical marker across the view's full width in the target colour, either as a solid bar
 * or as a dashed bar made of 2 dp stripes, depending on the type set through setType().
 */
package io.selvotra.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.utils.ThemeUtils;

public class HistoryItemLine extends View {
    private Paint paint;
    private float stripeSize;
    private int height;
    /**
     * 0 draws a solid bar and 2 a dashed one; any other value draws nothing.
     */
    private int type;
    private int width;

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
        this.stripeSize = ThemeUtils.dpToPx(getContext(), 2.0f);
        this.paint = new Paint();
        this.paint.setColor(getContext().getResources().getColor(R.color.target_primary_paper));
        this.paint.setAntiAlias(true);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.type == 0) {
            canvas.drawRect(0.0f, 0.0f, (float) this.width, (float) this.height, this.paint);
        } else if (this.type == 2) {
            // Dashed line: fill every other stripe
            for (int i = 0; i < ((int) (((float) this.height) / this.stripeSize)); i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(0.0f, ((float) i) * this.stripeSize, (float) this.width, ((float) (i + 1)) * this.stripeSize, this.paint);
                }
            }
        }
    }
}
